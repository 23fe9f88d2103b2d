/*
 * Holds the text shown for one point of interest: a picture, city and country, four weather
 * values, a distance and a gate with its coordinates. It is a plain container with paired getters
 * and setters that store and return values unchanged, so any formatting or parsing is left to the
 * code that fills or reads it.
 */
package aero.tav.mobile.models;

public class ARDetailInformation {

	/**
	 * All eleven values are Strings, even the gate coordinates and the distance, so callers must
	 * parse them before doing arithmetic. Each one stays null until its setter is called.
	 */
	private String image,city,country,weatherIcon,weatherAvg,weatherMax,weatherLow,distance,gate,gateLatitude,gateLongitude;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

	public String getWeatherAvg() {
		return weatherAvg;
	}

	public void setWeatherAvg(String weatherAvg) {
		this.weatherAvg = weatherAvg;
	}

	public String getWeatherMax() {
		return weatherMax;
	}

	public void setWeatherMax(String weatherMax) {
		this.weatherMax = weatherMax;
	}

	public String getWeatherLow() {
		return weatherLow;
	}

	public void setWeatherLow(String weatherLow) {
		this.weatherLow = weatherLow;
	}

	public String getGate() {
		return gate;
	}

	public void setGate(String gate) {
		this.gate = gate;
	}

	public String getGateLatitude() {
		return gateLatitude;
	}

	public void setGateLatitude(String gateLatitude) {
		this.gateLatitude = gateLatitude;
	}

	public String getGateLongitude() {
		return gateLongitude;
	}

	public void setGateLongitude(String gateLongitude) {
		this.gateLongitude = gateLongitude;
	}

}
