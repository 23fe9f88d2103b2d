/*
 * Runs as a one-shot AsyncTask. setonParsingFinishedListener must store the listener, the URL and
 * customId before execute. doInBackground fetches and parses on a worker thread, and onPostExecute
 * delivers the result. customId comes back unchanged, which lets one listener handle several
 * downloads.
 */
package aero.tav.mobile.components;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Downloads the JSON file at the URL given with the listener, off the main thread, and hands it
 * with customId to the listener on the UI thread. The JSON is null when the download or the
 * parsing fails. URLs passed to execute are ignored.
 */
public class JsonDownloader extends AsyncTask<URL, Integer, JSONObject> {

	private JsonDownloadListener jsonDownloadListener;
	private String url;
	private String customId;

	public void setonParsingFinishedListener(JsonDownloadListener jsonDownloadListener, String url, String customId) {
		this.jsonDownloadListener = jsonDownloadListener;
		this.url = url;
		this.customId = customId;
	}

	@Override
	protected JSONObject doInBackground(URL... urls) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200, such as 204 or 404, gives null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream inputStream = connection.getInputStream();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
			inputStream.close();
			// The body is decoded as UTF-8 whatever charset the response declares; text that is
			// not a JSON object throws and ends in null.
			return new JSONObject(outputStream.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				// This runs on every path, including the early null returns.
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(JSONObject jsonResponse) {
		// The listener must be set before execute.
		jsonDownloadListener.onJsonDownloadFinished(jsonResponse, customId);
	}
}
