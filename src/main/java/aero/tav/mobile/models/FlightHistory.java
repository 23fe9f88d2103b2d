/*
 * Holds one logged flight entry: most of Flight's route and airline fields plus weather, distance,
 * duration, a language code and an integer log id. It has no loader; it is filled through its
 * setters. As in Flight, setAirlineImage stores a full URL built from a file name.
 */
package aero.tav.mobile.models;

import aero.tav.mobile.TavMobileManager;

public class FlightHistory {

	/**
	 * Compared with Flight, this class has no carousel, check-in, gate or remark fields. It adds
	 * weather, weatherIcon, weatherDescription, distance, duration and languageCode, all as
	 * Strings.
	 */
	private String airportCode, afsKey, flightNumber, airlineIata, airlineName,
			airlineImage, stad, etad, originIata, originTr, originEn,
			destinationIata, destinationTr, destinationEn, flightType,
			flightLeg, weather, weatherIcon, weatherDescription, distance,
			duration, languageCode;
	/**
	 * logID defaults to 0 until setLogID is called.
	 */
	private int logID;

	public int getLogID() {
		return logID;
	}

	public void setLogID(int logID) {
		this.logID = logID;
	}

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
	 * Prefixes AIRLINE_IMAGE_URL and replaces ".gif" with ".png", so "PC.gif" becomes
	 * AIRLINE_IMAGE_URL + "PC.png". Passing a value read back from getAirlineImage would add the
	 * prefix a second time, so copy the raw file name, not the getter result.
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
	 * weather is a String, unlike Airport's int weatherDegree, so no numeric conversion happens on
	 * storage.
	 */
	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

	public String getWeatherDescription() {
		return weatherDescription;
	}

	public void setWeatherDescription(String weatherDescription) {
		this.weatherDescription = weatherDescription;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * languageCode is stored as given; nothing in this class uses it to choose between the Tr and
	 * En fields.
	 */
	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

}
