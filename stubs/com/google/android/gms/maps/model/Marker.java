// Stand-in for a Google Maps marker (com.google.android.gms.maps.model.Marker): one marker the stand-in map keeps.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;
	private final float rotation;

	/**
	 * Fixed once built: unlike the real Marker, it has no setters and no remove.
	 */
	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
		icon = options.getIcon();
		rotation = options.getRotation();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public float getRotation() {
		return rotation;
	}
}
