/*
 * Holds one tool hit as icon, title, subtitle and linkID strings, the same shape as SearchedPage;
 * SearchResult keeps the two in separate lists.
 */
package aero.tav.mobile.models;

public class SearchedTool {

	private String icon;
	private String title;
	private String subTitle;
	private String linkID;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getLinkID() {
		return linkID;
	}

	public void setLinkID(String linkID) {
		this.linkID = linkID;
	}
}
