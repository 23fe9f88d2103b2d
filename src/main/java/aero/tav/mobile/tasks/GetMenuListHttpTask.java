/*
 * Fetches the menu document for the offline menu path and spreads its parts into static state on
 * TavMobileManager. That state covers the menu list, the augmented-reality update flag, the guide
 * video URLs, the Turkish and English video texts and privacy notices, the background image
 * settings and an optional flight URL. The task keeps nothing of its own beyond the response code;
 * every result is published through TavMobileManager setters and fields. processResponseBody needs
 * a selected airport, because it writes the new background data back onto that airport and saves
 * it.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Airport;
import aero.tav.mobile.models.AugmentedRealityResult;
import aero.tav.mobile.models.GuideVideo;
import aero.tav.mobile.models.LanguagePage;
import aero.tav.mobile.models.Privacy;
import aero.tav.mobile.models.TavMobileResult;
import aero.tav.mobile.models.VideoText;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetMenuListHttpTask extends HttpTask{
	
	private TavMobileResult tavMobileResult;
	private Activity currentactivity;
	private ArrayList<LanguagePage> languagePages;
	
	public GetMenuListHttpTask(Activity currentactivity){
		this.currentactivity = currentactivity;
		languagePages = new ArrayList<LanguagePage>();
	}
	
	@Override
	public HttpUriRequest createHttpUriRequest(){
		String url = "http://menu.example/MobileWebserviceNew/menus/" + TavMobileManager.getOfflineMenuPath();
		
	    return new HttpGet(url);
	}
	
	@Override
	public int processResponseBody(InputStream content, int statusCode) throws Exception {
		
		JSONObject jsonResult = parseJsonFromInputStream(content);
		
		// Only HTTP 200 is parsed. Every key read below except flighturls is required, so a
		// missing one throws JSONException and stops the update part-way, after the earlier values
		// have already been stored.
		if (statusCode == 200){
			TavMobileManager.parseMenuList(jsonResult);
			
			int augmentedRealityVersionCode = jsonResult.getInt("augmentedRealityVersionCode");
			
			// A fresh result object replaces the previous one on every successful call.
			TavMobileManager.augmentedRealityResult = new AugmentedRealityResult();
			
			// Equal versions mean the stored file is current; otherwise the new version is
			// recorded for the download. For example, a stored 3 and a server value of 4 give
			// download true with version 4. The version code is set only in the download case.
			if (augmentedRealityVersionCode == TavMobileManager.getAugmentedRealityVersionCode()) {
				TavMobileManager.augmentedRealityResult.setIsNeedToDownloadAugmentedRealityFile(false);
			} else {
				TavMobileManager.augmentedRealityResult.setIsNeedToDownloadAugmentedRealityFile(true);
				TavMobileManager.augmentedRealityResult.setVersionCode(augmentedRealityVersionCode);
			}
			
			JSONObject videoUrlsObject = jsonResult.getJSONObject("videoUrls");
			String videoUrlForAndroidPhoneTR = videoUrlsObject.getString("videoUrlForAndroidPhoneTR");
			String videoUrlForAndroidPhoneEN = videoUrlsObject.getString("videoUrlForAndroidPhoneEN");
			String videoUrlForAndroidTabletTR = videoUrlsObject.getString("videoUrlForAndroidTabletTR");
			String videoUrlForAndroidTabletEN = videoUrlsObject.getString("videoUrlForAndroidTabletEN");
			
			GuideVideo guideVideo = new GuideVideo();
			guideVideo.setVideoUrlForAndroidPhoneEN(videoUrlForAndroidPhoneEN);
			guideVideo.setVideoUrlForAndroidPhoneTR(videoUrlForAndroidPhoneTR);
			guideVideo.setVideoUrlForAndroidTabletEN(videoUrlForAndroidTabletEN);
			guideVideo.setVideoUrlForAndroidTabletTR(videoUrlForAndroidTabletTR);
			TavMobileManager.setGuideVideo(guideVideo);
			
			
			VideoText videotext = new VideoText();
			JSONObject videotexts = jsonResult.getJSONObject("videoTexts");
			
			// Each array element is stored through toString, so a non-string entry becomes its
			// JSON text.
			JSONArray tr = videotexts.getJSONArray("tr");
			
			ArrayList<String> videoTextsTR = new  ArrayList<String>();
			for (int i = 0; i < tr.length(); i++) { 
				videoTextsTR.add(tr.get(i).toString());
			}
			videotext.setVideoTextsTR(videoTextsTR);

			
			JSONArray en = videotexts.getJSONArray("en");
			
			ArrayList<String> videoTextsEN = new  ArrayList<String>();
			for (int i = 0; i < en.length(); i++) { 
				videoTextsEN.add(en.get(i).toString());
			}
			videotext.setVideoTextsEN(videoTextsEN);
			
			
			JSONObject privacy = jsonResult.getJSONObject("privacy");
			
			JSONObject turk = privacy.getJSONObject("tr");
			
			String titleTR = turk.getString("title");
			String descriptionTR = turk.getString("description");
			
			Privacy privacyTR = new Privacy();
			privacyTR.setTitle(titleTR);
			privacyTR.setDescription(descriptionTR);
			videotext.setPrivacyTextTR(privacyTR);
			
			JSONObject english = privacy.getJSONObject("en");
			
			String titleEN = english.getString("title");
			String descriptionEN = english.getString("description");
			
			Privacy privacyEN = new Privacy();
			privacyEN.setTitle(titleEN);
			privacyEN.setDescription(descriptionEN);
			videotext.setPrivacyTextEN(privacyEN);
			
			
			TavMobileManager.setVideoText(videotext);
			
			JSONObject images = jsonResult.getJSONObject("images");
			
			String backgroundUrl = images.getString("backgroundUrl");
			String backgroundVersion = images.getString("version");
			// The version is appended as a query parameter, so bg.jpg with version 7 becomes
			// bg.jpg?v=7, and a new version always yields a new URL.
			backgroundUrl = backgroundUrl + "?v=" + backgroundVersion;
			
			Airport airport = TavMobileManager.getSelectedAirport();
			
			String imageVersion = "";
			if (TavMobileManager.getSelectedAirport() != null)
				imageVersion = TavMobileManager.getSelectedAirport().getBackgroundImageVersion();
				
			// This compares against the airport's stored version before the assignment below
			// overwrites it; a null or different stored version sets the download flag.
			if (TavMobileManager.getSelectedAirport().getBackgroundImageVersion() != null
					&& backgroundVersion.equals(TavMobileManager.getSelectedAirport().getBackgroundImageVersion())) {
				TavMobileManager.isNeedToDownloadBackgroundImage = false;
				
				Log.e("DownloadBackground", "false");
			} else {
				TavMobileManager.isNeedToDownloadBackgroundImage = true;
				Log.e("DownloadBackground", "true");
			}
			
			// Optional: when the key is absent, the previously set flight URL stays in place.
			if (jsonResult.has("flighturls")) {
				
				JSONObject flightUrl = jsonResult.getJSONObject("flighturls");
				String newFlightUrl = flightUrl.getString("flighturlforAndroidNew");
				
				TavMobileManager.setFlightURL(newFlightUrl);
			}
			
			// The airport object from TavMobileManager is changed in place and then passed to both
			// setAirport and updateAirportData.
			airport.setBackgroundImageUrl(backgroundUrl);
			airport.setBackgroundImageVersion(backgroundVersion);
	
			TavMobileManager.setAirport(airport);
			TavMobileManager.updateAirportData(airport);
			
			statusCode = TavMobileManager.TAV_MOBILE_GET_MENU_SUCCESS_CODE;
		}
		return statusCode;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}
}
