/*
 * Asks the server whether a static page has a newer version than the local one. When it does, the
 * page is stored through TavMobileManager.updatePageData. The page name, local version, language
 * and airport make up the URL path, and no body is sent.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Page;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class CheckVersionHttpTask extends HttpTask {
	private Activity			currentactivity;
	private String				pageFileName;
	private int					currentVersion;
	private TavMobileResult		tavMobileResult;

	public CheckVersionHttpTask(Activity currentactivity, String pageFileName, int currentVersion) {
		this.currentactivity = currentactivity;
		this.pageFileName = pageFileName;
		this.currentVersion = currentVersion;
	}

	@Override
	public HttpPost createHttpUriRequest() {
		// Lowercasing under a Turkish default locale turns "I" into dotless "ı". Replacing it
		// keeps the path plain, so "IST" yields "ist", not "ıst".
		String airportInfoURLCall = "http://mobileapp.example/MobileCMS/api/staticpages/GetDataForAndroidNew/"
				+ pageFileName + "/" + currentVersion + "/"
				+ TavMobileManager.getApplicationLanguage() + "/"
				+ TavMobileManager.getSelectedAirport().getCode().toLowerCase().replace("\u0131", "i");
		return new HttpPost(airportInfoURLCall);
	}

	@Override
	public int processResponseBody(InputStream responseBody, int responseCode) throws Exception {
		JSONObject data = parseJsonFromInputStream(responseBody);
		int code = responseCode;
		// Success is checked against TAV_MOBILE_PER_PAGE_SUCCESS_CODE rather than a literal
		// status.
		if (responseCode == TavMobileManager.TAV_MOBILE_PER_PAGE_SUCCESS_CODE) {
			// When Result is false, no page is stored and the status is returned unchanged. All
			// eight StaticPages fields must be present; otherwise the getter throws out of this
			// method before updatePageData runs.
			if (data.getBoolean("Result") == true) {
				JSONObject staticPages = data.getJSONObject("StaticPages");
				int staticPageID = staticPages.getInt("StaticPageId");
				String title = staticPages.getString("Title");
				String subTitle = staticPages.getString("SubTitle");
				String fileName = staticPages.getString("FileName");
				String description = staticPages.getString("Description");
				int versionNumber = staticPages.getInt("VersionNumber");
				String headerImageForPhone = staticPages.getString("HeaderImageForPhone");
				String headerImageForTablet = staticPages.getString("HeaderImageForTablet");

				Page page = new Page();
				page.setStaticPageID(staticPageID);
				page.setTitle(title);
				page.setSubtitle(subTitle);
				page.setFileName(fileName);
				page.setVersionNumber(versionNumber);
				page.setDescription(description);
				page.setHeaderImageForPhone(headerImageForPhone);
				page.setHeaderImageForTablet(headerImageForTablet);
				TavMobileManager.updatePageData(page);
				code = TavMobileManager.TAV_MOBILE_PER_PAGE_UPDATED_CODE;
			}
		}
		return code;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}
}
