/*
 * Describes one airport and builds the airport list from the bundled asset airports.json.
 * getAllAirpots reads the whole asset into one string, walks the "airports" array and fills one
 * Airport per entry through the setters. Each entry's "color" text is stored as given and also
 * turned into a packed colour int by setRGBCode. Weather and background-image fields are left
 * unset by the loader and must be filled by other callers.
 */
package aero.tav.mobile.models;

import android.app.Activity;
import android.graphics.Color;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Airport {

	/**
	 * rgbCode is only ever written by setRGBCode, never directly, so it stays 0 until a colour
	 * string has been parsed; weatherDegree stays 0 until setWeatherDegree is called.
	 */
	private int rgbCode, weatherDegree;
	
	/**
	 * backgroundImageUrl, weatherIcon and backgroundImageVersion are not set by getAllAirpots and
	 * stay null on airports it returns.
	 */
	private String airportName, code, color, latitude, longitude, cityNameTR,
			cityNameEN, fullairportNameTR, fullairportNameEN, backgroundImageUrl, weatherIcon, backgroundImageVersion;
	
	public String getFullairportNameTR() {
		return fullairportNameTR;
	}

	public void setFullairportNameTR(String fullairportNameTR) {
		this.fullairportNameTR = fullairportNameTR;
	}

	public String getFullairportNameEN() {
		return fullairportNameEN;
	}

	public void setFullairportNameEN(String fullairportNameEN) {
		this.fullairportNameEN = fullairportNameEN;
	}

	public String getAirportName() {
		return airportName;
	}

	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}

	public String getCityNameTR() {
		return cityNameTR;
	}

	public void setCityNameTR(String cityNameTR) {
		this.cityNameTR = cityNameTR;
	}

	public String getCityNameEN() {
		return cityNameEN;
	}

	public void setCityNameEN(String cityNameEN) {
		this.cityNameEN = cityNameEN;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setBackgroundImageUrl(String backgroundImageUrl) {
		this.backgroundImageUrl = backgroundImageUrl;
	}

	public String getBackgroundImageUrl() {
		return backgroundImageUrl;
	}

	public void setBackgroundImageVersion(String backgroundImageVersion) {
		this.backgroundImageVersion = backgroundImageVersion;
	}

	public String getBackgroundImageVersion() {
		return backgroundImageVersion;
	}

	/**
	 * Returns null if the asset cannot be opened or the top-level JSON fails to parse, because the
	 * list is only created after the "airports" array is found. If a later entry lacks a key, the
	 * JSONException is caught and the airports added so far are returned.
	 */
	public static ArrayList<Airport> getAllAirpots(Activity context) {
		BufferedReader reader = null;
		ArrayList<Airport> airports = null;
		try {

			InputStream is = context.getApplicationContext().getAssets()
					.open("airports.json");

			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// Lines are joined without separators; the newlines are dropped before parsing.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			String jsonString = sb.toString();

			JSONObject jsonObject = new JSONObject(jsonString);

			JSONArray airportArray = jsonObject.getJSONArray("airports");
			airports = new ArrayList<Airport>();

			// Every key below is read with getString, so an entry missing any of them ends the
			// loop through the JSONException catch.
			for (int i = 0; i < airportArray.length(); i++) {
				JSONObject airportObject = airportArray.getJSONObject(i);

				String _airportName = airportObject.getString("airportName");
				String _fullName = airportObject.getString("fullairportNameTR");
				String _fullNameEN = airportObject.getString("fullairportNameEN");
				String _cityNameTR = airportObject.getString("cityNameTR");
				String _cityNameEN = airportObject.getString("cityNameEN");
				String _code = airportObject.getString("code");
				String _color = airportObject.getString("color");
				String _latitude = airportObject.getString("latitude");
				String _longitude = airportObject.getString("longitude");

				Airport _airport = new Airport();
				_airport.setAirportName(_airportName);
				_airport.setFullairportNameTR(_fullName);
				_airport.setFullairportNameEN(_fullNameEN);
				_airport.setCityNameTR(_cityNameTR);
				_airport.setCityNameEN(_cityNameEN);
				_airport.setCode(_code);
				_airport.setColor(_color);
				// The colour string must be three comma-separated integers. A bad value throws a
				// runtime exception that the IOException and JSONException catches do not stop.
				_airport.setRGBCode(_color);
				_airport.setLatitude(_latitude);
				_airport.setLongitude(_longitude);

				airports.add(_airport);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return airports;
	}

	public int getRGBCode() {
		return rgbCode;
	}

	/**
	 * Example: "255,128,0" splits into three tokens and gives Color.rgb(255, 128, 0), which is
	 * 0xFFFF8000 with full alpha. Fewer than three tokens throws ArrayIndexOutOfBoundsException,
	 * and a token with spaces or letters throws NumberFormatException. Any tokens after the third
	 * are ignored.
	 */
	public void setRGBCode(String code) {

		String[] tokens = code.split(",");
		rgbCode = Color.rgb(Integer.parseInt(tokens[0]),
				Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2]));
	}

	public int getWeatherDegree() {
		return weatherDegree;
	}

	public void setWeatherDegree(int weatherDegree) {
		this.weatherDegree = weatherDegree;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

}
