/*
 * Describes one static page: title, subtitle, description, a file name with an int version number,
 * a staticPageID, and separate header images for phone and tablet. Values are stored as given.
 */
package aero.tav.mobile.models;

public class Page {

	private String title;
	private String fileName;
	/**
	 * versionNumber and staticPageID are ints and read 0 until set; the other fields read null.
	 */
	private int versionNumber;
	/**
	 * The phone and tablet header images are separate fields, so setting one leaves the other
	 * unchanged.
	 */
	private String headerImageForPhone;
	private String description;
	private int staticPageID;
	private String subtitle;
	private String headerImageForTablet;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getHeaderImageForPhone() {
		return headerImageForPhone;
	}

	public void setHeaderImageForPhone(String headerImageForPhone) {
		this.headerImageForPhone = headerImageForPhone;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStaticPageID(int staticPageID) {
		this.staticPageID = staticPageID;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setHeaderImageForTablet(String headerImageForTablet) {
		this.headerImageForTablet = headerImageForTablet;
	}
}
