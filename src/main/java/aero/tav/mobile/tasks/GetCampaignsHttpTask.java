/*
 * Loads a user's campaign data using the account id and auth token, and passes the returned
 * "account" object to TavMobileManager.parseCurrentUser. The POST body is built from the
 * constructor's values. processResponseBody returns a code and, on failure, leaves a message for
 * getTavMobileResult.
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

public class GetCampaignsHttpTask extends HttpTask {
	private TavMobileResult tavMobileResult;
	private Activity currentactivity;
	private int userID;
	private String authToken;

	public GetCampaignsHttpTask(Activity activity, int userID,
			String authToken) {
		this.currentactivity = activity;
		this.userID = userID;
		this.authToken = authToken;
	}

	@Override
	public HttpUriRequest createHttpUriRequest() {

		HttpPost httpPost = new HttpPost(
				TavMobileManager.GET_CAMPAIGNS_URL_CALL);

		// The numeric userID is sent as a quoted string inside "AccountFields", so 42 becomes
		// "accountId" : "42".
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
		// There is no initial value because every branch below assigns one.
		int result;
		JSONObject jsonResult = parseJsonFromInputStream(inputStream);


		if (responseCode == 200) {
			if (jsonResult.getBoolean("result")) {
				result = TavMobileManager.TAV_MOBILE_GET_CAMPAIGN_SUCCESS_CODE;

				JSONObject jsonModel = jsonResult.getJSONObject("account");


				// On success this task keeps nothing itself, and getTavMobileResult stays null.
				// The account data goes wherever parseCurrentUser puts it.
				TavMobileManager.parseCurrentUser(jsonModel);

			} else {				
				// Both failure paths return TAV_MOBILE_CREATE_AN_ACCOUNT_FAILED_CODE. A refused
				// request carries its text in "model.errorMessage".
				result = TavMobileManager.TAV_MOBILE_CREATE_AN_ACCOUNT_FAILED_CODE;
				JSONObject jsonModel = jsonResult.getJSONObject("model");
				tavMobileResult = new TavMobileResult();
				tavMobileResult.setResultMessage(jsonModel
						.getString("errorMessage"));
			}
		} else {

			// Non-200 replies get a fixed message chosen by whether the language equals "TR".
			result = TavMobileManager.TAV_MOBILE_CREATE_AN_ACCOUNT_FAILED_CODE;
			tavMobileResult = new TavMobileResult();

			tavMobileResult.setResultMessage(TavMobileManager
					.getApplicationLanguage().equals("TR") ? "Hata ile karşılaşıldı!"
					: "An error occurred!");
		}
		return result;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}


}
