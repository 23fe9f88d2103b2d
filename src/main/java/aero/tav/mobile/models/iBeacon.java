/*
 * Groups a list of Beacon objects under one udid string, together with a count. The count is set
 * separately and is never derived from the list size.
 */
package aero.tav.mobile.models;

import java.util.ArrayList;

public class iBeacon {
	private String				udid;
	private ArrayList<Beacon>	beacons;
	private int					count;

	public String getUDID() {
		return udid;
	}

	public void setUDID(String udid) {
		this.udid = udid;
	}

	public void setBeacons(ArrayList<Beacon> beacons) {
		this.beacons = beacons;
	}

	public ArrayList<Beacon> getBeacons() {
		return beacons;
	}

	public void setCount(int Count) {
		this.count = Count;
	}

	public int getCount() {
		return count;
	}
}
