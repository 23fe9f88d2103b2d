/*
 * Binds Currency objects to rate rows showing the currency name, the forex buying value and the
 * forex selling value, all in the bold typeface. Backgrounds alternate between two translucent
 * blacks by position. Every bind sets the background and all three texts, so reused rows carry
 * nothing over from earlier positions.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.models.Currency;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * TavMobileCurrencyAdapter Class
 * 
 * Adapter class where the items in the Currency Rate screen come from.
 */
public class TavMobileCurrencyAdapter extends BaseAdapter{

	private Activity currentActivity;
	/**
	 * Read live by getCount and getItem; the adapter keeps no copy of the list.
	 */
	private ArrayList<Currency> currencies;
	private LayoutInflater layoutInflater;
	private TavMobileApplication tavMobileApplication;
	
	public TavMobileCurrencyAdapter(Activity currentActivity, TavMobileApplication application, ArrayList<Currency> currencies){

		this.currencies = currencies;
		this.currentActivity = currentActivity;
		this.tavMobileApplication = application;
		layoutInflater = (LayoutInflater) currentActivity.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return currencies.size();
	}

	@Override
	public Object getItem(int position) {
		return currencies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Currency currency = (Currency) getItem(position);
		// sekli ayarlayıp gerekli değerleri verelim.
		if (convertView == null) {	
			convertView = layoutInflater.inflate(R.layout.list_with_currency_item, parent, false); 
		}
		

		// The stripe depends on the position, not the item: position 0 gets #A0000000 and position
		// 1 gets #D2000000, whatever currency lands there.
		if(position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#A0000000"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#D2000000"));
		}

		TextView currencyNameTextView = (TextView) convertView.findViewById(R.id.currencyNameTextView);
		currencyNameTextView.setText(currency.getCurrencyName());
		currencyNameTextView.setTypeface(tavMobileApplication.getBoldTypeface());
		
		TextView forexBuyingTextView = (TextView) convertView.findViewById(R.id.forexBuyingTextView);
		// The buying and selling values are shown exactly as returned; no formatting or rounding
		// happens here.
		forexBuyingTextView.setText(currency.getForexBuying());
		forexBuyingTextView.setTypeface(tavMobileApplication.getBoldTypeface());
		
		TextView forexSellingTextView = (TextView) convertView.findViewById(R.id.forexSellingTextView);
		forexSellingTextView.setText(currency.getForexSelling());
		forexSellingTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		return convertView;
	}

}
