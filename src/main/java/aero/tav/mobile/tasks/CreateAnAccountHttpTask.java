/*
 * Creates a new account, either a plain one or one flagged by isFacebookAccount with a facebookID.
 * On success, it passes the returned account JSON to TavMobileManager.parseCurrentUser. On
 * failure, it fills a TavMobileResult with the server's message or a fixed message chosen by
 * language, which the caller reads through getTavMobileResult. That result stays null after a
 * success.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Campaign;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAnAccountHttpTask extends HttpTask {
	private boolean				isFacebookAccount;
	private String				facebookID;
	private String				username;
	private String				email;
	private String				password;
	private String				profilePicture;
	private Activity			currentactivity;
	private ArrayList<Campaign>	campaigns;
	private TavMobileResult		tavMobileResult;

	public CreateAnAccountHttpTask(Activity currentactivity, boolean isFacebookAccount, String facebookID,
			String username, String email, String password, String profilePicture) {
		this.currentactivity = currentactivity;
		this.isFacebookAccount = isFacebookAccount;
		this.facebookID = facebookID;
		this.username = username;
		this.email = email;
		this.password = password;
		this.profilePicture = profilePicture;
		this.campaigns = new ArrayList<Campaign>();
	}

	@Override
	public HttpUriRequest createHttpUriRequest() {
		HttpPost request = new HttpPost(TavMobileManager.CREATE_ACCOUNT_URL_CALL);
		// username, email, password, profilePicture and the device token must be non-null, since
		// trim is called on each. facebookID goes through String.valueOf instead, so null is sent
		// as "null".
		String trimmedUsername = username.trim();
		String trimmedEmail = email.trim();
		String trimmedPassword = password.trim();
		String trimmedProfilePicture = profilePicture.trim();
		String trimmedToken = TavMobileManager.getDeviceToken().trim();
		String airportCode = String.valueOf(TavMobileManager.getSelectedAirport().getCode());
		String languageCode = TavMobileManager.getApplicationLanguage().toLowerCase();

		try {
			JSONObject accountFields = new JSONObject();
			// authToken is empty, isPublic is "false" and accountId is "0" for a new account.
			// Every value is sent as a string, including the boolean flag.
			accountFields.put("authToken", "");
			accountFields.put("isFacebookAccount", String.valueOf(isFacebookAccount));
			accountFields.put("facebookID", String.valueOf(facebookID));
			accountFields.put("username", trimmedUsername);
			accountFields.put("email", trimmedEmail);
			accountFields.put("password", trimmedPassword);
			accountFields.put("isPublic", "false");
			accountFields.put("accountId", "0");
			accountFields.put("profilePicture", trimmedProfilePicture);
			accountFields.put("token", trimmedToken);
			accountFields.put("deviceType", "android");
			accountFields.put("airportCode", airportCode);
			accountFields.put("languageCode", languageCode);
			JSONObject requestJson = new JSONObject();
			requestJson.put("AccountFields", accountFields);
			String requestBody = requestJson.toString();

			request.setEntity(new StringEntity(requestBody, "UTF-8"));
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	@Override
	public int processResponseBody(InputStream responseBody, int responseCode) throws Exception {
		JSONObject data = parseJsonFromInputStream(responseBody);
		int code = responseCode;
		// There are three outcomes: 200 with result true, 200 with result false, and any other
		// status. Only the first counts as success.
		if (responseCode == 200) {
			if (data.getBoolean("result") == true) {
				code = TavMobileManager.TAV_MOBILE_CREATE_AN_ACCOUNT_SUCCESS_CODE;
				// Sets the current user from the returned account before the success code reaches
				// the caller.
				TavMobileManager.parseCurrentUser(data.getJSONObject("account"));
			} else {
				code = TavMobileManager.TAV_MOBILE_CREATE_AN_ACCOUNT_FAILED_CODE;
				// A refusal still requires an "account" object holding errorMessage; without it,
				// getJSONObject throws out of this method.
				final JSONObject account = data.getJSONObject("account");
				tavMobileResult = new TavMobileResult();
				tavMobileResult.setResultMessage(account.getString("errorMessage"));
			}
		} else {
			code = TavMobileManager.TAV_MOBILE_CREATE_AN_ACCOUNT_FAILED_CODE;
			tavMobileResult = new TavMobileResult();
			// The first message is used only when the language equals "TR" exactly,
			// case-sensitively; every other value gets the English text.
			tavMobileResult.setResultMessage(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hata ile karşılaşıldı!" : "An error occurred!");
		}
		return code;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}
}
