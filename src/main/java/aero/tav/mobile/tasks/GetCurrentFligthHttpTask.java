/*
 * Fetches the whole current board for the flight's airport, using flightLocation as the type and
 * flightLeg as the leg. The board is parsed with TavMobileManager.parseFlights, findFlight picks
 * the flight, and the result is kept in the static updatedFlightAlert. The constructor's flight
 * supplies both the airport code and the keys to match. Callers read the refreshed flight through
 * getUpdatedFlightAlert once processResponseBody has returned a success code.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Flight;

import android.app.Activity;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refreshes one flight from the current flight list of its airport, type and leg (the same
 * request as GetCurrentFligthsHttpTask). The flight is found by its afsKey, or by airline code and
 * flight number when either afsKey is empty.
 */
public class GetCurrentFligthHttpTask extends HttpTask {
	/**
	 * Static, so it is shared by every instance and outlives the task. It is null until some run
	 * finds a match, and a later run without a match leaves the earlier flight in place.
	 */
	private static Flight updatedFlightAlert;

	private Activity currentactivity;
	private Flight currentFlight;
	private String flightLocation;
	private String flightLeg;
	private boolean isFromArrivalScreen;

	public GetCurrentFligthHttpTask(Activity activity, Flight flight,
			String flightLocation, String flightLeg, boolean isFromArrivalScreen) {
		this.currentactivity = activity;
		this.currentFlight = flight;
		this.flightLocation = flightLocation;
		this.flightLeg = flightLeg;
		this.isFromArrivalScreen = isFromArrivalScreen;
	}

	@Override
	public HttpGet createHttpUriRequest() {
		return new HttpGet(GetCurrentFligthsHttpTask.getBoardURL(currentFlight.getAirportCode(), flightLocation, flightLeg));
	}

	@Override
	public int processResponseBody(InputStream inputStream, int responseCode)
			throws Exception {
		// A status other than 200 is returned unchanged. Without a match the scan gets its failed
		// code and an alert refresh returns the status, so the stored alert stays as it was.
		int result = responseCode;
		JSONObject jsonResult = parseJsonFromInputStream(inputStream);

		if (responseCode == 200) {
			JSONArray flightArray = jsonResult.getJSONArray("flights");
			Flight matchedFlight = findFlight(TavMobileManager.parseFlights(flightArray), currentFlight);

			if (matchedFlight != null) {
				// parseFlights gives every flight the selected airport; this one belongs to the
				// airport it was requested for.
				matchedFlight.setAirportCode(currentFlight.getAirportCode());
				updatedFlightAlert = matchedFlight;
				result = isFromArrivalScreen ? TavMobileManager.TAV_MOBILE_SCAN_FLIGHT_STATE_SUCCESS_CODE
						: TavMobileManager.TAV_MOBILE_UPDATE_FLIGHT_STATE_SUCCESS_CODE;
			} else if (isFromArrivalScreen) {
				result = TavMobileManager.TAV_MOBILE_SCAN_FLIGHT_STATE_FAILED_CODE;
			}
		}

		return result;
	}

	/**
	 * Scans in list order and returns the first hit, so a later duplicate is ignored; returns null
	 * when nothing matches. Example: if the searched afsKey is "K1" and a candidate's afsKey is
	 * "", that candidate is judged by airline IATA code and flight number.
	 */
	static Flight findFlight(ArrayList<Flight> flights, Flight flight) {
		for (Flight f : flights) {
			if (flight.getAfsKey() != null && flight.getAfsKey().length() > 0 && f.getAfsKey().length() > 0) {
				if (f.getAfsKey().equals(flight.getAfsKey()))
					return f;
			} else if (f.getAirlineIata().equals(flight.getAirlineIata())
					&& f.getFlightNumber().equals(flight.getFlightNumber())) {
				return f;
			}
		}
		return null;
	}

	public static Flight getUpdatedFlightAlert() {
		return updatedFlightAlert;
	}
}
