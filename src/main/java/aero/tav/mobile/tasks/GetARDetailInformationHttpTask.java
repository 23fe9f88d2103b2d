/*
 * Requests augmented-reality details for a flight from the device's position and returns them as
 * an ARDetailInformation, or returns an error message. The constructor stores the activity,
 * location and flight. createHttpUriRequest combines them with the selected airport and language
 * from TavMobileManager into a JSON POST body, and processResponseBody parses the reply. After a
 * success code the caller reads getArDetailInformation, and after a failed code it reads
 * getTavMobileResult. Each getter returns null until its matching branch has run.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.ARDetailInformation;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;
import android.location.Location;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class GetARDetailInformationHttpTask extends HttpTask {
	private TavMobileResult tavMobileResult;
	private ARDetailInformation arDetailInformation;
	private Activity currentactivity;
	private Location location;
	private Flight flight;

	public GetARDetailInformationHttpTask(Activity activity, Location location,
			Flight flight) {
		this.currentactivity = activity;
		this.location = location;
		this.flight = flight;
	}

	@Override
	public HttpUriRequest createHttpUriRequest() {

		HttpPost httpPost = new HttpPost(
				TavMobileManager.GET_AUGMENTED_REALITY_URL_CALL);

		String airportCode;
		String cityEN;
		String cityTR;

		// The remote airport is the destination only for a DEPARTURE leg. Every other leg value,
		// ARRIVAL included, uses the origin.
		if (flight.getFlightLeg().equals("DEPARTURE")) {

			airportCode = flight.getDestinationIata();
		} else {

			airportCode = flight.getOriginIata();
		}

		// The city is chosen by a separate test: only ARRIVAL takes the origin names, and every
		// other leg takes the destination names, in both Turkish and English.
		if (flight.getFlightLeg().equals("ARRIVAL")) {
			cityTR = flight.getOriginTr();
			cityEN = flight.getOriginEn();
		} else {
			cityTR = flight.getDestinationTr();
			cityEN = flight.getDestinationEn();
		}

		// The language is upper-cased, so "tr" is sent as "TR". Latitude and longitude are sent as
		// quoted strings, not as JSON numbers.
		String json = "{" + "  \"language\" : \""
				+ TavMobileManager.getApplicationLanguage().toUpperCase()
				+ "\"," + "  \"ltd\" : \"" + location.getLatitude() + "\","
				+ "  \"lng\" : \"" + location.getLongitude() + "\","
				+ "  \"gate\" : \"" + flight.getGate() + "\","
				+ "  \"categoryCode\" : \"" + flight.getFlightType() + "\","
				+ "  \"currentAirportCode\" : \""
				+ TavMobileManager.getSelectedAirport().getCode() + "\","
				+ "  \"cityEN\" : \"" + cityEN + "\"," + "  \"cityTR\" : \""
				+ cityTR + "\"," + "  \"airportCode\" : \"" + airportCode
				+ "\"}";

		try {
			// The body is encoded as UTF-8 so that non-ASCII city names go out intact. If the
			// encoding is refused, the trace is printed and the request is returned with neither
			// body nor headers.
			httpPost.setEntity(new StringEntity(json, "UTF-8"));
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
		// Every branch below overwrites this value, so it is never returned untouched.
		int result = TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_DETAIL_SUCCESS_CODE;
		// The body is parsed before the status code is checked.
		JSONObject jsonResult = parseJsonFromInputStream(inputStream);

		if (responseCode == 200) {
			// A 200 reply still counts as failed when its "result" flag is false. getBoolean
			// throws if the flag is missing, and that exception leaves the method.
			if (jsonResult.getBoolean("result")) {
				result = TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_DETAIL_SUCCESS_CODE;

				JSONObject jsonModel = jsonResult.getJSONObject("ar");

				arDetailInformation = new ARDetailInformation();

				arDetailInformation.setImage(jsonModel.getString("image"));
				arDetailInformation.setCity(jsonModel.getString("city"));
				arDetailInformation.setCountry(jsonModel.getString("country"));
				arDetailInformation.setDistance(jsonModel
						.getString("distance"));
				arDetailInformation.setWeatherIcon(jsonModel
						.getString("weatherIcon"));
				arDetailInformation.setWeatherAvg(jsonModel
						.getString("weatherAvg"));
				arDetailInformation.setWeatherMax(jsonModel
						.getString("weatherMax"));
				arDetailInformation.setWeatherLow(jsonModel
						.getString("weatherLow"));
				// The gate comes from the flight that was sent, not from the reply. Only the
				// gate's coordinates are read, from "gateLtd" and "gateLng".
				arDetailInformation.setGate(flight.getGate());
				arDetailInformation.setGateLatitude(jsonModel
						.getString("gateLtd"));
				arDetailInformation.setGateLongitude(jsonModel
						.getString("gateLng"));
			} else {
				result = TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_DETAIL_FAILED_CODE;
				// A refused request carries its text in "model.errorMessage".
				JSONObject jsonModel = jsonResult.getJSONObject("model");
				tavMobileResult = new TavMobileResult();
				tavMobileResult.setResultMessage(jsonModel
						.getString("errorMessage"));
			}
		} else {
			// Non-200 replies get a fixed message: the Turkish text when the language equals "TR"
			// exactly, the English text otherwise.
			result = TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_DETAIL_FAILED_CODE;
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

	public ARDetailInformation getArDetailInformation() {
		return arDetailInformation;
	}
}
