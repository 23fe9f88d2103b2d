/*
 * Builds the horizontal pager in code and exposes it through a static field, so other code can
 * move it with moveNext and movePrevious without a fragment reference.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;
import aero.tav.mobile.adapter.FragmentsClassesPagerAdapter;
import aero.tav.mobile.components.DepthPageTransformer;
import aero.tav.mobile.events.EventBus;
import aero.tav.mobile.events.PageChangedEvent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Centre page of the vertical pager. Holds the horizontal pager of flights (0), home (1) and guide
 * (2), starting on home. Vertical paging is allowed only while home is shown, so every page change
 * is posted as a PageChangedEvent.
 */
public class CentralCompositeFragment extends Fragment {

	private static final int HOME_PAGE = 1;

	/**
	 * The latest pager created by any instance; it becomes null once that view is destroyed.
	 */
	private static ViewPager smartViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewPager viewPager = new ViewPager(getActivity());
		viewPager.setId(R.id.fragment_composite_central_pager);

		List<Class<? extends Fragment>> pages = new ArrayList<Class<? extends Fragment>>();
		pages.add(FlightInfoFragment.class);
		pages.add(HomeFragment.class);
		pages.add(MoreFragment.class);

		viewPager.setAdapter(new FragmentsClassesPagerAdapter(getChildFragmentManager(), getActivity(), pages));
		// All three pages stay created: the tour and the static update methods reach into the
		// pages on either side.
		viewPager.setOffscreenPageLimit(pages.size() - 1);
		viewPager.setPageTransformer(true, new DepthPageTransformer());
		// Set before the listener is added, so the starting page posts no PageChangedEvent.
		viewPager.setCurrentItem(HOME_PAGE, false);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// True only for home. For example, swiping to flights (0) posts false.
				EventBus.getInstance().post(new PageChangedEvent(position == HOME_PAGE));
			}
		});

		smartViewPager = viewPager;
		return viewPager;
	}

	@Override
	public void onDestroyView() {
		// Clears the field only if it still points at this fragment's own pager, so a newer
		// instance's pager survives.
		if (smartViewPager == getView()) {
			smartViewPager = null;
		}
		super.onDestroyView();
	}

	public static ViewPager getSmartViewPager() {
		return smartViewPager;
	}

	public static void moveNext() {
		if (smartViewPager != null) {
			// ViewPager clamps the index, so calling this on the last page stays there.
			smartViewPager.setCurrentItem(smartViewPager.getCurrentItem() + 1, true);
		}
	}

	public static void movePrevious() {
		if (smartViewPager != null) {
			smartViewPager.setCurrentItem(smartViewPager.getCurrentItem() - 1, true);
		}
	}
}
