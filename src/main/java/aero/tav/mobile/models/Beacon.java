/*
 * Plain holder for a beacon's minor and major numbers, its address and its device name; the ints
 * read 0 and the strings null until set.
 */
package aero.tav.mobile.models;

public class Beacon {

	private int minor;
	private int major;
	private String address;
	private String deviceName;

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
