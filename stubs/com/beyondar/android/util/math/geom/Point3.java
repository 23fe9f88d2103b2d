// Stand-in for BeyondAR's point type (com.beyondar.android.util.math.geom.Point3), the screen position of an object.
package com.beyondar.android.util.math.geom;

public class Point3 {

	public float x;
	public float y;
	public float z;

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
