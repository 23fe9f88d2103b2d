// Stand-in for the Facebook Graph API response (com.facebook.GraphResponse): the answer the stand-in
// GraphRequest computed, or its error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	private final JSONObject jsonObject;
	private final String error;

	GraphResponse(JSONObject jsonObject, String error) {
		this.jsonObject = jsonObject;
		this.error = error;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}

	/**
	 * Gives a String here, where the SDK gives a FacebookRequestError.
	 */
	public String getError() {
		return error;
	}

	@Override
	public String toString() {
		return "{Response: " + (error == null ? "responseCode: 200, graphObject: " + jsonObject : "error: " + error) + "}";
	}
}
