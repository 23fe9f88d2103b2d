/*
 * Holds one label's name and labelID, both strings, set as given with no checks.
 */
package aero.tav.mobile.models;

public class Label {

	private String name;
	private String labelID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLabelID(String labelID) {
		this.labelID = labelID;
	}
}
