/*
 * Registers an alert for one flight, then maps the HTTP status to an app result code. The flight,
 * leg and type come from the constructor, while the user, token, language and existing alert are
 * read from TavMobileManager when the request is built. createHttpUriRequest posts a JSON body
 * wrapped in a "FlightAlert" object. processResponseBody looks only at the status.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFlightAlertHttpTask extends HttpTask {
	private Activity		currentactivity;
	private Flight			currentFlight;
	private String			flightType;
	private String			flightLeg;
	private TavMobileResult	tavMobileResult;

	public AddFlightAlertHttpTask(Activity currentactivity, Flight currentFlight, String flightType, String flightLeg) {
		this.currentactivity = currentactivity;
		this.currentFlight = currentFlight;
		this.flightType = flightType;
		this.flightLeg = flightLeg;
	}

	@Override
	public HttpUriRequest createHttpUriRequest() {
		// If an alert is already stored, the update endpoint is used; otherwise the add endpoint
		// is used. The choice is made anew each time a request is built.
		String url = "";
		if (TavMobileManager.getFlightAlert() != null)
			url = "http://mobileapp.example/mobilecms/api/flightalert/addflightalertWithUpdate";
		else
			url = "http://mobileapp.example/mobilecms/api/FlightAlert/AddFlightAlert";

		HttpPost request = new HttpPost(url);
		// Without a current user, AccountId is sent as "0".
		int userID = (TavMobileManager.getCurrentUser() != null) ? TavMobileManager.getCurrentUser().getUserID() : 0;

		// Reorders the flight time from day.month to month.day and appends ":00", so the server
		// gets MM.dd.yyyy HH:mm:ss with zero seconds. The scheduled time below is handled the same
		// way.
		String etad = TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "MM.dd.yyyy HH:mm", currentFlight.getEtad())
				+ ":00";
		String stad = TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "MM.dd.yyyy HH:mm", currentFlight.getStad())
				+ ":00";
		// Keeps only the part after the last '/' of the image path. With no slash, lastIndexOf
		// gives -1 and the whole string is kept.
		String airlineImage = currentFlight.getAirlineImage().substring(currentFlight.getAirlineImage().lastIndexOf('/') + 1);
		// The same uppercase language value is sent under three keys: lang, Language and
		// languageCode.
		String language = TavMobileManager.getApplicationLanguage().toUpperCase();

		try {
			JSONObject flightAlert = new JSONObject();
			// String.valueOf turns a null getter result into the text "null", so every key is
			// always present in the body.
			flightAlert.put("CodeStr", String.valueOf(currentFlight.getAirportCode()));
			flightAlert.put("Gate", String.valueOf(currentFlight.getGate()));
			flightAlert.put("Checkin", String.valueOf(currentFlight.getCheckin()));
			flightAlert.put("Carousel", String.valueOf(currentFlight.getCarousel()));
			flightAlert.put("RemarkEnStr", String.valueOf(currentFlight.getRemarknEn()));
			flightAlert.put("MinStadStr", "");
			flightAlert.put("MaxStadStr", "");
			flightAlert.put("FlightLegStr", String.valueOf(flightLeg));
			flightAlert.put("DestinationStr", String.valueOf(currentFlight.getDestinationEn()));
			flightAlert.put("DeviceTypeStr", "android");
			flightAlert.put("OriginStr", String.valueOf(currentFlight.getOriginEn()));
			flightAlert.put("AirlineIataCodeStr", String.valueOf(currentFlight.getAirlineIata()));
			flightAlert.put("FlightTypeStr", String.valueOf(flightType));
			flightAlert.put("DeviceTokenStr", String.valueOf(TavMobileManager.getDeviceToken()));
			flightAlert.put("CurrentStrLon", "");
			flightAlert.put("CurrentStrLat", "");
			flightAlert.put("FlightNumberStr", String.valueOf(currentFlight.getFlightNumber()));
			flightAlert.put("Etad", etad);
			flightAlert.put("Stad", stad);
			flightAlert.put("AfsKey", String.valueOf(currentFlight.getAfsKey()));
			flightAlert.put("AirportCode", String.valueOf(currentFlight.getAirportCode()));
			flightAlert.put("AirlineImage", airlineImage);
			flightAlert.put("AirlineName", String.valueOf(currentFlight.getAirlineName()));
			flightAlert.put("OriginIata", String.valueOf(currentFlight.getOriginIata()));
			flightAlert.put("DestinationIata", String.valueOf(currentFlight.getDestinationIata()));
			flightAlert.put("OriginStrTr", String.valueOf(currentFlight.getOriginTr()));
			flightAlert.put("DestinationStrTr", String.valueOf(currentFlight.getDestinationTr()));
			flightAlert.put("AccountId", String.valueOf(userID));
			flightAlert.put("lang", language);
			flightAlert.put("Language", language);
			flightAlert.put("languageCode", language);
			JSONObject requestJson = new JSONObject();
			requestJson.put("FlightAlert", flightAlert);
			String requestBody = requestJson.toString();

			// If building the JSON or the entity throws, the error is printed and the request is
			// still returned, without a body.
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
		int code = responseCode;
		if (responseCode == 200)
			code = TavMobileManager.TAV_MOBILE_ADD_FLIGHT_ALERT_SUCCESS_CODE;
		return code;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}
}
