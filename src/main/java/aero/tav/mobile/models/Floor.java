/*
 * Name and count pair, fixed at construction since it has no setters.
 */
package aero.tav.mobile.models;

public class Floor {

	private String name;
	private int count;

	public Floor(String name, int count) {
		this.name = name;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}
}
