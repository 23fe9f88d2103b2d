// Stand-in for BeyondAR's AR fragment (com.beyondar.android.fragment.BeyondarFragmentSupport), a support Fragment.
// No camera and no 3D: it shows the world's objects within the maximum distance through the BeyondarViewAdapter
// in a plain top-down view (see BeyondarObjectsLayout) and reports clicks on them to the listener.
package com.beyondar.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beyondar.android.view.BeyondarObjectsLayout;
import com.beyondar.android.view.BeyondarViewAdapter;
import com.beyondar.android.view.OnClickBeyondarObjectListener;
import com.beyondar.android.world.World;

public class BeyondarFragmentSupport extends Fragment {

	private BeyondarObjectsLayout objectsLayout;
	private World world;
	private BeyondarViewAdapter adapter;
	private OnClickBeyondarObjectListener listener;
	private float maxDistanceToRender = 100f;
	private boolean showFPS;

	public BeyondarFragmentSupport() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		objectsLayout = new BeyondarObjectsLayout(inflater.getContext());
		objectsLayout.setOnClickBeyondarObjectListener(listener);
		objectsLayout.setMaxDistance(maxDistanceToRender);
		objectsLayout.setBeyondarViewAdapter(adapter);
		objectsLayout.setWorld(world);
		return objectsLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		objectsLayout = null;
	}

	public void setWorld(World world) {
		this.world = world;
		if (objectsLayout != null) {
			objectsLayout.setWorld(world);
		}
	}

	public void setBeyondarViewAdapter(BeyondarViewAdapter adapter) {
		this.adapter = adapter;
		if (objectsLayout != null) {
			objectsLayout.setBeyondarViewAdapter(adapter);
		}
	}

	public void setOnClickBeyondarObjectListener(OnClickBeyondarObjectListener listener) {
		this.listener = listener;
		if (objectsLayout != null) {
			objectsLayout.setOnClickBeyondarObjectListener(listener);
		}
	}

	public void setMaxDistanceToRender(float maxDistanceToRender) {
		this.maxDistanceToRender = maxDistanceToRender;
		if (objectsLayout != null) {
			objectsLayout.setMaxDistance(maxDistanceToRender);
		}
	}

	/**
	 * Kept only: the stand-in draws no frames continuously, so there is no frame rate to show.
	 */
	public void showFPS(boolean showFPS) {
		this.showFPS = showFPS;
	}
}
