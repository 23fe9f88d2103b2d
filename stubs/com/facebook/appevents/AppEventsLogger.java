// Stand-in for the Facebook app-events logger (com.facebook.appevents.AppEventsLogger): app events are not sent
// anywhere.
package com.facebook.appevents;

import android.app.Activity;

public class AppEventsLogger {

	private AppEventsLogger() {
	}

	public static void activateApp(Activity activity) {
	}
}
