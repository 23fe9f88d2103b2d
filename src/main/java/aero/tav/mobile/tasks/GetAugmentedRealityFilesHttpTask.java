/*
 * Downloads the building and gate layout for one terminal map type and stores it in
 * TavMobileManager as Poi objects. The MapType given to the constructor picks both the JSON file
 * requested in createHttpUriRequest and the success code returned by processResponseBody, so one
 * instance serves one map.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.enums.MapType;
import aero.tav.mobile.models.Poi;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetAugmentedRealityFilesHttpTask extends HttpTask {
	private TavMobileResult tavMobileResult;
	private Activity currentactivity;
	private MapType mapType;

	public GetAugmentedRealityFilesHttpTask(Activity activity, MapType type) {
		this.currentactivity = activity;
		this.mapType = type;
	}

	@Override
	public HttpGet createHttpUriRequest() {


		// The domestic departure file is the default, so a map type that matches none of the four
		// branches below still gets a file.
		String fileName = "AtaturkAirportDomesticDepartureBuildings.json";

		if (mapType.value == MapType.mapTypeInternationalArrival.value) {
			fileName = "AtaturkAirportInternationalArrivalBuildings.json";
		} else if (mapType.value == MapType.mapTypeInternationalDeparture.value) {
			fileName = "AtaturkAirportInternationalDepartureBuildings.json";
		} else if (mapType.value == MapType.mapTypeDomesticArrival.value) {
			fileName = "AtaturkAirportDomesticArrivalBuildings.json";
		} else if (mapType.value == MapType.mapTypeDomesticDeparture.value) {
			fileName = "AtaturkAirportDomesticDepartureBuildings.json";
		} 
		
		// Timestamp query keeps the file from being served from a cache
		fileName = "http://airport-app.example/mobile/buildinglist/" + fileName
				+ "?" + System.currentTimeMillis();
		
		
		return new HttpGet(fileName);
	}

	@Override
	public int processResponseBody(InputStream inputStream, int responseCode)
			throws Exception {
		// Non-200 replies keep this failure code and leave the layout stored in TavMobileManager
		// unchanged.
		int result = TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_FAILED_CODE;
		JSONObject jsonResult = parseJsonFromInputStream(inputStream);

		if (responseCode == 200) {

			JSONArray pois = jsonResult.getJSONArray("pois");
			ArrayList<Poi> arrGates = new ArrayList<Poi>();

			for (int i = 0; i < pois.length(); i++) {
				// Each poi's fields sit under its "value" object. name, pic, text, textEN and
				// frameRect are required, and a missing one throws before anything is stored.
				JSONObject value = pois.getJSONObject(i).getJSONObject("value");

				Poi arGate = new Poi();
				arGate.setName(value.getString("name"));
				arGate.setPicture(value.getString("pic"));
				arGate.setText(value.getString("text"));
				arGate.setTextEN(value.getString("textEN"));

				JSONArray frameRect;

				// extraWalls is the only optional field. When it is absent, an empty string is
				// stored.
				arGate.setExtraWall(value.has("extraWalls") ? value
						.getString("extraWalls") : "");

				// Only the first two entries of frameRect are read, as x and y. For example, [120,
				// 45, 30, 30] gives x 120 and y 45.
				frameRect = value.getJSONArray("frameRect");

				arGate.setxCoordinate(frameRect.getInt(0));
				arGate.setyCoordinate(frameRect.getInt(1));

				arrGates.add(arGate);
			}

			// The layout is stored before the result code is chosen. An empty "pois" array stores
			// an empty list and still reports success.
			TavMobileManager.setAugmentedRealityFile(mapType, arrGates);

			if (mapType.value == MapType.mapTypeInternationalArrival.value) {
				result = TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_INT_ARRIVAL_SUCCESS_CODE;
			} else if (mapType.value == MapType.mapTypeInternationalDeparture.value) {
				result = TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_INT_DEPARTURE_SUCCESS_CODE;
			} else if (mapType.value == MapType.mapTypeDomesticArrival.value) {
				result = TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_DOM_ARRIVAL_SUCCESS_CODE;
			} else {
				// This branch covers domestic departure and any type not matched above.
				result = TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_DOM_DEPARTURE_SUCCESS_CODE;
			} 		
		}

		return result;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}

}
