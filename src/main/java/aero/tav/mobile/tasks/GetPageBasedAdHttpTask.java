/*
 * Asks the advertisement service for the HTML of the ad shown on one page by POSTing a JSON body
 * with the selected airport code, the device type, the page name and the lower-cased application
 * language. On a 200 reply, the HTML in HtmlContent.Content is kept and returned by getAdHtml,
 * which yields an empty string until then.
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

public class GetPageBasedAdHttpTask extends HttpTask {

	private TavMobileResult tavMobileResult;
	private String adHtmlContent = "";
	private Activity currentactivity;
	private String pageName = "";

	public GetPageBasedAdHttpTask(Activity currentactivity, String pageName) {
		this.currentactivity = currentactivity;
		this.pageName = pageName;
		adHtmlContent = "";
	}

	@Override
	public HttpUriRequest createHttpUriRequest() {
		HttpPost request = new HttpPost(TavMobileManager.PAGE_BASED_ADVERTISEMENT_URL_CALL);

		String requestText = "{"
				+ "  \"airportCode\" : \""
				+ TavMobileManager.getSelectedAirport().getCode()
				+ "\","
				+ "  \"deviceType\" : \"android\","
				+ "  \"pageName\" : \"" + pageName + "\"," + "  \"languageCode\" : \""
				+ TavMobileManager.getApplicationLanguage().toLowerCase() + "\"}";

		StringEntity entity = null;

		try {
			entity = new StringEntity(requestText);
			request.setEntity(entity);
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-type",
					"application/x-www-form-urlencoded; charset=UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return request;
	}

	@Override
	public int processResponseBody(InputStream content, int statusCode)
			throws Exception {

		JSONObject jsonResult = parseJsonFromInputStream(content);

		// On any other status, adHtmlContent keeps its empty default and the status is returned
		// unchanged.
		if (statusCode == 200) {

			// Both the HtmlContent object and its Content string are required; a missing one
			// throws JSONException.
			JSONObject htmlContentObject = jsonResult.getJSONObject("HtmlContent");
			adHtmlContent = htmlContentObject.getString("Content");

			statusCode = TavMobileManager.TAV_MOBILE_GET_PAGE_BASED_ADVERTISEMENT_SUCCESS_CODE;

		}
		return statusCode;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}

	public String getAdHtml() {
		return adHtmlContent;
	}

}
