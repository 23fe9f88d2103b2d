/*
 * Holds one category of a translator: its name, its id as a string, and its labels. The label list
 * is stored and returned as the same object, not copied.
 */
package aero.tav.mobile.models;

import java.util.ArrayList;

public class TranslatorCategory {

	private ArrayList<Label> labels;
	private String categoryName;
	private String categoryID;

	public ArrayList<Label> getLabels() {
		return labels;
	}

	public void setLabels(ArrayList<Label> labels) {
		this.labels = labels;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}
}
