/*
 * Binds a list of Poi objects to list rows: each row shows the point's text in Turkish or English,
 * set in the medium typeface, and its picture loaded with Picasso. Rows are inflated once and then
 * reused through convertView. Each bind therefore sets the text, the typeface and the image again,
 * so a recycled row keeps nothing from its earlier position.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Poi;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * IndoorLocationPoiAdapter Class
 * 
 * Adapter class where the point of interest items of the indoor location screen come from.
 */
public class IndoorLocationPoiAdapter extends BaseAdapter{

	private Activity currentActivity;
	/**
	 * Held by reference, so getCount and getItem read the caller's list directly; edits by the
	 * caller show up once the adapter is notified.
	 */
	private ArrayList<Poi> pois;
	private LayoutInflater layoutInflater;
	private TavMobileApplication tavMobileApplication;
	
	public IndoorLocationPoiAdapter(Activity currentActivity, TavMobileApplication application, ArrayList<Poi> pois){

		this.pois = pois;
		this.currentActivity = currentActivity;
		this.tavMobileApplication = application;
		layoutInflater = (LayoutInflater) currentActivity.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return pois.size();
	}

	@Override
	public Object getItem(int position) {
		return pois.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Poi poi = (Poi) getItem(position);
		// sekli ayarlayıp gerekli değerleri verelim.
		if (convertView == null) {	
			convertView = layoutInflater.inflate(R.layout.list_with_poi_item, parent, false); 
		}
		
		TextView poiTextView = (TextView) convertView.findViewById(R.id.poiTextView);
		String poiText;
		
		// Only the exact string "TR" selects the Turkish text; any other value, including
		// lowercase "tr", falls back to the English text.
		if (TavMobileManager.getApplicationLanguage().equals("TR"))
			poiText = poi.getText();
		else
			poiText = poi.getTextEN();
		
		poiTextView.setText(poiText);
		poiTextView.setTypeface(tavMobileApplication.getMediumTypeface());
		
		ImageView poiImageView = (ImageView) convertView.findViewById(R.id.poiImageView);
		
		// Picture paths of four characters or fewer are not loaded, and a reused row's picture is cleared.
		if (poi.getPicture().length() > 4) {
			Picasso.with(currentActivity).load(poi.getPicture()).into(poiImageView);
		} else {
			// Cancelling first stops a load that an earlier row started for this recycled view
			// from filling it with that row's picture after the drawable is cleared.
			Picasso.with(currentActivity).cancelRequest(poiImageView);
			poiImageView.setImageDrawable(null);
		}
		
		return convertView;
	}

}
