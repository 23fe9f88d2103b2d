// Stand-in for the Facebook access token (com.facebook.AccessToken). Nobody is signed in until a test's own call
// sets the current token; every change is reported to the running AccessTokenTrackers.
package com.facebook;

public final class AccessToken {

	private static AccessToken currentAccessToken;

	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		AccessToken oldAccessToken = currentAccessToken;
		currentAccessToken = accessToken;
		// Identity check; the Facebook SDK uses equals, so an equal token notifies nobody there.
		if (oldAccessToken != accessToken) {
			AccessTokenTracker.notifyTrackers(oldAccessToken, accessToken);
		}
	}
}
