// Stand-in for BeyondAR's radar plugin (com.beyondar.android.plugin.radar.RadarWorldPlugin): connects a World to a
// RadarView, with the radar's maximum distance and the colour and dot radius of each object list.
package com.beyondar.android.plugin.radar;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;

import com.beyondar.android.plugin.WorldPlugin;
import com.beyondar.android.world.World;

public class RadarWorldPlugin implements WorldPlugin {

	static final int LIST_TYPE_DEFAULT = 0;

	World world;
	private RadarView radarView;
	double maxDistance = 100;
	private final SparseIntArray listColors = new SparseIntArray();
	private final SparseIntArray listDotRadius = new SparseIntArray();

	public RadarWorldPlugin(Context context) {
	}

	@Override
	public void setup(World world) {
		this.world = world;
		invalidateRadar();
	}

	@Override
	public void onWorldChanged(World world) {
		invalidateRadar();
	}

	public void setRadarView(RadarView radarView) {
		if (this.radarView != null) {
			this.radarView.plugin = null;
		}
		this.radarView = radarView;
		if (radarView != null) {
			radarView.plugin = this;
		}
		invalidateRadar();
	}

	public void setMaxDistance(double maxDistance) {
		this.maxDistance = maxDistance;
		invalidateRadar();
	}

	public void setListColor(int listType, int color) {
		listColors.put(listType, color);
		invalidateRadar();
	}

	public void setListDotRadius(int listType, int radius) {
		listDotRadius.put(listType, radius);
		invalidateRadar();
	}

	int getListColor(int listType) {
		return listColors.get(listType, Color.WHITE);
	}

	int getListDotRadius(int listType) {
		return listDotRadius.get(listType, 2);
	}

	private void invalidateRadar() {
		if (radarView != null) {
			radarView.postInvalidate();
		}
	}
}
