/*
 * Restyles the rows of an ArrayAdapter over an array for use in a spinner. The closed view shows
 * white 14 sp text; the drop-down rows show white 15 sp text with 10 px padding. Both are
 * left-aligned in the application's medium typeface, read from TavMobileManager. Both methods
 * build their row with ArrayAdapter.getView, so the drop-down also uses the simple_spinner_item
 * layout.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.TavMobileManager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * TavMobileCustomSpinnerAdapter Class
 * 
 * Spinner adapter that shows its items in white text with the application's medium typeface.
 */
public class TavMobileCustomSpinnerAdapter<T> extends ArrayAdapter<T> {

	public TavMobileCustomSpinnerAdapter(Context context, T[] objects) {

		// ArrayAdapter shows each element's toString() value in the text1 view of this layout.
		super(context, android.R.layout.simple_spinner_item, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = super.getView(position, convertView, parent);
		
		TextView tv = (TextView) v.findViewById(android.R.id.text1);
		tv.setTextColor(Color.WHITE);
		
		// With a single argument, setTextSize uses sp units.
		tv.setTextSize(14);
		tv.setGravity(Gravity.LEFT);
		tv.setTypeface(TavMobileManager.getTavMobileApplication().getMediumTypeface());
		
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		View v = super.getView(position, convertView, parent);
		
		final TextView tv = (TextView) v.findViewById(android.R.id.text1);

		tv.setTextColor(Color.WHITE);
		
		// The listener returns false for every event, so touches still reach the spinner's own
		// item selection; press and release both keep the text white.
		v.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_UP) {
					tv.setTextColor(Color.WHITE);
					return false;
				}
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					tv.setTextColor(Color.WHITE);
					return false;
				}
								
				return false;
			}
		});
		
		tv.setTextSize(15);
		tv.setGravity(Gravity.LEFT);
		// This padding is in raw pixels, not dp, so its visual size depends on screen density.
		tv.setPadding(10, 10, 10, 10);
		tv.setTypeface(TavMobileManager.getTavMobileApplication().getMediumTypeface());
		
		return v;
	}
}
