// Stand-in for the Facebook app-events logging (com.facebook.appevents.AppEventsLogger): app events are not sent
// anywhere; the events logged (an app activation logs "fb_mobile_activate_app") are kept in getLoggedEvents().
package com.facebook.appevents;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

	private static final List<String> loggedEvents = new ArrayList<String>();

	private AppEventsLogger() {
	}

	/**
	 * Only records the name; the SDK sends the event.
	 */
	public static synchronized void activateApp(Activity activity) {
		loggedEvents.add("fb_mobile_activate_app");
	}

	public static synchronized List<String> getLoggedEvents() {
		return new ArrayList<String>(loggedEvents);
	}
}
