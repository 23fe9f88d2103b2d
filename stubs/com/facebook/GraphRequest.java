// Stand-in for the Facebook Graph API request (com.facebook.GraphRequest). No network: the "me" request answers
// from the current Profile, only while its access token is the current one, and only with the requested
// "fields" (id, name, and email when the profile has one).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphResponse response = executeMe();
				if (callback != null) {
					callback.onCompleted(response.getJSONObject(), response);
				}
			}
		});
	}

	/**
	 * Builds the answer from the current Profile with no network call, where the Facebook SDK asks
	 * the Graph API; a token other than the current one, compared by identity, gives an error
	 * string.
	 */
	private GraphResponse executeMe() {
		Profile profile = Profile.getCurrentProfile();
		if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
			return new GraphResponse(null, "An active access token must be used to query information about the current user.");
		}
		if (profile == null) {
			return new GraphResponse(null, "No profile for the current user.");
		}
		String fields = parameters != null ? parameters.getString("fields") : null;
		List<String> wanted = Arrays.asList((fields == null || fields.length() == 0 ? "id,name" : fields).split(","));
		JSONObject object = new JSONObject();
		try {
			if (wanted.contains("id")) {
				object.put("id", profile.getId());
			}
			if (wanted.contains("name")) {
				object.put("name", profile.getName());
			}
			if (wanted.contains("email") && profile.getEmail() != null) {
				object.put("email", profile.getEmail());
			}
		} catch (JSONException e) {
			return new GraphResponse(null, e.getMessage());
		}
		return new GraphResponse(object, null);
	}
}
