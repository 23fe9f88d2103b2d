/*
 * Plain holder for one tracked flight: airline codes, name and image, flight number, origin and
 * destination each as a Tr and an En string with a latitude and longitude, an afsKey, a category
 * code, a leg, and the stad, etad and atad times. Every field is a string set as given, with no
 * parsing or checks, and each reads null until set.
 */
package aero.tav.mobile.models;

public class FlightTrack {

	private String airlineIata;
	private String flightNumber;
	private String airlineName;
	/**
	 * Origin and destination each come as a pair, originTr/originEn and
	 * destinationTr/destinationEn, set and read independently; nothing fills one from the other.
	 */
	private String originTr;
	private String originEn;
	private String destinationTr;
	private String destinationEn;
	private String afsKey;
	private String airlineIcao;
	private String airlineImage;
	private String categoryCode;
	private String flightLeg;
	/**
	 * stad, etad and atad are stored as the text given; nothing here parses them or orders one
	 * against another, so any comparison is up to the caller.
	 */
	private String stad;
	private String etad;
	private String atad;
	/**
	 * Coordinates are strings, so any map or distance code must parse all four first; this class
	 * accepts any text, including an empty string.
	 */
	private String originLatitude;
	private String originLongitude;
	private String destinationLatitude;
	private String destinationLongitude;

	public String getAirlineIata() {
		return airlineIata;
	}

	public void setAirlineIata(String airlineIata) {
		this.airlineIata = airlineIata;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public String getAirlineName() {
		return airlineName;
	}

	public void setAirlineName(String airlineName) {
		this.airlineName = airlineName;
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

	public void setAfsKey(String afsKey) {
		this.afsKey = afsKey;
	}

	public void setAirlineIcao(String airlineIcao) {
		this.airlineIcao = airlineIcao;
	}

	public void setAirlineImage(String airlineImage) {
		this.airlineImage = airlineImage;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setFlightLeg(String flightLeg) {
		this.flightLeg = flightLeg;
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

	public void setAtad(String atad) {
		this.atad = atad;
	}

	public String getOriginLatitude() {
		return originLatitude;
	}

	public void setOriginLatitude(String originLatitude) {
		this.originLatitude = originLatitude;
	}

	public String getOriginLongitude() {
		return originLongitude;
	}

	public void setOriginLongitude(String originLongitude) {
		this.originLongitude = originLongitude;
	}

	public String getDestinationLatitude() {
		return destinationLatitude;
	}

	public void setDestinationLatitude(String destinationLatitude) {
		this.destinationLatitude = destinationLatitude;
	}

	public String getDestinationLongitude() {
		return destinationLongitude;
	}

	public void setDestinationLongitude(String destinationLongitude) {
		this.destinationLongitude = destinationLongitude;
	}
}
