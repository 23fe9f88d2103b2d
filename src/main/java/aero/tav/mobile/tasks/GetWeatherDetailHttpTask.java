/*
 * Requests weather details for one city in the application language and reformats the answer for
 * display. Minimum and maximum temperatures are padded toward two decimals, and the sunrise and
 * sunset epoch-second values become local "HH:mm" strings. All results are written into a static
 * Weather object that callers read through getCityWeather. A false "Result" flag maps to the
 * failed code, a true one to the success code, and a non-200 status is returned as is.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.TavMobileResult;
import aero.tav.mobile.models.Weather;

import android.app.Activity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetWeatherDetailHttpTask extends HttpTask {

	private Activity currentactivity;
	private TavMobileResult tavMobileResult;
	private String cityName;
	/**
	 * Static and shared by every instance: each constructor replaces it, so getCityWeather returns
	 * the object of the most recently created task, still empty until that task's response is
	 * processed.
	 */
	private static Weather cityWeather;

	public GetWeatherDetailHttpTask(Activity currentactivity, String cityName) {

		this.currentactivity = currentactivity;
		this.cityName = cityName;
		cityWeather = new Weather();

	}

	@Override
	public HttpGet createHttpUriRequest() {

		HttpGet request = null;
		try {
			// The city name is URL-encoded as UTF-8 (a space becomes "+"), and the language code
			// is lowercased, e.g. "TR" is sent as "tr".
			request = new HttpGet("http://weather-cms.example/mobilecms/api/tools/GetWeatherInformationByCityNameAndLanguageCode" + "?cityname="
					+ URLEncoder.encode(cityName, "utf-8") + "" + "&language=" + TavMobileManager.getApplicationLanguage().toLowerCase());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns null only if UTF-8 encoding is unsupported, which every Java platform is
		// required to support.
		return request;

	}

	@Override
	public int processResponseBody(InputStream in, int httpStatusCode)
			throws Exception {

		JSONObject jsonObject = parseJsonFromInputStream(in);

		JSONObject weatherDetailResponse;

		if (httpStatusCode == 200) {

			if(jsonObject.getBoolean("Result")) {
				weatherDetailResponse =  jsonObject.getJSONObject("WeatherDetailResponse");
 
				String temp = weatherDetailResponse.getString("temp");
				String tempMin = weatherDetailResponse.getString("minTemp");
				String tempMax = weatherDetailResponse.getString("maxTemp");
				String title = weatherDetailResponse.getString("title");
				String sunset = weatherDetailResponse.getString("sunset");
				String sunrise = weatherDetailResponse.getString("sunrise");
				String description = weatherDetailResponse.getString("description");
				String icon = weatherDetailResponse.getString("icon");
				String formattedTempMin = tempMin;
				String formattedTempMax = tempMax;
				
				// Normalises toward two decimals: "21" becomes "21.00", and a 4-character value
				// such as "21.5" becomes "21.50". Other lengths are left alone, so "5.5" and
				// "21.55" pass through unchanged.
				if (!tempMin.contains(".")) {
					formattedTempMin += ".00";
				} else {
					
					if (formattedTempMin.length() == 4) {
						formattedTempMin += "0";
					}
					
				}
				
				if (!tempMax.contains(".")) {
					formattedTempMax += ".00";
				} else {
					
					if (formattedTempMax.length() == 4) {
						formattedTempMax += "0";
					}
					
				}
				
				
				// Epoch seconds are multiplied by 1000 for Date; getHours and getMinutes use the
				// device's default time zone.
				Date sunsetDate = new Date(Long.parseLong(sunset) * 1000);
				String formattedSunsetHour = sunsetDate.getHours() + "";	
				if (formattedSunsetHour.length() == 1) {
					// Zero-pads single digits, so hour 6 and minute 5 give "06:05".
					formattedSunsetHour = "0" + formattedSunsetHour;
				}
				String formattedSunsetMinute = sunsetDate.getMinutes() + "";	
				if (formattedSunsetMinute.length() == 1) {
					formattedSunsetMinute = "0" + formattedSunsetMinute;
				}
				String formattedSunset = formattedSunsetHour + ":" + formattedSunsetMinute;
				
				Date sunriseDate = new Date(Long.parseLong(sunrise) * 1000);
				String formattedSunriseHour = sunriseDate.getHours() + "";	
				if (formattedSunriseHour.length() == 1) {
					formattedSunriseHour = "0" + formattedSunriseHour;
				}
				String formattedSunriseMinute = sunriseDate.getMinutes() + "";	
				if (formattedSunriseMinute.length() == 1) {
					formattedSunriseMinute = "0" + formattedSunriseMinute;
				}
				String formattedSunrise = formattedSunriseHour + ":" + formattedSunriseMinute;
				
				// Mutates the shared static Weather in place, so anyone already holding it from
				// getCityWeather sees the new values.
				cityWeather.setTemp(temp);
				cityWeather.setTempMin(formattedTempMin);
				cityWeather.setTempMax(formattedTempMax);
				cityWeather.setTempMain(title);
				cityWeather.setTempDescription(description);
				cityWeather.setIcon(icon);
				cityWeather.setSunrise(formattedSunrise);
				cityWeather.setSunset(formattedSunset);
				
				// The HTTP status is replaced with the manager's success code; callers test for
				// that code, not 200.
				httpStatusCode = TavMobileManager.TAV_MOBILE_WEATHER_DETAIL_SUCCESS_CODE;
				
			} else {
				
				httpStatusCode = TavMobileManager.TAV_MOBILE_WEATHER_DETAIL_FAILED_CODE;
				
			}
			
		}

		return httpStatusCode;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}
	
	public static Weather getCityWeather() {
		return cityWeather;
	}
	
}
