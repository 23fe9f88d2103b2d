/*
 * Drives the main activity through its navigation in one long scenario. Label and icon clicks move
 * the vertical pager (0 airports, 1 centre, 2 tools) and the centre's pager; a vertical drag is
 * followed only on the centre's home item; Back unwinds the open panel and any off-centre page
 * before the two-press exit. The main looper is advanced by hand with idleFor, so scroll
 * animations and the 2 s exit window run on simulated time. settle draws frames between idle
 * steps, and swipeDown feeds timed touch events.
 */
package aero.tav.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import aero.tav.mobile.components.VerticalPager;
import aero.tav.mobile.fragments.CentralCompositeFragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** A2: the labels and icons move the vertical and the centre pager; Back steps back and a second Back within 2 s exits. */
public class NavigationTest extends MainScreenJobTest {

	@Test
	public void labelsMoveThePagersAndBackStepsBackThenExits() {
		tourSeen();
		MainActivity activity = launch();
		VerticalPager pager = pager(activity);
		ViewPager centre = CentralCompositeFragment.getSmartViewPager();
		assertEquals(1, pager.getCurrentPage());
		assertEquals(1, centre.getCurrentItem());

		// home's labels and icons, and each page's way home
		onCentre(1, R.id.airportslabelTextView).performClick();
		assertEquals(0, pager.getCurrentPage());
		onPage(activity, 0, R.id.homelabelTextView).performClick();
		assertEquals(1, pager.getCurrentPage());
		onCentre(1, R.id.imgIcontools).performClick();
		assertEquals(2, pager.getCurrentPage());
		onPage(activity, 2, R.id.imgIconhome).performClick();
		assertEquals(1, pager.getCurrentPage());
		onCentre(1, R.id.flightslabelTextView).performClick();
		assertEquals(0, centre.getCurrentItem());
		// away from home the vertical pager does not follow a vertical swipe
		settle(activity);
		swipeDown(pager);
		assertEquals(1, pager.getCurrentPage());
		onCentre(0, R.id.homelabelTextView).performClick();
		assertEquals(1, centre.getCurrentItem());
		onCentre(1, R.id.imgIconguide).performClick();
		assertEquals(2, centre.getCurrentItem());
		onCentre(2, R.id.homelabelTextView).performClick();
		assertEquals(1, centre.getCurrentItem());
		// on home it does
		settle(activity);
		swipeDown(pager);
		assertEquals(0, pager.getCurrentPage());
		// 400 ms lets the snap to page 0 run out; a scrollY of 0 then shows the pager resting
		// exactly on the top page, not partway between pages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(0, pager.getScrollY());

		// Back: the open panel, then the vertical pager, then the centre's pager
		MainActivity.moveCenter();
		onCentre(1, R.id.settingsImageView).performClick();
		panelSettled();
		assertEquals(View.VISIBLE, MainActivity.settingsRelativeLayout.getVisibility());
		activity.onBackPressed();
		panelSettled();
		// The open panel is undone first: this Back leaves the pagers alone, only closing the
		// panel and hiding the settings layout.
		assertTrue(MainActivity.isBottom);
		assertEquals(View.GONE, MainActivity.settingsRelativeLayout.getVisibility());
		MainActivity.moveUp();
		activity.onBackPressed();
		assertEquals(1, pager.getCurrentPage());
		MainActivity.moveBottom();
		activity.onBackPressed();
		assertEquals(1, pager.getCurrentPage());
		CentralCompositeFragment.movePrevious();
		activity.onBackPressed();
		assertEquals(1, centre.getCurrentItem());
		CentralCompositeFragment.moveNext();
		activity.onBackPressed();
		assertEquals(1, centre.getCurrentItem());

		// then twice within 2 s to exit; a Back after 2 s counts as a first one again
		activity.onBackPressed();
		assertEquals("Please click back again to exit", toastText());
		// 2100 ms is past the 2 s window, so the next press counts as a first one again; resetting
		// the toasts keeps the earlier prompt from satisfying the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		ShadowToast.reset();
		activity.onBackPressed();
		assertEquals("Please click back again to exit", toastText());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	private static String toastText() {
		// The app's toasts use a custom layout, so the text is read from its message view and not
		// from the toast's own text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custommessageTextView)).getText().toString();
	}

	/** Lets the pagers' scroll animations run to their end, drawing the screen as its frames would. */
	private static void settle(MainActivity activity) {
		View screen = activity.getWindow().getDecorView();
		// The canvas matches the decor view's size. Drawing the screen after each idle step gives
		// the views their draw calls, which advance the scrolls, as idling alone does not. Three
		// steps of 500 ms give 1.5 s in all.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			screen.draw(canvas);
		}
	}

	/** A slow finger drag from near the top to near the bottom of the view. */
	private static void swipeDown(View view) {
		long start = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// Points run from 10% to 80% of the height, 400 ms apart. On a 1000 px view the finger
		// passes 100, 150, 300, 500, 700 and 800, a 700 px drag over 2 s, so the speed stays low.
		float[] ys = { view.getHeight() * 0.1f, view.getHeight() * 0.15f, view.getHeight() * 0.3f, view.getHeight() * 0.5f,
				view.getHeight() * 0.7f, view.getHeight() * 0.8f };
		view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int i = 1; i < ys.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 400, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		// The finger lifts 400 ms after the last move, at start + 6 × 400 = 2400 ms, on the last
		// point.
		view.dispatchTouchEvent(MotionEvent.obtain(start, start + ys.length * 400, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
	}
}
