/*
 * Pairs a language string with its list of Page entries; setPage stores the given list itself, and
 * getPage returns that same list.
 */
package aero.tav.mobile.models;

import java.util.ArrayList;

public class LanguagePage {

	private String language;
	private ArrayList<Page> page;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public ArrayList<Page> getPage() {
		return page;
	}

	public void setPage(ArrayList<Page> page) {
		this.page = page;
	}
}
