/*
 * Posts a request for the current weather of the selected airport's city. It then stores the
 * temperature, rounded up to an integer, and the icon name in TavMobileManager. On a 200 response
 * the result is always the weather success code; any other status is returned unchanged.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.LanguagePage;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class GetWeatherInfoHttpTask extends HttpTask {

	private Activity currentactivity;
	private TavMobileResult tavMobileResult;

	private ArrayList<LanguagePage> languagePages;

	public GetWeatherInfoHttpTask(Activity currentactivity) {

		this.currentactivity = currentactivity;
		languagePages = new ArrayList<LanguagePage>();

	}

	@Override
	public HttpPost createHttpUriRequest() {

		// Requires TavMobileManager to have a selected airport when the request is built, since
		// its English city name is read here.
		String cityEnglishName = TavMobileManager.getSelectedAirport().getCityNameEN();
		
		// The city sent for "ANTALYA" is "ALANYA"; every other name is used as stored.
		if (cityEnglishName.equals("ANTALYA")) {
			cityEnglishName = "ALANYA";
		}
		
		String urlWithCityName = "http://weather-cms.example/MobileCMS/api/Tools/GetWeatherInformationByCityName/" + cityEnglishName;
				
		return new HttpPost(urlWithCityName);

	}

	@Override
	public int processResponseBody(InputStream in, int httpStatusCode)
			throws Exception {

		JSONObject jsonObject = parseJsonFromInputStream(in);

		JSONObject weatherResponse;

		if (httpStatusCode == 200) {

			// This check only skips storing values; a 200 still reports success even when no
			// airport is selected.
			if(TavMobileManager.getSelectedAirport() != null) {
				weatherResponse = jsonObject.getJSONObject("WeatherResponse");
				
				String degree = weatherResponse.getString("temp");
				String iconName = weatherResponse.getString("icon");
				
				// The temperature string is parsed as a double and rounded up, e.g. "21.2" → 22
				// and "-3.7" → -3.
				TavMobileManager.setWeatherDegree((int)Math.ceil(Double.parseDouble(degree)));
				
				TavMobileManager.setWeatherIcon(iconName);
			}

			httpStatusCode = TavMobileManager.TAV_MOBILE_WEATHER_SUCCESS_CODE;

		}

		return httpStatusCode;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}

}
