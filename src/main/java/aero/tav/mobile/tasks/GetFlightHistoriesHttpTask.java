/*
 * Posts the account id and token to TavMobileManager.FLIGHT_HISTORY_URL_CALL and reads a JSON
 * answer whose "result" flag picks the branch. When it is true, "account" is passed on and the
 * history success code is returned. When it is false, "model".errorMessage is kept in a
 * TavMobileResult and the failed code is returned.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Posts the account id and token. On success the returned account, with its flight histories, is
 * handed to parseCurrentUser.
 */
public class GetFlightHistoriesHttpTask extends HttpTask {
	private TavMobileResult tavMobileResult;
	private Activity currentactivity;
	private int userID;
	private String authToken;

	public GetFlightHistoriesHttpTask(Activity activity, int userID,
			String authToken) {
		this.currentactivity = activity;
		this.userID = userID;
		this.authToken = authToken;
	}

	@Override
	public HttpUriRequest createHttpUriRequest() {

		HttpPost httpPost = new HttpPost(
				TavMobileManager.FLIGHT_HISTORY_URL_CALL);

		// For userID 42 and token "abc" the body is {"AccountFields" : {  "accountId" : "42",
		// "authToken" : "abc"}}, so the id goes out as a quoted string.
		String json = "{" + "\"AccountFields\"" + " : " + "{"
				+ "  \"accountId\" : \"" + userID + "\"," + "  \"authToken\" : \"" + authToken + "\""
				+ "}" + "}";

		try {
			httpPost.setEntity(new StringEntity(json));
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type",
					"application/x-www-form-urlencoded; charset=UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return httpPost;
	}

	@Override
	public int processResponseBody(InputStream inputStream, int responseCode)
			throws Exception {
		// A status other than 200 is returned unchanged.
		int result = responseCode;
		JSONObject jsonResult = parseJsonFromInputStream(inputStream);

		if (responseCode == 200) {
			if (jsonResult.getBoolean("result")) {
				result = TavMobileManager.TAV_MOBILE_GET_FLIGHT_HISTORY_SUCCESS_CODE;

				JSONObject jsonModel = jsonResult.getJSONObject("account");
				TavMobileManager.parseCurrentUser(jsonModel);
			} else {
				result = TavMobileManager.TAV_MOBILE_PROFILE_FLIGHT_HISTORY_FAILED_CODE;
				// On a failed result the error text is under "model", not "account"; a missing key
				// makes getJSONObject or getString throw out of this method.
				JSONObject jsonModel = jsonResult.getJSONObject("model");
				tavMobileResult = new TavMobileResult();
				tavMobileResult.setResultMessage(jsonModel
						.getString("errorMessage"));
			}
		}

		return result;
	}

	/**
	 * Null after a successful parse.
	 */
	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}
}
