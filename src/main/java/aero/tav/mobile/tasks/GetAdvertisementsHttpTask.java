/*
 * Fetches the beacon advertisements for the selected airport and language, and keeps them both in
 * this task and in TavMobileManager. createHttpUriRequest builds a nested JSON POST body.
 * processResponseBody maps each entry of "AdvertisementResponse" to an Advertisement and publishes
 * the list through TavMobileManager.setAdvertisement. The list is created in the constructor and
 * read back with getAdvertisements.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Advertisement;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetAdvertisementsHttpTask extends HttpTask {
	private TavMobileResult tavMobileResult;
	private String totalDate = "";
	private String totalPrice = "";
	private Activity currentactivity;
	private ArrayList<Advertisement> advertisements;

	public GetAdvertisementsHttpTask(Activity activity) {
		this.currentactivity = activity;
		advertisements = new ArrayList<Advertisement>();
	}

	@Override
	public HttpUriRequest createHttpUriRequest() {

		HttpPost httpPost = new HttpPost(
				TavMobileManager.ADVERTISEMENT_URL_CALL);

		// airportCode and languageCode are wrapped in an "AdvertisementFields" object. The
		// language is lower-cased here, so "TR" is sent as "tr".
		String json = "{" + "\"AdvertisementFields\"" + " : " + "{"
				+ "  \"airportCode\" : \""
				+ TavMobileManager.getSelectedAirport().getCode() + "\","
				+ "  \"languageCode\" : \""
				+ TavMobileManager.getApplicationLanguage().toLowerCase()
				+ "\"" + "}" + "}";

		try {
			// No charset is passed to StringEntity, so the library's default encoding applies to
			// this body.
			httpPost.setEntity(new StringEntity(json));
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return httpPost;
	}

	@Override
	public int processResponseBody(InputStream inputStream, int responseCode)
			throws Exception {
		// Any other HTTP status is handed back unchanged
		int results = responseCode;
		JSONObject jsonResult = parseJsonFromInputStream(inputStream);

		if (responseCode == 200) {
			// Every 200 reply returns the success code, even when "Result" is false. In that case
			// the list is not filled and TavMobileManager is not updated.
			results = TavMobileManager.TAV_MOBILE_GET_ADVERTISEMENT_SUCCESS_CODE;
			if (jsonResult.getBoolean("Result")) {
				JSONArray advertisementArray = jsonResult
						.getJSONArray("AdvertisementResponse");
				if (advertisementArray.length() > 0) {
					// Each entry must carry every field read below. getInt and getString throw on
					// a missing key, which ends the parse with the earlier entries already in the
					// list and setAdvertisement never called.
					for (int i = 0; i < advertisementArray.length(); i++) {

						Advertisement advertisement;

						JSONObject jsonModel = advertisementArray
								.getJSONObject(i);

						advertisement = new Advertisement();
						advertisement.setBeaconAdvertisementId(jsonModel
								.getInt("BeaconAdvertisementId"));
						advertisement.setUUID(jsonModel.getString("UUID"));
						advertisement.setMajor(jsonModel.getString("Major"));
						advertisement.setMinor(jsonModel.getString("Minor"));
						advertisement.setDistance(jsonModel.getInt("Distance"));
						advertisement.setTitle(jsonModel.getString("Title"));
						advertisement.setSubtitle(jsonModel
								.getString("Subtitle"));
						advertisement.setDescription(jsonModel
								.getString("Description"));
						advertisement
								.setAdvertisementImagePath(jsonModel
										.getString("AdvertisementImagePath"));
						advertisement.setAdvertisementLink(jsonModel
								.getString("AdvertisementLink"));
						advertisement.setStartDate(jsonModel
								.getString("StartDate"));
						advertisement
								.setEndDate(jsonModel.getString("EndDate"));

						advertisements.add(advertisement);
					}
				} else {
					// An empty array swaps in a fresh empty list, which drops anything added to
					// this instance's list before.
					advertisements = new ArrayList<Advertisement>();
				}
				
				// Reached only when "Result" is true, and the list may be empty.
				TavMobileManager.setAdvertisement(advertisements);		
			} 
		}

		return results;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}

	public String getTotalDate() {
		return totalDate;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public ArrayList<Advertisement> getAdvertisements() {
		return advertisements;
	}

}
