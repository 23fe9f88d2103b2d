// Stand-in for BeyondAR's world (com.beyondar.android.world.World): the user's geo position and the objects around
// it. It computes each geo object's distance from the user and tells its plugins when anything changes.
package com.beyondar.android.world;

import android.content.Context;
import android.location.Location;

import com.beyondar.android.plugin.WorldPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class World {

	private final List<BeyondarObject> beyondarObjects = new ArrayList<BeyondarObject>();
	private final List<WorldPlugin> plugins = new ArrayList<WorldPlugin>();
	private int defaultImage;
	private double latitude;
	private double longitude;

	public World(Context context) {
	}

	public void setDefaultImage(int defaultImage) {
		this.defaultImage = defaultImage;
	}

	public int getDefaultImage() {
		return defaultImage;
	}

	public void setGeoPosition(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		for (BeyondarObject beyondarObject : beyondarObjects) {
			computeDistance(beyondarObject);
		}
		notifyPlugins();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void addBeyondarObject(BeyondarObject beyondarObject) {
		beyondarObject.world = this;
		beyondarObjects.add(beyondarObject);
		computeDistance(beyondarObject);
		notifyPlugins();
	}

	public List<BeyondarObject> getBeyondarObjects() {
		return Collections.unmodifiableList(beyondarObjects);
	}

	public void addPlugin(WorldPlugin plugin) {
		plugins.add(plugin);
		plugin.setup(this);
	}

	void onObjectMoved(BeyondarObject beyondarObject) {
		computeDistance(beyondarObject);
		notifyPlugins();
	}

	private void computeDistance(BeyondarObject beyondarObject) {
		if (beyondarObject instanceof GeoObject) {
			GeoObject geoObject = (GeoObject) beyondarObject;
			float[] results = new float[1];
			Location.distanceBetween(latitude, longitude, geoObject.getLatitude(), geoObject.getLongitude(), results);
			beyondarObject.distanceFromUser = results[0];
		}
	}

	private void notifyPlugins() {
		for (WorldPlugin plugin : plugins) {
			plugin.onWorldChanged(this);
		}
	}
}
