/*
 * Builds the POST that asks the server's FlightAlert endpoint to remove a flight alert for this
 * device and user, and maps the reply to a result code. createHttpUriRequest flattens the Flight
 * and manager-wide state (current user, device token, app language) into one JSON object nested
 * under "FlightAlert". processResponseBody ignores the body and looks only at the HTTP status.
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

public class RemoveFlightAlertHttpTask extends HttpTask {
    private Activity currentactivity;
    private Flight currentFlight;

    private TavMobileResult tavMobileResult;

    public RemoveFlightAlertHttpTask(Activity activity,Flight flight){
        this.currentactivity = activity;
        this.currentFlight = flight;
    }

    @Override
    public HttpUriRequest createHttpUriRequest() {
        HttpPost httpPost = new HttpPost("http://mobileapp.example/tavmobilecms/api/FlightAlert/RemoveFlightAlert");

        // Defaults to 0 when nobody is signed in, so the request still goes out and AccountId is
        // sent as "0".
        int userID = 0;
        if (TavMobileManager.getCurrentUser() != null) {
            userID = TavMobileManager.getCurrentUser().getUserID();
        }

        // The server takes short codes: only an exact "INTERNATIONAL" becomes "INT", and any other
        // type, including other casing, is sent as "DOM". A null flight type throws
        // NullPointerException here, before the try block.
        String flightType = "DOM";
        if(currentFlight.getFlightType().equals("INTERNATIONAL")){
            flightType = "INT";
        }

        // Same scheme for the leg: an exact "ARRIVAL" gives "ARR", and everything else gives
        // "DEP".
        String flightLeg = "DEP";
        if(currentFlight.getFlightLeg().equals("ARRIVAL")){
            flightLeg = "ARR";
        }

        // If building the body throws a JSON or encoding error, the trace is printed and the POST
        // is still returned, without an entity if setEntity had not yet run.
        try {
            JSONObject alert = new JSONObject();
            // String.valueOf renders a null object field as the text "null" instead of throwing,
            // so missing flight data reaches the server as that word.
            alert.put("CodeStr", String.valueOf(currentFlight.getAirportCode()));
            alert.put("Gate", String.valueOf(currentFlight.getGate()));
            alert.put("Checkin", String.valueOf(currentFlight.getCheckin()));
            alert.put("Carousel", String.valueOf(currentFlight.getCarousel()));
            alert.put("RemarkEnStr", String.valueOf(currentFlight.getRemarknEn()));
            // The STAD range and current coordinates are sent as empty strings, but their keys are
            // still present in the payload.
            alert.put("MinStadStr", "");
            alert.put("MaxStadStr", "");
            alert.put("FlightLegStr", flightLeg);

            alert.put("DestinationStr", String.valueOf(currentFlight.getDestinationEn()));
            alert.put("DeviceTypeStr", "android");
            alert.put("OriginStr", String.valueOf(currentFlight.getOriginEn()));
            alert.put("AirlineIataCodeStr", String.valueOf(currentFlight.getAirlineIata()));
            alert.put("FlightTypeStr", flightType);
            alert.put("DeviceTokenStr", String.valueOf(TavMobileManager.getDeviceToken()));
            alert.put("CurrentStrLon", "");
            alert.put("CurrentStrLat", "");
            alert.put("FlightNumberStr", String.valueOf(currentFlight.getFlightNumber()));
            // Etad and Stad are converted between the day-first and month-first patterns by
            // TavMobileManager.formattedDateFromString, and then ":00" is appended to add a
            // seconds field.
            alert.put("Etad", TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "MM.dd.yyyy HH:mm", currentFlight.getEtad()) + ":00");
            alert.put("Stad", TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "MM.dd.yyyy HH:mm", currentFlight.getStad()) + ":00");
            alert.put("AfsKey", String.valueOf(currentFlight.getAfsKey()));
            alert.put("AirportCode", String.valueOf(currentFlight.getAirportCode()));
            // Keeps only the file name from the image path, so "logos/ab.png" gives "ab.png". With
            // no slash, lastIndexOf returns -1 and substring(0) keeps the whole string. A null
            // image throws NullPointerException, which the catches below do not handle.
            alert.put("AirlineImage", currentFlight.getAirlineImage().substring(currentFlight.getAirlineImage().lastIndexOf("/") + 1));
            alert.put("AirlineName", String.valueOf(currentFlight.getAirlineName()));
            alert.put("OriginIata", String.valueOf(currentFlight.getOriginIata()));
            alert.put("DestinationIata", String.valueOf(currentFlight.getDestinationIata()));

            alert.put("OriginStrTr", String.valueOf(currentFlight.getOriginTr()));
            alert.put("DestinationStrTr", String.valueOf(currentFlight.getDestinationTr()));
            alert.put("AccountId", String.valueOf(userID));
            // The same uppercased language code is sent under three keys.
            alert.put("lang", TavMobileManager.getApplicationLanguage().toUpperCase());
            alert.put("Language", TavMobileManager.getApplicationLanguage().toUpperCase());
            alert.put("languageCode", TavMobileManager.getApplicationLanguage().toUpperCase());
            JSONObject body = new JSONObject();
            // The alert fields are wrapped in an outer object under the "FlightAlert" key.
            body.put("FlightAlert", alert);

            httpPost.setEntity(new StringEntity(body.toString(), "UTF-8"));
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return httpPost;
    }

    @Override
    public int processResponseBody(InputStream inputStream, int statusCode) throws Exception {
        // The body is never read. A 200 becomes
        // TavMobileManager.TAV_MOBILE_ADD_FLIGHT_ALERT_SUCCESS_CODE, and any other status is
        // returned unchanged as the result code.
        int resultCode = statusCode;

        if (statusCode == 200) {
            resultCode = TavMobileManager.TAV_MOBILE_ADD_FLIGHT_ALERT_SUCCESS_CODE;
        }

        return resultCode;
    }

    public TavMobileResult getTavMobileResult(){
        return tavMobileResult;
    }
}
