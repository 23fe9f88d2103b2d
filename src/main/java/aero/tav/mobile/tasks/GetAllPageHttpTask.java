/*
 * Downloads every static page in one GET and stores them through TavMobileManager. On the expected
 * status, the shared languagePages list is replaced, parseContent runs for "en" and then "tr", and
 * the same list is passed to saveAllData.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetAllPageHttpTask extends HttpTask {
	private TavMobileResult tavMobileResult;
	private Activity currentactivity;

	public GetAllPageHttpTask(Activity activity) {
		this.currentactivity = activity;
	}

	@Override
	public HttpGet createHttpUriRequest() {


		// The path suffix is whatever TavMobileManager.getOfflineStaticPagePath returns.
		String url = "http://airport-app.example/WebserviceNew/GetAllData/"+ TavMobileManager.getOfflineStaticPagePath();

		return new HttpGet(url);
	}

	@Override
	public int processResponseBody(InputStream inputStream, int responseCode) throws Exception {
		int result = responseCode;
		JSONObject jsonResult = parseJsonFromInputStream(inputStream);

		// The HTTP status is compared with TAV_MOBILE_PER_PAGE_SUCCESS_CODE, not with the literal
		// 200. Any other status is returned as is and nothing is stored.
		if (responseCode == TavMobileManager.TAV_MOBILE_PER_PAGE_SUCCESS_CODE) {
			result = TavMobileManager.TAV_MOBILE_PER_PAGE_SUCCESS_CODE;
			
			// The static list is replaced before both parseContent calls, and that same field is
			// what saveAllData receives.
			TavMobileManager.languagePages = new ArrayList<>();

			TavMobileManager.parseContent(jsonResult, "en");
			TavMobileManager.parseContent(jsonResult, "tr");
			
			TavMobileManager.saveAllData(TavMobileManager.languagePages);
		}

		return result;
	}	

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}

}
