/*
 * Downloads the flight list for the selected airport and turns each flight entry into a
 * FlightTrack, collecting them in a static list that callers read through getCurrentFlightTracks.
 * The two constructors choose a mode: the plain one only gathers tracks, while the one given a
 * Flight also looks for the track whose flight number and airline IATA code match it and exposes
 * that track through getDynamicFlightTrack. createHttpUriRequest builds the GET, and
 * processResponseBody parses the reply and returns a success code that tells which mode ran.
 * Because the results are static, constructing a new task clears the list for every reader.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.models.FlightTrack;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetFlightTracksHttpTask extends HttpTask{
	
	/**
	 * Shared by all instances: each constructor replaces it with an empty list, so readers see
	 * only the tracks of the most recently created task.
	 */
	private static ArrayList<FlightTrack> currentFlightTracks;
	/**
	 * Only the Flight constructor resets this to an empty FlightTrack; the plain constructor
	 * leaves whatever an earlier task chose. If no entry matches, it stays that empty track.
	 */
	private static FlightTrack selectedFlightTrack;
	private TavMobileResult tavMobileResult; 
	/**
	 * Chooses the code processResponseBody returns on success: the dynamic flight-track code when
	 * true, the plain flight-track code otherwise.
	 */
	private boolean isDynamicInfo = false;
	
	private String flightType;
	private Activity currentactivity;
	/**
	 * Null in the plain mode, which makes processResponseBody skip the matching step.
	 */
	private Flight currentFlight;
	
	public GetFlightTracksHttpTask(Activity currentactivity, String flightType){
		currentFlightTracks = new ArrayList<FlightTrack>();
		this.currentactivity = currentactivity;
		this.flightType = flightType;
		isDynamicInfo = false;
	}
	
	public GetFlightTracksHttpTask(Activity currentactivity, String flightType, Flight selectedFlight){
		selectedFlightTrack = new FlightTrack();
		currentFlightTracks = new ArrayList<FlightTrack>();
		this.currentFlight = selectedFlight;
		this.currentactivity = currentactivity;
		this.flightType = flightType;
		isDynamicInfo = true;
	}
	
	@Override
	public HttpGet createHttpUriRequest(){
		
    	// The path is the selected airport's code, then the flight type, then a fixed suffix;
    	// getSelectedAirport must return a non-null airport here or building the URL throws.
    	String url = "http://flightinfo.example/compass.fi.web/services/rest/flightservice/" + 
    			TavMobileManager.getSelectedAirport().getCode() + "/" + flightType + "/DEP/%20.json";
    	
    	
	    return new HttpGet(url);
	}
	
	@Override
	public int processResponseBody(InputStream content, int statusCode) throws Exception {
		
		JSONObject jsonResult = parseJsonFromInputStream(content);
		// Only the per-page success code triggers parsing; any other status is returned unchanged,
		// so the caller can tell that nothing was parsed.
		if (statusCode == TavMobileManager.TAV_MOBILE_PER_PAGE_SUCCESS_CODE){
			
			JSONObject flights = jsonResult.getJSONObject("ns1.flights");
			// "ns1.flight" holds a single object for one flight, an array otherwise
			JSONObject flightObject = flights.optJSONObject("ns1.flight");
			
			// org.json's optJSONObject returns null when the value is an array or missing, which
			// sends a multi-flight reply to the array branch below.
			if (flightObject != null) {
				// Every scalar field defaults to an empty string when its key is absent, so the
				// values passed to the setters are never null.
				String afsKey = "";
				if (flightObject.has("ns1.afskey"))
					afsKey = flightObject.getString("ns1.afskey");
				
				String airlineIata = "";
				if (flightObject.has("ns1.airlineIata"))
					airlineIata = flightObject.getString("ns1.airlineIata");
				
				String airlineIcao = "";
				if (flightObject.has("ns1.airlineIcao"))
					airlineIcao = flightObject.getString("ns1.airlineIcao");
				
				String airlineImage = "";
				if (flightObject.has("ns1.airlineImage"))
					airlineImage = flightObject.getString("ns1.airlineImage");
				
				String airlineName = "";
				if (flightObject.has("ns1.airlineName"))
					airlineName = flightObject.getString("ns1.airlineName");
				
				String flightNumber = "";
				if (flightObject.has("ns1.flightNumber"))
					flightNumber = flightObject.getString("ns1.flightNumber");
				
				String categoryCode = "";
				if (flightObject.has("ns1.categoryCode"))
					categoryCode = flightObject.getString("ns1.categoryCode");
				
				String flightLeg = "";
				if (flightObject.has("ns1.flightLeg"))
					flightLeg = flightObject.getString("ns1.flightLeg");
				
				String stad = "";
				if (flightObject.has("ns1.stad"))
					stad = flightObject.getString("ns1.stad");
				
				String etad = "";
				if (flightObject.has("ns1.etad"))
					etad = flightObject.getString("ns1.etad");
				
				String atad = "";
				if (flightObject.has("ns1.atad"))
					atad = flightObject.getString("ns1.atad");
				
				// Unlike the scalar fields, ns1.path and its ns1.origin and ns1.destination
				// objects are required: getJSONObject throws JSONException if any is missing,
				// which aborts the whole response.
				JSONObject pathObject = flightObject.getJSONObject("ns1.path");
				JSONObject originObject = pathObject.getJSONObject("ns1.origin");
				String originTr = "";
				if (originObject.has("ns1.originTr"))
					originTr = originObject.getString("ns1.originTr");
				
				String originEn = "";
				if (originObject.has("ns1.originEn"))
					originEn = originObject.getString("ns1.originEn");
				
				String originLatitude = "";
				if (originObject.has("ns1.latitude"))
					originLatitude = originObject.getString("ns1.latitude");
				
				String originLongitude = "";
				if (originObject.has("ns1.longitude"))
					originLongitude = originObject.getString("ns1.longitude");
				
				JSONObject destinationObject = pathObject.getJSONObject("ns1.destination");
				String destinationTr = "";
				if (destinationObject.has("ns1.destinationTr"))
					destinationTr = destinationObject.getString("ns1.destinationTr");
				
				String destinationEn = "";
				if (destinationObject.has("ns1.destinationEn"))
					destinationEn = destinationObject.getString("ns1.destinationEn");
				
				String destinationLatitude = "";
				if (destinationObject.has("ns1.latitude"))
					destinationLatitude = destinationObject.getString("ns1.latitude");
				
				String destinationLongitude = "";
				if (destinationObject.has("ns1.longitude"))
					destinationLongitude = destinationObject.getString("ns1.longitude");
				
				String checkin = "";
				if (flightObject.has("checkin"))
					checkin = flightObject.getString("checkin");	
				
				String gate = "";
				if (flightObject.has("gate"))
					gate = flightObject.getString("gate");
				
				FlightTrack flightTrack = new FlightTrack();
				flightTrack.setAfsKey(afsKey);
				flightTrack.setAirlineIata(airlineIata);
				flightTrack.setAirlineIcao(airlineIcao);
				flightTrack.setAirlineImage(airlineImage);
				flightTrack.setAirlineName(airlineName);
				flightTrack.setFlightNumber(flightNumber);
				flightTrack.setCategoryCode(categoryCode);
				flightTrack.setFlightLeg(flightLeg);
				flightTrack.setStad(stad);
				flightTrack.setEtad(etad);
				flightTrack.setAtad(atad);
				flightTrack.setOriginEn(originEn);
				flightTrack.setOriginTr(originTr);
				flightTrack.setOriginLatitude(originLatitude);
				flightTrack.setOriginLongitude(originLongitude);
				flightTrack.setDestinationEn(destinationEn);
				flightTrack.setDestinationTr(destinationTr);
				flightTrack.setDestinationLatitude(destinationLatitude);
				flightTrack.setDestinationLongitude(destinationLongitude);
				
				// A track matches only when both the flight number and the airline IATA code are
				// equal; for example, flight 123 of airline XY matches a track with 123 and XY but
				// not one with 123 and ZZ.
				if (currentFlight != null) {
					if (flightTrack.getFlightNumber().equals(currentFlight.getFlightNumber()) && 
							flightTrack.getAirlineIata().equals(currentFlight.getAirlineIata())) {
						selectedFlightTrack = flightTrack;
					}
				}
				
				currentFlightTracks.add(flightTrack);
				Collections.reverse(currentFlightTracks);
				if (isDynamicInfo)
					statusCode = TavMobileManager.TAV_MOBILE_GET_FLIGHT_TRACK_DYNAMIC_SUCCESS_CODE;
				else
					statusCode = TavMobileManager.TAV_MOBILE_GET_FLIGHT_TRACK_SUCCESS_CODE;
				
			} else {
				
				// Reached when ns1.flight is not a single object; getJSONArray throws if the key
				// is missing or the value is not an array.
				JSONArray flightArray = flights.getJSONArray("ns1.flight");
				
				// Each entry is read exactly as in the single-object branch, with the same
				// empty-string defaults and required path objects.
				for (int i = 0; i < flightArray.length(); i++) {
				
					JSONObject flightArrayObject = flightArray.getJSONObject(i);
					
					String afsKey = "";
					if (flightArrayObject.has("ns1.afskey"))
						afsKey = flightArrayObject.getString("ns1.afskey");
					
					String airlineIata = "";
					if (flightArrayObject.has("ns1.airlineIata"))
						airlineIata = flightArrayObject.getString("ns1.airlineIata");
					
					String airlineIcao = "";
					if (flightArrayObject.has("ns1.airlineIcao"))
						airlineIcao = flightArrayObject.getString("ns1.airlineIcao");
					
					String airlineImage = "";
					if (flightArrayObject.has("ns1.airlineImage"))
						airlineImage = flightArrayObject.getString("ns1.airlineImage");
					
					String airlineName = "";
					if (flightArrayObject.has("ns1.airlineName"))
						airlineName = flightArrayObject.getString("ns1.airlineName");
					
					String flightNumber = "";
					if (flightArrayObject.has("ns1.flightNumber"))
						flightNumber = flightArrayObject.getString("ns1.flightNumber");
					
					String categoryCode = "";
					if (flightArrayObject.has("ns1.categoryCode"))
						categoryCode = flightArrayObject.getString("ns1.categoryCode");
					
					String flightLeg = "";
					if (flightArrayObject.has("ns1.flightLeg"))
						flightLeg = flightArrayObject.getString("ns1.flightLeg");
					
					String stad = "";
					if (flightArrayObject.has("ns1.stad"))
						stad = flightArrayObject.getString("ns1.stad");
					
					String etad = "";
					if (flightArrayObject.has("ns1.etad"))
						etad = flightArrayObject.getString("ns1.etad");
					
					String atad = "";
					if (flightArrayObject.has("ns1.atad"))
						atad = flightArrayObject.getString("ns1.atad");
					
					JSONObject pathArrayObject = flightArrayObject.getJSONObject("ns1.path");
					JSONObject originArrayObject = pathArrayObject.getJSONObject("ns1.origin");
					String originTr = "";
					if (originArrayObject.has("ns1.originTr"))
						originTr = originArrayObject.getString("ns1.originTr");
					
					String originEn = "";
					if (originArrayObject.has("ns1.originEn"))
						originEn = originArrayObject.getString("ns1.originEn");
					
					String originLatitude = "";
					if (originArrayObject.has("ns1.latitude"))
						originLatitude = originArrayObject.getString("ns1.latitude");
					
					String originLongitude = "";
					if (originArrayObject.has("ns1.longitude"))
						originLongitude = originArrayObject.getString("ns1.longitude");
					
					JSONObject destinationArrayObject = pathArrayObject.getJSONObject("ns1.destination");
					String destinationTr = "";
					if (destinationArrayObject.has("ns1.destinationTr"))
						destinationTr = destinationArrayObject.getString("ns1.destinationTr");
					
					String destinationEn = "";
					if (destinationArrayObject.has("ns1.destinationEn"))
						destinationEn = destinationArrayObject.getString("ns1.destinationEn");
					
					String destinationLatitude = "";
					if (destinationArrayObject.has("ns1.latitude"))
						destinationLatitude = destinationArrayObject.getString("ns1.latitude");
					
					String destinationLongitude = "";
					if (destinationArrayObject.has("ns1.longitude"))
						destinationLongitude = destinationArrayObject.getString("ns1.longitude");
					
					String checkin = "";
					if (flightArrayObject.has("checkin"))
						checkin = flightArrayObject.getString("checkin");	
					
					String gate = "";
					if (flightArrayObject.has("gate"))
						gate = flightArrayObject.getString("gate");
					
					FlightTrack flightTrack = new FlightTrack();
					flightTrack.setAfsKey(afsKey);
					flightTrack.setAirlineIata(airlineIata);
					flightTrack.setAirlineIcao(airlineIcao);
					flightTrack.setAirlineImage(airlineImage);
					flightTrack.setAirlineName(airlineName);
					flightTrack.setFlightNumber(flightNumber);
					flightTrack.setCategoryCode(categoryCode);
					flightTrack.setFlightLeg(flightLeg);
					flightTrack.setStad(stad);
					flightTrack.setEtad(etad);
					flightTrack.setAtad(atad);
					flightTrack.setOriginEn(originEn);
					flightTrack.setOriginTr(originTr);
					flightTrack.setOriginLatitude(originLatitude);
					flightTrack.setOriginLongitude(originLongitude);
					flightTrack.setDestinationEn(destinationEn);
					flightTrack.setDestinationTr(destinationTr);
					flightTrack.setDestinationLatitude(destinationLatitude);
					flightTrack.setDestinationLongitude(destinationLongitude);
					
					// When several entries match, each later one overwrites the earlier one, so
					// the last match in response order is kept.
					if (currentFlight != null) {
						if (flightTrack.getFlightNumber().equals(currentFlight.getFlightNumber()) && 
								flightTrack.getAirlineIata().equals(currentFlight.getAirlineIata())) {
							selectedFlightTrack = flightTrack;
						}
					}
					
					currentFlightTracks.add(flightTrack);
					// The success code is set inside the loop, so with an empty ns1.flight array
					// the method returns the per-page success code unchanged.
					if (isDynamicInfo)
						statusCode = TavMobileManager.TAV_MOBILE_GET_FLIGHT_TRACK_DYNAMIC_SUCCESS_CODE;
					else
						statusCode = TavMobileManager.TAV_MOBILE_GET_FLIGHT_TRACK_SUCCESS_CODE;
					
				}
				// Reversing after the loop stores the tracks in the opposite order to the
				// response: entries A, B, C become C, B, A.
				Collections.reverse(currentFlightTracks);
			}
		}
		return statusCode;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}
	
	/**
	 * Returns the shared list itself. It is empty until a task's processResponseBody succeeds, and
	 * null before any task has been constructed.
	 */
	public static ArrayList<FlightTrack> getCurrentFlightTracks(){
		return currentFlightTracks;
	}
	
	/**
	 * Returns the track matched by the latest Flight-mode task, or the empty FlightTrack if
	 * nothing matched.
	 */
	public static FlightTrack getDynamicFlightTrack(){
		return selectedFlightTrack;
	}
}
