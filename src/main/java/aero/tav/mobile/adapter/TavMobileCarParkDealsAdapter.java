/*
 * Binds CarParkDeal objects to rows that show a title, a description and a price, each in the bold
 * typeface. Views are reused through convertView, and all three texts are set on every bind, so a
 * reused row shows no stale data from its earlier position.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.models.CarParkDeal;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * TavMobileCarParkDealsAdapter Class
 * 
 * Adapter class where the items in the Car Park Deals screen come from.
 */
public class TavMobileCarParkDealsAdapter extends BaseAdapter{

	private Activity currentActivity;
	private ArrayList<CarParkDeal> carParkDeals;
	private LayoutInflater layoutInflater;
	private TavMobileApplication tavMobileApplication;
	
	/**
	 * The list is stored itself, not a copy.
	 */
	public TavMobileCarParkDealsAdapter(Activity currentActivity, TavMobileApplication application, ArrayList<CarParkDeal> carParkDeals){

		this.carParkDeals = carParkDeals;
		this.currentActivity = currentActivity;
		this.tavMobileApplication = application;
		layoutInflater = (LayoutInflater) currentActivity.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Reads the shared list live; after the caller edits it, notifyDataSetChanged makes the
		// list view ask for this count again.
		return carParkDeals.size();
	}

	@Override
	public Object getItem(int position) {
		return carParkDeals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The list view passes positions from 0 to getCount()-1, so the cast from getItem's Object
		// returns this row's deal.
		CarParkDeal carParkDeal = (CarParkDeal) getItem(position);
		// sekli ayarlayıp gerekli değerleri verelim.
		if (convertView == null) {	
			convertView = layoutInflater.inflate(R.layout.list_with_car_park_deal_item, parent, false); 
		}
		
		// Each of the three ids must exist in list_with_car_park_deal_item; otherwise findViewById
		// returns null and the setText after it throws NullPointerException.
		TextView carParkTitleTextView = (TextView) convertView.findViewById(R.id.carParkTitleTextView);
		carParkTitleTextView.setText(carParkDeal.getTitle());
		carParkTitleTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		TextView carParkDescriptionTextView = (TextView) convertView.findViewById(R.id.carParkDescriptionTextView);
		carParkDescriptionTextView.setText(carParkDeal.getDescription());
		carParkDescriptionTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		TextView carParkPriceTextView = (TextView) convertView.findViewById(R.id.carParkPriceTextView);
		carParkPriceTextView.setText(carParkDeal.getPrice());
		carParkPriceTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		return convertView;
	}

}
