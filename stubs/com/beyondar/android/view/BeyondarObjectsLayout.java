// Part of the BeyondAR stand-in: what BeyondarFragmentSupport shows instead of the camera and the 3D scene. A plain
// top-down view with the user in the centre and north up: each object within the maximum distance is placed by
// its bearing and distance from the user, shown through the BeyondarViewAdapter (or the world's default image when
// there is no adapter), and a click on it is reported to the listener.
package com.beyondar.android.view;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beyondar.android.util.math.geom.Point3;
import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.GeoObject;
import com.beyondar.android.world.World;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BeyondarObjectsLayout extends FrameLayout {

	private World world;
	private BeyondarViewAdapter adapter;
	private OnClickBeyondarObjectListener listener;
	private float maxDistance = 100f;
	private final Map<BeyondarObject, View> shownViews = new HashMap<BeyondarObject, View>();

	public BeyondarObjectsLayout(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(40, 40, 40));
		addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
					post(new Runnable() {
						@Override
						public void run() {
							render();
						}
					});
				}
			}
		});
	}

	public void setWorld(World world) {
		this.world = world;
		render();
	}

	public void setBeyondarViewAdapter(BeyondarViewAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		shownViews.clear();
		render();
	}

	public void setOnClickBeyondarObjectListener(OnClickBeyondarObjectListener listener) {
		this.listener = listener;
	}

	public void setMaxDistance(float maxDistance) {
		this.maxDistance = maxDistance;
		render();
	}

	public void render() {
		if (world == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Map<BeyondarObject, View> stillShown = new HashMap<BeyondarObject, View>();
		float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
		for (final BeyondarObject beyondarObject : world.getBeyondarObjects()) {
			if (beyondarObject.getDistanceFromUser() > maxDistance) {
				continue;
			}
			// BeyondAR projects each object from its 3D position through the camera, but here the
			// centre comes only from the flat bearing and distance, and z is always 0.
			Point3 centre = beyondarObject.getScreenPositionCenter();
			float[] offset = offsetFromUser(beyondarObject, radius);
			centre.x = getWidth() / 2f + offset[0];
			centre.y = getHeight() / 2f + offset[1];
			centre.z = 0;

			View reusedView = shownViews.remove(beyondarObject);
			View view;
			Point3 position = centre;
			if (adapter != null) {
				adapter.position = null;
				view = adapter.getView(beyondarObject, reusedView, this);
				if (adapter.position != null) {
					position = adapter.position;
				}
			} else {
				view = reusedView != null ? reusedView : new ImageView(getContext());
				((ImageView) view).setImageResource(world.getDefaultImage());
			}
			if (view == null) {
				continue;
			}
			if (view != reusedView) {
				if (reusedView != null) {
					removeView(reusedView);
				}
				if (view.getParent() != null) {
					((FrameLayout) view.getParent()).removeView(view);
				}
				addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// BeyondAR may pass several objects under the touched point, but here the
						// list always holds just the clicked one.
						listener.onClickBeyondarObject(new ArrayList<BeyondarObject>(Collections.singletonList(beyondarObject)));
					}
				}
			});
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			view.setTranslationX(position.x - view.getMeasuredWidth() / 2f);
			view.setTranslationY(position.y - view.getMeasuredHeight() / 2f);
			stillShown.put(beyondarObject, view);
		}
		for (View gone : shownViews.values()) {
			removeView(gone);
		}
		shownViews.clear();
		shownViews.putAll(stillShown);
	}

	private float[] offsetFromUser(BeyondarObject beyondarObject, float radius) {
		if (!(beyondarObject instanceof GeoObject) || maxDistance <= 0) {
			return new float[] { 0, 0 };
		}
		GeoObject geoObject = (GeoObject) beyondarObject;
		float[] results = new float[2];
		Location.distanceBetween(world.getLatitude(), world.getLongitude(), geoObject.getLatitude(), geoObject.getLongitude(), results);
		double bearing = Math.toRadians(results[1]);
		float scaled = (float) (results[0] / maxDistance * radius);
		return new float[] { (float) (Math.sin(bearing) * scaled), (float) (-Math.cos(bearing) * scaled) };
	}
}
