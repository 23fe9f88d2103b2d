/*
 * Supplies the pages of a welcome ViewPager, one page per prompt string, each an inflated layout
 * showing its prompt. Pages are added to the pager when created and removed when destroyed, and
 * the inflated view itself serves as the page key.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.R;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TavMobileWelcomePagerAdapter extends PagerAdapter{
	LayoutInflater inflater;
	String[] promptTexts;

	public TavMobileWelcomePagerAdapter(Context context,String[] promptTexts){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.promptTexts = promptTexts;
	}

	@Override
	public boolean isViewFromObject(View view, Object object){
		// instantiateItem returns the view itself, so an identity check matches a page to its key;
		// the cast assumes the layout's root is a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position){
		// Inflated without attaching to the container, because the next lines add it to the pager
		// explicitly.
		View itemView = inflater.inflate(R.layout.fragment_welcome_page, container, false);
		TextView prompt = (TextView) itemView.findViewById(R.id.welcomePrompt);
		prompt.setText(promptTexts[position]);
		((ViewPager) container).addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount(){
		// The page count equals the number of prompts, so positions run from 0 to
		// promptTexts.length - 1 and always index a prompt.
		return promptTexts.length;
	}

}
