// Stand-in for the Google Maps marker image (com.google.android.gms.maps.model.BitmapDescriptor): the drawable
// resource the stand-in map draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Only this stub exposes the resource id; the real BitmapDescriptor has no such getter.
	 */
	public int getResourceId() {
		return resourceId;
	}
}
