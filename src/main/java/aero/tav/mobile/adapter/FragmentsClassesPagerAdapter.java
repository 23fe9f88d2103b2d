/*
 * Supplies a FragmentPagerAdapter with one page per Fragment class in a list, creating each page
 * from its class name when the pager first asks for that position.
 */
package aero.tav.mobile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentsClassesPagerAdapter extends FragmentPagerAdapter {
	
	private Context mContext;
	/**
	 * Page order follows this list: its size is the page count and each index maps to one page.
	 */
	private List<Class<? extends Fragment>> mPagesClasses;

	public FragmentsClassesPagerAdapter(FragmentManager fm, Context context,
			List<Class<? extends Fragment>> pagesClasses) {
		super(fm);
		mPagesClasses = pagesClasses;
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		// Each listed class needs a public no-argument constructor, because instantiate builds it
		// by name.
		return Fragment.instantiate(mContext,
				mPagesClasses.get(position)
						.getName());
	}

	@Override
	public int getCount() {
		return mPagesClasses.size();
	}

}
