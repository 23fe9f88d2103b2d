/*
 * Holds one "others" search hit as four strings: description, title, subtitle and staticPageID.
 * The id is text here, while Page stores staticPageID as an int.
 */
package aero.tav.mobile.models;

public class Others {

	private String description;
	private String title;
	private String staticPageID;
	private String subTitle;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStaticPageID(String staticPageID) {
		this.staticPageID = staticPageID;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
}
