// Stand-in for the Facebook SDK entry point (com.facebook.FacebookSdk): keeps the application context, talks to no server.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private static Context applicationContext;

	private FacebookSdk() {
	}

	/**
	 * Only keeps the context, unlike the SDK's fuller setup.
	 */
	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}
}
