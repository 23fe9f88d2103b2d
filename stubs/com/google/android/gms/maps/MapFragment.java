// Stand-in for the Google Maps fragment (com.google.android.gms.maps.MapFragment): a framework Fragment whose view
// draws the GoogleMap's polygons and markers on a plain background (Web Mercator around the camera target, no
// tiles, no network). getMapAsync answers on the main thread once the view exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

	private MapCanvasView mapView;
	private GoogleMap googleMap;
	private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();

	public MapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapCanvasView(inflater.getContext());
		googleMap = new GoogleMap(new Runnable() {
			@Override
			public void run() {
				if (mapView != null) {
					mapView.invalidate();
				}
			}
		});
		mapView.map = googleMap;
		mapView.post(new Runnable() {
			@Override
			public void run() {
				deliverPending();
			}
		});
		return mapView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mapView = null;
		googleMap = null;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		pendingCallbacks.add(callback);
		if (mapView != null) {
			mapView.post(new Runnable() {
				@Override
				public void run() {
					deliverPending();
				}
			});
		}
	}

	private void deliverPending() {
		if (googleMap == null) {
			return;
		}
		List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(pendingCallbacks);
		pendingCallbacks.clear();
		for (OnMapReadyCallback callback : callbacks) {
			callback.onMapReady(googleMap);
		}
	}

	static class MapCanvasView extends View {

		private static final float TILE_DP = 256f;

		GoogleMap map;
		private final float density;
		private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		MapCanvasView(Context context) {
			super(context);
			density = context.getResources().getDisplayMetrics().density;
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(3 * density);
			dotPaint.setColor(Color.RED);
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(12 * density);
			setBackgroundColor(Color.rgb(232, 238, 242));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (map == null) {
				return;
			}
			CameraPosition camera = map.getCameraPosition();
			for (Polygon polygon : map.getPolygons()) {
				Path path = new Path();
				List<LatLng> points = polygon.getPoints();
				for (int i = 0; i < points.size(); i++) {
					PointF p = toScreen(points.get(i), camera);
					if (i == 0) {
						path.moveTo(p.x, p.y);
					} else {
						path.lineTo(p.x, p.y);
					}
				}
				path.close();
				// Only the outline is drawn, in the polygon's stroke colour and always 3 dp wide,
				// where Google Maps also fills the polygon and uses its own stroke width.
				linePaint.setColor(polygon.getStrokeColor());
				canvas.drawPath(path, linePaint);
			}
			for (Marker marker : map.getMarkers()) {
				if (marker.getPosition() == null) {
					continue;
				}
				PointF p = toScreen(marker.getPosition(), camera);
				Bitmap icon = marker.getIcon() != null
						? BitmapFactory.decodeResource(getResources(), marker.getIcon().getResourceId()) : null;
				if (icon != null) {
					canvas.save();
					canvas.rotate(marker.getRotation(), p.x, p.y);
					// Centres the icon on the position and turns it about that centre, where
					// Google Maps anchors a marker at its bottom centre by default.
					canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
					canvas.restore();
				} else {
					// A small red dot stands in for the default pin that Google Maps draws.
					canvas.drawCircle(p.x, p.y, 6 * density, dotPaint);
				}
				if (marker.getTitle() != null) {
					// Draws every title beside its marker, where Google Maps shows a title only in
					// an info window once the marker is tapped.
					canvas.drawText(marker.getTitle(), p.x + 8 * density, p.y - 8 * density, textPaint);
				}
			}
		}

		private PointF toScreen(LatLng latLng, CameraPosition camera) {
			double worldSize = TILE_DP * density * Math.pow(2, camera.zoom);
			PointF point = project(latLng, worldSize);
			PointF centre = project(camera.target, worldSize);
			return new PointF(getWidth() / 2f + point.x - centre.x, getHeight() / 2f + point.y - centre.y);
		}

		private static PointF project(LatLng latLng, double worldSize) {
			double x = (latLng.longitude + 180.0) / 360.0 * worldSize;
			double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latLng.latitude))));
			double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
			return new PointF((float) x, (float) y);
		}
	}
}
