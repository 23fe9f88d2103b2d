/*
 * Base class for all HTTP tasks. perform builds a client with 30-second timeouts and obtains the
 * subclass's request under a lock shared with cancel, so a cancellation can abort it. It checks
 * connectivity through the static activity and executes the request. The body may be rewritten
 * first (flight-info SOAP wrappers stripped, or XML converted to JSON) before it goes to
 * processResponseBody, whose return value becomes the task result. Read timeouts map to
 * TASK_RESULT_TIMEOUT; other exceptions map to TASK_RESULT_FAILED with the message kept in error.
 * The activity, parser flags and network fields are static and therefore shared by every task.
 */
package aero.tav.mobile.tasks;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public abstract class HttpTask extends Task {

	/**
	 * Non-null only while a request is in flight, so cancel can abort it.
	 */
	private HttpUriRequest httpUriRequest;

	private String error = "";

	private int httpStatusCode = 0;

	/**
	 * Static and shared by all tasks; setCurrentActivity must be called before perform, which uses
	 * it to reach the connectivity service.
	 */
	public static Activity currentActivity;

	/**
	 * Static, so setting it affects every task run afterwards until reset; when both flags are
	 * true the flight-info path wins.
	 */
	public static boolean isFlightInfoParser = false;
	
	public static boolean isXMLParser = false;

	public abstract HttpUriRequest createHttpUriRequest();

	public abstract int processResponseBody(InputStream data, int httpStatusCode)
			throws Exception;

	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	public int perform() {

		HttpParams httpParams = new BasicHttpParams();
		// 30000 ms for both connecting and waiting on socket reads.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);

		final HttpClient httpClient = new DefaultHttpClient(httpParams);

		// Locked together with cancel: a cancelled task never creates its request, and a created
		// request is visible to cancel for aborting.
		synchronized (this) {
			if (isCancelled()) {
				return TASK_RESULT_CANCELLED;
			} else {
				httpUriRequest = this.createHttpUriRequest();
			}
		}

		try {

			isNetError = false;
			mConnectivityManager = (ConnectivityManager) getCurrentActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

			int resultCode;

			// With no active or connecting network, nothing is sent and the connection-problem
			// code is returned.
			if (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting()) {

				HttpResponse response = httpClient.execute(httpUriRequest);
				httpStatusCode = response.getStatusLine().getStatusCode();

				InputStream inputStream = null;

				if (checkIsFlightInfoParser()) {
					inputStream = getClearInputStream(getStringFromInputStream(response
							.getEntity().getContent()));
				} else if (checkIsXMLParser()) {
					// The XML body is decoded as ISO-8859-9, converted to JSON text, then passed
					// through the same cleanup as flight-info responses.
					inputStream = getClearInputStream(getJsonFromXMLContent(EntityUtils.toString(
							response.getEntity(), "ISO-8859-9")));
				} else {
					inputStream = response.getEntity().getContent();
				}

				// Whatever code the subclass returns (an HTTP status or a custom code) becomes the
				// task's result.
				resultCode = processResponseBody(inputStream, httpStatusCode);

			} else
				resultCode = TASK_RESULT_CONNECTION_PROBLEM;

			// Cleared so that a later cancel does not abort a finished request.
			httpUriRequest = null;
			return resultCode;

		} catch (SocketTimeoutException e) {

			httpUriRequest = null;
			return TASK_RESULT_TIMEOUT;

		} catch (TimeoutException e) {

			httpUriRequest = null;
			return TASK_RESULT_TIMEOUT;

		} catch (ConnectTimeoutException e) {
			error = e.getMessage();

		} catch (Exception e) {
			error = e.getMessage();
		}

		httpUriRequest = null;

		return TASK_RESULT_FAILED;
	} // end Perform
	

	@Override
	public void cancel() {

		synchronized (this) {
			if (httpUriRequest != null) {
				httpUriRequest.abort();
			}

			this.cancel(true);
		}

	}

	/**
	 * Joins the whole stream line by line with the line breaks dropped, using the platform default
	 * charset. Returns null when the text is not a JSON object, and closes the stream in every
	 * case.
	 */
	public JSONObject parseJsonFromInputStream(InputStream inputStream) {
		InputStreamReader isr = null;
		BufferedReader br = null;
		JSONObject resultJSONObject = null;
		try {
			isr = new InputStreamReader(inputStream);
			br = new BufferedReader(isr);

			String currentLine;
			StringBuilder stringBuilder = new StringBuilder();

			while ((currentLine = br.readLine()) != null) {
				stringBuilder.append(currentLine);
			}

			// Malformed JSON is swallowed here and yields null instead of an exception.
			try {
				resultJSONObject = new JSONObject(stringBuilder.toString());
			} catch (Exception e) {
			}

		} catch (Exception e) {
			resultJSONObject = null;
		} finally {
			try {
				br.close();
			} catch (IOException e) {
			}

			try {
				isr.close();
			} catch (IOException e) {
			}

			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}

		return resultJSONObject;
	}
	
	/**
	 * Reads the entire stream into one string without line breaks; an IOException is printed and
	 * whatever was read so far is returned.
	 */
	private static String getStringFromInputStream(InputStream stream) {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(stream));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return builder.toString();
	}
	
	/**
	 * Converts XML markup to a JSONObject and returns its JSON text for parsing downstream.
	 */
	private static String getJsonFromXMLContent(String stringContent) {
        JSONObject jObject = null;
		try {
			jObject = XML.toJSONObject(stringContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return jObject.toString();
    }
	
	/**
	 * 
	 * This method clear the unnecessary strings for JSON Parser.	
	 * 
	 */
	
	public static InputStream getClearInputStream(String content) {

		// Removes four exact SOAP envelope opening and closing strings around flight-list
		// responses, then unescapes "&amp;" and "&quot;". Any variation in the wrapper text leaves
		// it in place.
		if (content != null) {

			content = content.replace(
					"</return></ns2:getCurrentFlightListResponse></soap:Body></soap:Envelope>", "");
			content = content
					.replace(
							"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:getCurrentFlightListResponse xmlns:ns2=\"http://services.ws.fi.tav.aero\"><return>",
							"");
			content = content
					.replace(
							"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:getListResponse xmlns:ns2=\"http://services.ws.fi.tav.aero\"><return>",
							"");
			content = content.replace(
					"</return></ns2:getListResponse></soap:Body></soap:Envelope>", "");
			content = content.replace("&amp;","&");
			content = content.replace("&quot;","\"");

		}

		// Re-encodes the cleaned text with the platform default charset.
		return new ByteArrayInputStream(content.getBytes());
	}
	
	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public boolean checkIsFlightInfoParser() {
		return isFlightInfoParser;
	}

	public void setIsFlightInfoParser(boolean isParser) {
		isFlightInfoParser = isParser;
	}
	
	public boolean checkIsXMLParser() {
		return isXMLParser;
	}

	public void setIsXMLParser(boolean isParser) {
		isXMLParser = isParser;
	}


	public Activity getCurrentActivity() {
		return currentActivity;
	}

	// checks for network is available or not
	public static boolean isNetError = false;
	/**
	 * Static and overwritten by every perform call; shared across all tasks.
	 */
	public static ConnectivityManager mConnectivityManager = null;
	public static NetworkInfo mNetworkInfo = null;

}
