/*
 * Groups a colour name, a total and a list of Floor entries; nothing keeps total equal to the sum
 * of the floor counts, and setFloors stores the caller's list itself, not a copy.
 */
package aero.tav.mobile.models;

import java.util.ArrayList;

public class CarParkStatus {

	private String colorName;
	private int total;
	private ArrayList<Floor> floors;

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<Floor> getFloors() {
		return floors;
	}

	public void setFloors(ArrayList<Floor> floors) {
		this.floors = floors;
	}
}
