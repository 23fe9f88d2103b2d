/*
 * Builds the board URL from the flight base URL in TavMobileManager and fetches it. On status 200
 * it replaces TavMobileManager.flights with the parsed list and stamps
 * TavMobileManager.currentTime. Other code reads those shared statics afterwards; the return code
 * tells whether they changed.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;

import android.app.Activity;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the flight board of one airport, INT or DOM, DEP or ARR, from the flight base URL that
 * the menu sets. The answer is {"flights":[...]}, bare or inside the SOAP envelope that
 * getClearInputStream strips.
 */
public class GetCurrentFligthsHttpTask extends HttpTask {
	private Activity currentactivity;
	private String airportCode;
	private String flightType;
	private String flightLeg;

	public GetCurrentFligthsHttpTask(Activity activity, String airportCode,
			String flightType, String flightLeg) {
		this.currentactivity = activity;
		this.airportCode = airportCode;
		this.flightType = flightType;
		this.flightLeg = flightLeg;
	}

	@Override
	public HttpGet createHttpUriRequest() {
		return new HttpGet(getBoardURL(airportCode, flightType, flightLeg));
	}

	/** The board's URL; the base URL ends with "/", e.g. <base>IST/INT/DEP.json */
	static String getBoardURL(String airportCode, String flightType, String flightLeg) {
		// GetCurrentFligthHttpTask also builds its request through this method, so a change to the
		// path format changes both tasks.
		return TavMobileManager.getFlightURL() + airportCode + "/" + flightType + "/" + flightLeg + ".json";
	}

	@Override
	public int processResponseBody(InputStream inputStream, int responseCode)
			throws Exception {
		// A status other than 200 is returned unchanged and the list stays as it was.
		int result = responseCode;
		JSONObject jsonResult = parseJsonFromInputStream(inputStream);

		if (responseCode == 200) {
			JSONArray flightArray = jsonResult.getJSONArray("flights");

			// The shared list is replaced as a whole, not merged, so flights absent from this
			// answer drop out.
			TavMobileManager.flights = TavMobileManager.parseFlights(flightArray);
			// Time of this update on the device, shown as "Last update".
			TavMobileManager.currentTime = new SimpleDateFormat("HH:mm:ss",
					Locale.getDefault()).format(new Date());

			// Returned only after both statics have been set.
			result = TavMobileManager.TAV_MOBILE_GET_FLIGHTS_SUCCESS_CODE;
		}

		return result;
	}
}
