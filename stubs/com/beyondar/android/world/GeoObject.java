// Stand-in for BeyondAR's geo-located object (com.beyondar.android.world.GeoObject).
package com.beyondar.android.world;

public class GeoObject extends BeyondarObject {

	private double latitude;
	private double longitude;

	public GeoObject(long id) {
		super(id);
	}

	public void setGeoPosition(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		if (world != null) {
			world.onObjectMoved(this);
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
