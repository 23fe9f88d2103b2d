/*
 * Holds one weather reading: current, maximum and minimum temperature, a main condition, a
 * description, an icon, and sunrise and sunset times. Every value is a string stored as given;
 * nothing here converts units or parses the times, so display or arithmetic code must parse them
 * first.
 */
package aero.tav.mobile.models;

public class Weather {

	private String temp;
	private String tempMax;
	private String tempMin;
	private String tempMain;
	private String sunrise;
	private String sunset;
	private String tempDescription;
	/**
	 * icon is stored as text; how it maps to an image is up to the caller.
	 */
	private String icon;

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getTempMax() {
		return tempMax;
	}

	public void setTempMax(String tempMax) {
		this.tempMax = tempMax;
	}

	public String getTempMin() {
		return tempMin;
	}

	public void setTempMin(String tempMin) {
		this.tempMin = tempMin;
	}

	public String getTempMain() {
		return tempMain;
	}

	public void setTempMain(String tempMain) {
		this.tempMain = tempMain;
	}

	public String getSunrise() {
		return sunrise;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public void setSunset(String sunset) {
		this.sunset = sunset;
	}

	public String getTempDescription() {
		return tempDescription;
	}

	public void setTempDescription(String tempDescription) {
		this.tempDescription = tempDescription;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
