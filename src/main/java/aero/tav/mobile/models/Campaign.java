/*
 * Plain holder for one campaign as text fields plus an int id: language code, image path, title,
 * subtitle, description, link, and start and end dates. The setters store values as given, with no
 * validation.
 */
package aero.tav.mobile.models;

public class Campaign {

	private String languageCode;
	private String campaignImagePath;
	private String title;
	/**
	 * The accessors are getCampaingID and setCampaingID, with the same spelling as the field; the
	 * id reads 0 until set.
	 */
	private int campaingID;
	private String subtitle;
	private String description;
	private String campaignLink;
	/**
	 * Start and end dates are held as the strings given; nothing here parses or compares them.
	 */
	private String startDate;
	private String endDate;

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getCampaignImagePath() {
		return campaignImagePath;
	}

	public void setCampaignImagePath(String campaignImagePath) {
		this.campaignImagePath = campaignImagePath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCampaingID() {
		return campaingID;
	}

	public void setCampaingID(int campaingID) {
		this.campaingID = campaingID;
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

	public String getCampaignLink() {
		return campaignLink;
	}

	public void setCampaignLink(String campaignLink) {
		this.campaignLink = campaignLink;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
