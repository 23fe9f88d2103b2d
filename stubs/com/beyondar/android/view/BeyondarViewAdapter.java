// Stand-in for BeyondAR's view adapter (com.beyondar.android.view.BeyondarViewAdapter): gives the view shown for
// each object; setPosition says where on the screen that view goes (its centre).
package com.beyondar.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beyondar.android.util.math.geom.Point3;
import com.beyondar.android.world.BeyondarObject;

public abstract class BeyondarViewAdapter {

	protected final Context context;
	Point3 position;

	public BeyondarViewAdapter(Context context) {
		this.context = context;
	}

	public abstract View getView(BeyondarObject beyondarObject, View reusedView, ViewGroup parent);

	public void setPosition(Point3 position) {
		this.position = position;
	}
}
