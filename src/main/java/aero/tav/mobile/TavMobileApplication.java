/*
 * Holds process-wide state set up in onCreate: the application context in a static field, so code
 * without a Context can reach it, and three system sans-serif typefaces. getGaTracker builds its
 * tracker from that stored context, so it needs onCreate to have run first. The two animation
 * factories return new AlphaAnimation objects that callers start on views to make them blink or to
 * stop a blink.
 */
package aero.tav.mobile;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: keeps its context for static callers, the analytics tracker, the app fonts and
 * the remark animations.
 */
public class TavMobileApplication extends Application {

	private static final String GA_PROPERTY_ID = "UA-00000000-1";

	/**
	 * Set once in onCreate; static callers that run before that get null.
	 */
	private static Context appContext;
	private static boolean activityVisible;
	private static Tracker gaTracker;

	private Typeface boldTypeface;
	private Typeface mediumTypeface;
	private Typeface lightTypeface;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);
		mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
		lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	/**
	 * Synchronized so that two first calls at the same time create only one tracker; every later
	 * call returns that same instance.
	 */
	public static synchronized Tracker getGaTracker() {
		if (gaTracker == null) {
			gaTracker = GoogleAnalytics.getInstance(appContext).newTracker(GA_PROPERTY_ID);
		}
		return gaTracker;
	}

	public Typeface getBoldTypeface() {
		return boldTypeface;
	}

	public Typeface getMediumTypeface() {
		return mediumTypeface;
	}

	public Typeface getLightTypeface() {
		return lightTypeface;
	}

	public DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}

	/**
	 * A new animation on every call, so views that blink at the same time do not share one.
	 */
	public Animation getBlinkingAnimation() {
		// Fades from opaque to transparent in 500 ms, then REVERSE fades it back, so one full
		// blink takes one second; INFINITE keeps it going until another animation replaces it.
		Animation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(500);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Animation.INFINITE);
		return animation;
	}

	/**
	 * Keeps the view fully shown; starting it replaces a running blink.
	 */
	public Animation getStaticAnimation() {
		Animation animation = new AlphaAnimation(1f, 1f);
		animation.setDuration(0);
		return animation;
	}
}
