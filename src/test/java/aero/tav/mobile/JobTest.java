package aero.tav.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

import aero.tav.mobile.watch.TAVMobileServiceProvider;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import server.StandInServer;

/** Base of the job tests: the stand-in server once per JVM, the app started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobTest.TabHostKeepingItsTab.class)
public abstract class JobTest {

	/**
	 * Android's TabHost does nothing when asked for the tab it shows; Robolectric's stand-in tells the listener
	 * again, and the settings page's listener, which asks for tab 0 on tab 0, would call itself without end.
	 */
	@Implements(TabHost.class)
	public static class TabHostKeepingItsTab extends ShadowTabHost {
		@Implementation
		@Override
		protected void setCurrentTab(int index) {
			if (index != getCurrentTab())
				super.setCurrentTab(index);
		}
	}

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	/** Starts MainActivity from the launcher; Android's part of binding the in-process watch service is done here. */
	public static MainActivity launch() {
		Application application = RuntimeEnvironment.getApplication();
		TAVMobileServiceProvider provider = Robolectric.buildService(TAVMobileServiceProvider.class).create().get();
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, TAVMobileServiceProvider.class), provider.onBind(null));
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper and the clock while background tasks and the server work, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every text shown (visible) under the view, one per line. */
	public static String texts(View view) {
		StringBuilder builder = new StringBuilder();
		collect(view, builder);
		return builder.toString();
	}

	private static void collect(View view, StringBuilder builder) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			builder.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), builder);
	}
}
