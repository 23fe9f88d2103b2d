/*
 * Plain data holder for one beacon campaign: the beacon fields it is tied to, its display texts,
 * image path, link, and start and end dates. Setters store values as given, and nothing is checked
 * or parsed here.
 */
package aero.tav.mobile.models;

public class Advertisement {

	/**
	 * Identifier of the campaign record; it is 0 until set.
	 */
	private int beaconAdvertisementId;
	private String uuid;
	/**
	 * major and minor are kept as strings, so any comparison with them is a string comparison.
	 */
	private String major;
	private String minor;
	/**
	 * An int with no unit given here; it is 0 until set.
	 */
	private int distance;
	private String title;
	private String subtitle;
	private String description;
	private String advertisementImagePath;
	private String advertisementLink;
	/**
	 * Dates are kept as the received text; nothing here parses or compares them.
	 */
	private String startDate;
	private String endDate;

	public int getBeaconAdvertisementId() {
		return beaconAdvertisementId;
	}

	public void setBeaconAdvertisementId(int beaconAdvertisementId) {
		this.beaconAdvertisementId = beaconAdvertisementId;
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAdvertisementImagePath() {
		return advertisementImagePath;
	}

	public void setAdvertisementImagePath(String advertisementImagePath) {
		this.advertisementImagePath = advertisementImagePath;
	}

	public String getAdvertisementLink() {
		return advertisementLink;
	}

	public void setAdvertisementLink(String advertisementLink) {
		this.advertisementLink = advertisementLink;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
