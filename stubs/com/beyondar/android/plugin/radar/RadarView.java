// Stand-in for BeyondAR's radar view (com.beyondar.android.plugin.radar.RadarView): draws the user in the centre,
// north up, and a dot for each geo object of the plugin's world within the plugin's maximum distance.
package com.beyondar.android.plugin.radar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.GeoObject;

public class RadarView extends View {

	RadarWorldPlugin plugin;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		float density = getResources().getDisplayMetrics().density;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(120, 0, 0, 0));
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(160, 255, 255, 255));
		canvas.drawCircle(cx, cy, radius - 1, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, 2 * density, paint);

		if (plugin == null || plugin.world == null || plugin.maxDistance <= 0) {
			return;
		}
		float[] results = new float[2];
		for (BeyondarObject beyondarObject : plugin.world.getBeyondarObjects()) {
			if (!(beyondarObject instanceof GeoObject) || beyondarObject.getDistanceFromUser() > plugin.maxDistance) {
				continue;
			}
			GeoObject geoObject = (GeoObject) beyondarObject;
			Location.distanceBetween(plugin.world.getLatitude(), plugin.world.getLongitude(), geoObject.getLatitude(),
					geoObject.getLongitude(), results);
			double bearing = Math.toRadians(results[1]);
			float scaled = (float) (results[0] / plugin.maxDistance * radius);
			paint.setColor(plugin.getListColor(RadarWorldPlugin.LIST_TYPE_DEFAULT));
			canvas.drawCircle(cx + (float) Math.sin(bearing) * scaled, cy - (float) Math.cos(bearing) * scaled,
					plugin.getListDotRadius(RadarWorldPlugin.LIST_TYPE_DEFAULT) * density, paint);
		}
	}
}
