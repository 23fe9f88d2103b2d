// Stand-in for Firebase's instance id (com.google.firebase.iid.FirebaseInstanceId). No push server: the token is
// a random UUID made once on the device and kept in a preferences file of the app. The context is the process's
// application, which Firebase itself gets from its start-up provider.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

	private static final String PREFS = "com.google.firebase.iid.stand_in";
	private static final String KEY_TOKEN = "token";

	private static FirebaseInstanceId instance;

	private final Application application;
	private final SharedPreferences preferences;

	private FirebaseInstanceId(Application application) {
		this.application = application;
		preferences = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized FirebaseInstanceId getInstance() {
		Application application = ActivityThread.currentApplication();
		if (application == null) {
			throw new IllegalStateException("FirebaseInstanceId: no application in this process yet");
		}
		if (instance == null || instance.application != application) {
			instance = new FirebaseInstanceId(application);
		}
		return instance;
	}

	/**
	 * Never null and never refreshed: Firebase's getToken may return null while a token is still
	 * being fetched, but this answers at once from the preferences.
	 */
	public synchronized String getToken() {
		String token = preferences.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			preferences.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}
}
