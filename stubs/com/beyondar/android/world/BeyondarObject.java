// Stand-in for BeyondAR's world object (com.beyondar.android.world.BeyondarObject): id, name, its distance from
// the user (computed by its World) and the screen position the stand-in view gave it.
package com.beyondar.android.world;

import com.beyondar.android.util.math.geom.Point3;

public class BeyondarObject {

	private final long id;
	private String name;
	private final Point3 screenPositionCenter = new Point3();
	double distanceFromUser;
	World world;

	public BeyondarObject(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getDistanceFromUser() {
		return distanceFromUser;
	}

	public Point3 getScreenPositionCenter() {
		return screenPositionCenter;
	}
}
