/*
 * Sets up all job tests: a Robolectric runner with three shadows, and a server started before each
 * test class. launch() builds MainActivity, hands it the watch service's binder and idles the main
 * looper before returning. waitFor, idle and scroll then step that looper while the tests poll,
 * and texts flattens a view tree into its visible strings. State that outlives one test, meaning
 * FileProvider's root cache and the widget ids behind one shadow AppWidgetManager, is cleared or
 * filtered so that a test does not act on leftovers from an earlier one.
 */
package aero.tav.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowViewGroup;

import aero.tav.mobile.components.TAVMobileWidget;
import aero.tav.mobile.watch.TAVMobileServiceProvider;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;

import server.StandInServer;

/** Base of the job tests: the stand-in server once per JVM, the app started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { JobTest.AndroidTabHost.class, JobTest.AndroidTabSpec.class, JobTest.HomeScreen.class })
public abstract class JobTest {

	/**
	 * Runs Android's own TabHost (tab bar, tab contents, no change event when the tab stays the same) in place of
	 * Robolectric's simplified one, which only keeps a list of tabs and reports every setCurrentTab.
	 */
	@Implements(TabHost.class)
	public static class AndroidTabHost extends ShadowViewGroup {
	}

	// Like AndroidTabHost, this shadow has no implementations, so TabSpec's real methods run.
	@Implements(TabHost.TabSpec.class)
	public static class AndroidTabSpec {
	}

	/**
	 * The home screen's part of the widgets: one widget service for every context (Picasso keeps the context of
	 * whichever test made it first), and an update for a whole provider reaches each of its widgets.
	 */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		/**
		 * Every instance's calls are routed to the shadow of the manager got for the application,
		 * so the widget ids live in one place whatever context the caller used.
		 */
		private static HomeScreen home() {
			return (HomeScreen) Shadow.extract(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		}

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// A provider-wide update is expanded to that provider's ids and then filtered like a
			// list of ids.
			home().update(home().ids(provider), views);
		}

		@Implementation
		protected void updateAppWidget(int[] appWidgetIds, RemoteViews views) {
			home().update(appWidgetIds, views);
		}

		@Implementation
		protected int[] getAppWidgetIds(ComponentName provider) {
			return home().ids(provider);
		}

		/**
		 * Only ids still placed for TAVMobileWidget are passed on, one at a time: with {3, 9}
		 * requested and only 3 placed, 3 is updated and 9 is dropped.
		 */
		private void update(int[] appWidgetIds, RemoteViews views) {
			// Android ignores widgets that are gone (a Picasso load of an earlier test may still arrive)
			int[] placed = ids(new ComponentName(RuntimeEnvironment.getApplication(), TAVMobileWidget.class));
			for (int appWidgetId : appWidgetIds)
				if (Arrays.stream(placed).anyMatch(id -> id == appWidgetId))
					super.updateAppWidget(new int[] { appWidgetId }, views);
		}

		/**
		 * Calls the base shadow directly so that it bypasses the getAppWidgetIds override above.
		 */
		private int[] ids(ComponentName provider) {
			return super.getAppWidgetIds(provider);
		}
	}

	@BeforeClass
	public static void startServer() {
		StandInServer.start();
	}

	/** Each test has its own files folder, where a device keeps one: FileProvider's cached roots are dropped. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		// sCache is a private static map inside FileProvider, reached by reflection; once it is
		// emptied, the next use builds its roots from the current test's folders.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** Starts MainActivity from the launcher. */
	public static MainActivity launch() {
		// get() returns the activity after setup and idle have both run.
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
	}

	/**
	 * Starts MainActivity with the given intent (the launcher's, a notification's or a widget's); Android's part of
	 * binding the in-process watch service is done here.
	 */
	public static ActivityController<MainActivity> launch(Intent intent) {
		Application application = RuntimeEnvironment.getApplication();
		// The service is created in process and its binder is registered for its component, so
		// MainActivity's bindService receives that binder from the shadow application.
		TAVMobileServiceProvider provider = Robolectric.buildService(TAVMobileServiceProvider.class).create().get();
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, TAVMobileServiceProvider.class), provider.onBind(null));
		// setClass points the intent at MainActivity whatever it carried, and setup() runs the
		// activity through its start-up lifecycle.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				intent.setClass(application, MainActivity.class)).setup();
		// Runs the posts queued during start-up before the controller is returned.
		idle();
		return controller;
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(TavMobileManager.TAV_MOBILE_AIRPORT_PREFS, Context.MODE_PRIVATE);
	}

	/** Runs the main looper and the clock while background tasks and the server work, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// The limit is 20 seconds of wall time. Each pass advances the looper clock by 20 ms, then
		// sleeps 20 ms of real time so that background threads and the server can answer.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The condition is checked after each step, so one that is already true returns after
			// a single 20 ms advance.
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

	/** Scrolls the list as a finger does, a row at a time, to its end (or back to its start), checking each step. */
	public static void scroll(ListView list, boolean down, Runnable check) {
		// Stops at the end or start of the list, or after getCount() steps, whichever comes first.
		// Each step moves by the height of the first visible row, and an empty list never enters
		// the loop, so getChildAt(0) is never read on it.
		for (int step = 0; step < list.getCount() && (down ? list.getLastVisiblePosition() < list.getCount() - 1 : list.getFirstVisiblePosition() > 0); step++) {
			list.scrollListBy((down ? 1 : -1) * list.getChildAt(0).getHeight());
			idle();
			check.run();
		}
	}

	/** Every text shown (visible) under the view, one per line. */
	public static String texts(View view) {
		StringBuilder builder = new StringBuilder();
		collect(view, builder);
		return builder.toString();
	}

	private static void collect(View view, StringBuilder builder) {
		// Hidden or gone views are skipped along with all their children. Empty texts add no line,
		// and the walk is depth first, with a view's own text before its children's.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			builder.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), builder);
	}
}
