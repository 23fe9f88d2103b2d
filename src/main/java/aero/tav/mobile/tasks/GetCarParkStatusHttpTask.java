/*
 * Fetches car park occupancy for each colour zone and keeps it in a static list, which
 * getCurrentCarParkStatus exposes without needing a task instance. processResponseBody turns each
 * entry of "Colors" into a CarParkStatus that holds a capped total and four Floor counts.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.CarParkStatus;
import aero.tav.mobile.models.Floor;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetCarParkStatusHttpTask extends HttpTask {

	private TavMobileResult tavMobileResult;
	private Activity currentactivity;
	/**
	 * The list is static and replaced by every constructor call. Creating a new task therefore
	 * clears what an earlier task loaded, even before the new request runs.
	 */
	private static ArrayList<CarParkStatus> carParkStatus;

	public GetCarParkStatusHttpTask(Activity activity) {
		this.currentactivity = activity;
		carParkStatus = new ArrayList<CarParkStatus>();
		
	}

	@Override
	public HttpPost createHttpUriRequest() {

		// The POST is sent with no body and no headers.
		return new HttpPost(TavMobileManager.CAR_PARK_STATUS_URL_CALL);
	}

	@Override
	public int processResponseBody(InputStream inputStream, int responseCode)
			throws Exception {

		// Non-200 statuses are returned unchanged.
		int response = responseCode;
		JSONObject jsonResult = parseJsonFromInputStream(inputStream);

		if (responseCode == 200) {

			JSONArray colorsArray = jsonResult.getJSONArray("Colors");

			// Counts arrive as strings and go through Integer.parseInt. A non-numeric value throws
			// NumberFormatException after the earlier colours have already been added.
			for (int i = 0; i < colorsArray.length(); i++) {

				JSONObject singleColour = colorsArray.getJSONObject(i);

				String colorName = singleColour.getString("ColorName");
				String total = singleColour.getString("Total");

				JSONObject floors = singleColour.getJSONObject("CarParkFloors");
				String floor1 = floors.getString("Floor1");
				String floor2 = floors.getString("Floor2");
				String floor3 = floors.getString("Floor3");
				String floor4 = floors.getString("Floor4");

				// Exactly four floors are read, Floor1 to Floor4, in that order. A colour that
				// lacks one of them throws.
				ArrayList<Floor> floorArray = new ArrayList<Floor>();
				floorArray.add(new Floor("Floor1", Integer.parseInt(floor1)));
				floorArray.add(new Floor("Floor2", Integer.parseInt(floor2)));
				floorArray.add(new Floor("Floor3", Integer.parseInt(floor3)));
				floorArray.add(new Floor("Floor4", Integer.parseInt(floor4)));

				int totalAvailable = Integer.parseInt(total);
				// Totals above 805 are capped: "900" is stored as 805, while "300" stays 300.
				// Floor counts are not capped.
				int trueAvailable = totalAvailable > 805 ? 805 : totalAvailable; 				
				
				CarParkStatus carStatus = new CarParkStatus();
				carStatus.setColorName(colorName);
				carStatus.setTotal(trueAvailable);
				carStatus.setFloors(floorArray);

				carParkStatus.add(carStatus);
			}
		
			
			// Any 200 reply reports success, including an empty "Colors" array that leaves the
			// list empty.
			response = TavMobileManager.TAV_MOBILE_CAR_PARK_STATUS_SUCCESS_CODE;
		}

		return response;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}

	public static ArrayList<CarParkStatus> getCurrentCarParkStatus() {
		return carParkStatus;
	}
}
