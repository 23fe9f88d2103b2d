// Stand-in for a Google Maps polygon (com.google.android.gms.maps.model.Polygon): one polygon the stand-in map keeps.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polygon {

	private final List<LatLng> points;
	private final int strokeColor;

	/**
	 * Fixed once built: unlike the real Polygon, it has no setters and no remove.
	 */
	public Polygon(PolygonOptions options) {
		points = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
		strokeColor = options.getStrokeColor();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getStrokeColor() {
		return strokeColor;
	}
}
