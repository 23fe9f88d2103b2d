/*
 * Asks the server for the car park fee between two times at the selected airport. It parses a
 * total price, a duration text, a description and a list of alternative deals. The results stay in
 * fields read through the getters after processResponseBody has run; before that, the strings are
 * empty and the deal list is empty.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.CarParkDeal;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONObject;

public class CarParkCalculatorHttpTask extends HttpTask {
	private Activity			currentactivity;
	private String				startTime;
	private String				endTime;
	private String				totalPrice		= "";
	private String				totalDate		= "";
	private String				description		= "";
	private ArrayList<CarParkDeal>	carParkDeals;
	private TavMobileResult		tavMobileResult;

	public CarParkCalculatorHttpTask(Activity currentactivity, String startTime, String endTime) {
		this.currentactivity = currentactivity;
		this.startTime = startTime;
		this.endTime = endTime;
		this.carParkDeals = new ArrayList<CarParkDeal>();
	}

	@Override
	public HttpUriRequest createHttpUriRequest() {
		String url = "";
		// The airport code is read when the request is built, so the airport selected at that
		// moment decides the path.
		url = "http://mobileapp.example/mobilecms/api/carpark/carparkcalculatorV2/"
				+ TavMobileManager.getSelectedAirport().getCode();
		HttpGet request = null;
		try {
			// Each query value is URL-encoded, so spaces and colons in the time strings become %20
			// and %3A.
			url += "?starttime=" + URLEncoder.encode(startTime, "UTF-8");
			url += "&endtime=" + URLEncoder.encode(endTime, "UTF-8");
			url += "&lang=" + URLEncoder.encode(TavMobileManager.getApplicationLanguage().toLowerCase(), "UTF-8");
			// If encoding throws, request stays null and null is returned.
			request = new HttpGet(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return request;
	}

	@Override
	public int processResponseBody(InputStream responseBody, int responseCode) throws Exception {
		JSONObject data = parseJsonFromInputStream(responseBody);
		int code = responseCode;
		// Prices get a currency suffix: " SAR" for airport code "MED" and " TL" for every other
		// code. For example, a fiyat of "45" becomes "45 TL".
		String priceSuffix = " TL";
		if (TavMobileManager.getSelectedAirport().getCode().equals("MED"))
			priceSuffix = " SAR";

		JSONObject temp;
		String prcVal;
		String dteVal;
		// For any status other than 200, the fields keep their current values and the raw status
		// is returned.
		if (responseCode == 200) {
			temp = data.getJSONObject("CarParkingFeeInfo");
			description = temp.getString("Description");

			temp = temp.getJSONObject("CarParkingFeeResult");
			dteVal = temp.getString("suresi");
			prcVal = temp.getString("fiyat") + priceSuffix;
			totalDate = dteVal;
			totalPrice = prcVal;

			JSONArray options = data.getJSONObject("CarParkingFeeInfo").getJSONArray("CarParkingFeeOptions");
			// Deals are appended to the list created in the constructor, which is never cleared
			// here.
			for (int i = 0; i < options.length(); i++) {
				JSONObject option = options.getJSONObject(i);
				CarParkDeal carParkDeal = new CarParkDeal();
				carParkDeal.setTitle(option.getString("title"));
				carParkDeal.setDescription(option.getString("aciklama"));
				carParkDeal.setPrice(option.getString("fiyat") + priceSuffix);
				carParkDeals.add(carParkDeal);
			}
			code = TavMobileManager.TAV_MOBILE_CALCULATE_CAR_PARK_SUCCESS_CODE;
		}
		return code;
	}

	public TavMobileResult getTavMobileResult() {
		return tavMobileResult;
	}

	public String getTotalDate() {
		return totalDate;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<CarParkDeal> getCarParkDeals() {
		return carParkDeals;
	}
}
