// Stand-in for the Facebook user profile (com.facebook.Profile). There is no current profile until a test's own
// call sets one; the "me" request of GraphRequest answers from it.
package com.facebook;

import android.net.Uri;

public final class Profile {

	private static Profile currentProfile;

	private final String id;
	private final String name;
	private final String email;

	public Profile(String id, String name, String email) {
		this.id = id;
		this.name = name;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public Uri getProfilePictureUri(int width, int height) {
		return Uri.parse("https://graph.facebook.com/" + id + "/picture").buildUpon()
				.appendQueryParameter("width", String.valueOf(width))
				.appendQueryParameter("height", String.valueOf(height)).build();
	}

	public static Profile getCurrentProfile() {
		return currentProfile;
	}

	/**
	 * Only sets the field; the SDK also caches the profile and tells ProfileTracker listeners.
	 */
	public static void setCurrentProfile(Profile profile) {
		currentProfile = profile;
	}
}
