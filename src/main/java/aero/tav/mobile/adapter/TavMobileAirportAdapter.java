/*
 * Binds Airport objects to main menu rows, each showing the airport's name in the bold typeface,
 * in Turkish or English by application language. The row whose code matches TavMobileManager's
 * selected airport gets that airport's own colour, 0.7 alpha and the flight-info icon. Every other
 * row keeps the translucent black default at full alpha and shows no icon. Because rows are
 * reused, each bind sets the background, alpha and icon in both cases.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Airport;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * TavMobileAirportAdapter Class
 * 
 * Adapter class where the airport items in the Main Menu come from.
 */
public class TavMobileAirportAdapter extends BaseAdapter{

	private Activity currentActivity;
	private ArrayList<Airport> airports;
	private LayoutInflater layoutInflater;
	private TavMobileApplication tavMobileApplication;
	
	public TavMobileAirportAdapter(Activity currentActivity, TavMobileApplication application, ArrayList<Airport> airports){

		this.airports = airports;
		this.currentActivity = currentActivity;
		this.tavMobileApplication = application;
		layoutInflater = (LayoutInflater) currentActivity.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return airports.size();
	}

	@Override
	public Object getItem(int position) {
		return airports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Airport airport = (Airport) getItem(position);
		// sekli ayarlayıp gerekli değerleri verelim.
		if (convertView == null) {	
			convertView = layoutInflater.inflate(R.layout.list_with_airport_item, parent, false); 
		}
		
		// Hepsi için yarı saydam siyah varsayılan.
		convertView.setBackgroundColor(0xA0000000);
		
		TextView airportanameTextView = (TextView) convertView.findViewById(R.id.airportnameTextView);
		
		String airportName;
		
		// replace is case-sensitive and removes every occurrence but keeps the space before it,
		// e.g. "ANKARA AIRPORT" becomes "ANKARA ".
		if (TavMobileManager.getApplicationLanguage().equals("TR"))
			airportName = airport.getFullairportNameTR().replace("HAVALİMANI", "");
		else
			airportName = airport.getFullairportNameEN().replace("AIRPORT", "");
		
		airportanameTextView.setText(airportName);
		airportanameTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		ImageView airportIconImageView = (ImageView) convertView.findViewById(R.id.airportIconImageView);
		
		// Seçili havalimanı için özel mat renk, ikonu uçuş bilgisi ikonu.
		if (airport.getCode().equals(TavMobileManager.getSelectedAirport().getCode())) {
			// The selected airport's getRGBCode value is passed straight to setBackgroundColor as
			// a colour int.
			convertView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
			// setAlpha fades the whole row, including its text and icon, not just the background;
			// the else branch restores 1 on reused rows.
			convertView.setAlpha(0.7f);
			airportIconImageView.setImageResource(R.drawable.icon_flight_info);
		} else {
			convertView.setAlpha(1);
			airportIconImageView.setImageDrawable(null);
		}
		
		return convertView;
	}

}
