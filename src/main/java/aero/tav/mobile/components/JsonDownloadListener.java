/*
 * Callback for a finished JSON download, passing the parsed object together with the
 * caller-supplied id string.
 */
package aero.tav.mobile.components;

import org.json.JSONObject;

public interface JsonDownloadListener {
	void onJsonDownloadFinished(JSONObject jsonResponse, String customId);
}
