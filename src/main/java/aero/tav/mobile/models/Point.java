/*
 * Holds one map point: an id, a latitude and longitude, a title and a titleTR, an image, a rate,
 * and a webpage with a webpageTR, all strings stored as given.
 */
package aero.tav.mobile.models;

public class Point {

	private String id;
	/**
	 * Coordinates and rate are text, so callers must parse them before plotting or sorting; any
	 * string is accepted, including an empty one.
	 */
	private String latitude;
	private String longitude;
	private String title;
	private String titleTR;
	private String image;
	private String rate;
	private String webpage;
	private String webpageTR;

	/**
	 * The id's accessors are getID and setID, not getId and setId.
	 */
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleTR() {
		return titleTR;
	}

	public void setTitleTR(String titleTR) {
		this.titleTR = titleTR;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getWebpage() {
		return webpage;
	}

	public void setWebpage(String webpage) {
		this.webpage = webpage;
	}

	public String getWebpageTR() {
		return webpageTR;
	}

	public void setWebpageTR(String webpageTR) {
		this.webpageTR = webpageTR;
	}
}
