/*
 * Logs the current user out by posting their account id and auth token as a JSON body to the
 * manager's logout URL. A 200 response whose "result" is true clears the public-profile flag and
 * the current user, and returns the logout success code. Every other outcome builds a
 * TavMobileResult with an error message in Turkish or English and returns the logout failed code.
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

public class LogoutHttpTask extends HttpTask {

	private Activity currentactivity;

	private int userID;
	private String authToken;
	
	private TavMobileResult tavMobileResult;
	
	public LogoutHttpTask(Activity currentactivity, int userID,
			String authToken) {
		
		this.currentactivity = currentactivity;
		this.userID = userID;
		this.authToken = authToken;
		
	}

	@Override
	public HttpUriRequest createHttpUriRequest() {
		
		HttpPost post = new HttpPost(TavMobileManager.LOGOUT_URL_CALL);
		
		// The body is built by string concatenation, e.g. userID 42 and token "abc" give
		// {"AccountFields" : {  "accountId" : "42",  "authToken" : "abc"}}; the id is sent as a
		// JSON string.
		String postMessage = "{\"AccountFields\" : " +
				"{  \"accountId\" : \"" + userID  + "\",  \"authToken\" : \"" + authToken + "\"}}";
		
		try {
			StringEntity postEntity = new StringEntity(postMessage);
			
			post.setEntity(postEntity);
			
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Returned even if building the entity failed, in which case the post has no body or
		// headers.
		return post;

	}

	@Override
	public int processResponseBody(InputStream in, int httpStatusCode)
			throws Exception {
		
		JSONObject jsonObject = parseJsonFromInputStream(in);

		if(httpStatusCode == 200) {
			
			// The flag here is lowercase "result", unlike the weather response's "Result".
			if(jsonObject.getBoolean("result")) {
				
				// Local session state is cleared only after the server confirms the logout.
				TavMobileManager.setProfileIsPublic(false);
				TavMobileManager.setCurrentUser(null);
				
				httpStatusCode = TavMobileManager.TAV_MOBILE_LOGOUT_SUCCESS_CODE;
				
			} else {
				
				tavMobileResult = new TavMobileResult();

				// The Turkish message is chosen only when the language is exactly "TR"; any other
				// value gives English.
				tavMobileResult.setResultMessage(TavMobileManager
						.getApplicationLanguage().equals("TR") ? "Hata ile karşılaşıldı!"
						: "An error occurred!");
				
				httpStatusCode = TavMobileManager.TAV_MOBILE_LOGOUT_FAILED_CODE;
			}
			
		} else {
			
			// A non-200 status gets the same message and code as a server-side refusal, so callers
			// cannot tell the two apart.
			tavMobileResult = new TavMobileResult();

			tavMobileResult.setResultMessage(TavMobileManager
					.getApplicationLanguage().equals("TR") ? "Hata ile karşılaşıldı!"
					: "An error occurred!");
			
			httpStatusCode = TavMobileManager.TAV_MOBILE_LOGOUT_FAILED_CODE;
			
		}
		
		return httpStatusCode;
		
	}

	/**
	 * Null after a successful logout; set only on failure.
	 */
	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}
	
}
