/*
 * Holds one flight's schedule and display data as Strings, and loads a fixed flight list from the
 * bundled asset staticFlights.json. The setters store values unchanged except setAirlineImage,
 * which turns a bare image file name into a full URL. getStaticFlights reads the whole asset,
 * takes its "flights" array and passes it to TavMobileManager.parseFlights to build the Flight
 * objects.
 */
package aero.tav.mobile.models;

import aero.tav.mobile.TavMobileManager;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Flight {

	/**
	 * Every field, including the scheduled and estimated times (stad, etad), is a String. The Tr
	 * and En pairs hold the same item in Turkish and English.
	 */
	private String airportCode, afsKey, flightNumber, airlineIata, airlineName,
			airlineImage, stad, etad, carousel, originIata, originTr,
			originEn, destinationIata, destinationTr, destinationEn, remarkTr,
			remarkEn, checkin, gate, flightType, flightLeg;

	public String getAirportCode() {
		return airportCode;
	}

	public void setAirportCode(String airportCode) {
		this.airportCode = airportCode;
	}

	public String getAfsKey() {
		return afsKey;
	}

	public void setAfsKey(String afsKey) {
		this.afsKey = afsKey;
	}

	public String getAirlineIata() {
		return airlineIata;
	}

	public void setAirlineIata(String airlineIata) {
		this.airlineIata = airlineIata;
	}

	public String getAirlineImage() {
		return airlineImage;
	}

	/**
	 * Stores a URL rather than the argument. For example, "TK.gif" is stored as AIRLINE_IMAGE_URL
	 * + "TK.png". Because replaceAll treats ".gif" as a regular expression, any character followed
	 * by "gif" is replaced. A null argument throws NullPointerException.
	 */
	public void setAirlineImage(String airlineImage) {
		this.airlineImage = TavMobileManager.AIRLINE_IMAGE_URL
				+ airlineImage.replaceAll(".gif", ".png");
	}

	public String getAirlineName() {
		return airlineName;
	}

	public void setAirlineName(String airlineName) {
		this.airlineName = airlineName;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	/**
	 * stad and etad are kept as the caller supplied them; no time parsing happens here.
	 */
	public String getStad() {
		return stad;
	}

	public void setStad(String stad) {
		this.stad = stad;
	}

	public String getEtad() {
		return etad;
	}

	public void setEtad(String etad) {
		this.etad = etad;
	}

	public String getCarousel() {
		return carousel;
	}

	public void setCarousel(String carousel) {
		this.carousel = carousel;
	}

	public String getOriginIata() {
		return originIata;
	}

	public void setOriginIata(String originIata) {
		this.originIata = originIata;
	}

	public String getOriginTr() {
		return originTr;
	}

	public void setOriginTr(String originTr) {
		this.originTr = originTr;
	}

	public String getOriginEn() {
		return originEn;
	}

	public void setOriginEn(String originEn) {
		this.originEn = originEn;
	}

	public String getDestinationIata() {
		return destinationIata;
	}

	public void setDestinationIata(String destinationIata) {
		this.destinationIata = destinationIata;
	}

	public String getDestinationTr() {
		return destinationTr;
	}

	public void setDestinationTr(String destinationTr) {
		this.destinationTr = destinationTr;
	}

	public String getDestinationEn() {
		return destinationEn;
	}

	public void setDestinationEn(String destinationEn) {
		this.destinationEn = destinationEn;
	}

	/**
	 * The remark accessors are named getRemarknEn and setRemarknEn (and the Tr pair likewise),
	 * with an extra n; callers must use these exact names.
	 */
	public String getRemarknEn() {
		return remarkEn;
	}

	public void setRemarknEn(String remarkEn) {
		this.remarkEn = remarkEn;
	}

	public String getRemarknTr() {
		return remarkTr;
	}

	public void setRemarknTr(String remarkTr) {
		this.remarkTr = remarkTr;
	}

	public String getCheckin() {
		return checkin;
	}

	public void setCheckin(String checkin) {
		this.checkin = checkin;
	}

	public String getGate() {
		return gate;
	}

	public void setGate(String gate) {
		this.gate = gate;
	}

	public String getFlightType() {
		return flightType;
	}

	public void setFlightType(String flightType) {
		this.flightType = flightType;
	}

	public String getFlightLeg() {
		return flightLeg;
	}

	public void setFlightLeg(String flightLeg) {
		this.flightLeg = flightLeg;
	}

	/**
	 * The list starts empty, so on an IOException or JSONException the method returns an empty
	 * list, never null. If the read fails partway, the empty list is returned, not a partial one,
	 * because flights is only replaced after parseFlights returns.
	 */
	public static ArrayList<Flight> getStaticFlights(Activity context) {
		BufferedReader reader;
		ArrayList<Flight> flights = new ArrayList<Flight>();
		try {

			InputStream is = context.getApplicationContext().getAssets()
					.open("staticFlights.json");

			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// Lines are concatenated without newlines before the whole text is parsed as one JSON
			// object.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			String jsonString = sb.toString();

			JSONObject jsonObject = new JSONObject(jsonString);

			JSONArray jsonArray = jsonObject.getJSONArray("flights");

			flights = TavMobileManager.parseFlights(jsonArray);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return flights;
	}

}
