/*
 * Supplies Currency objects to the currency-type spinner, labelling each one as its code followed
 * by " - TL" in the bold typeface; for example, a code of USD shows "USD - TL". Only getView is
 * overridden, so the open drop-down uses BaseAdapter's default getDropDownView, which calls
 * getView and shows the same rows.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.models.Currency;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * TavMobileCurrencyTypeAdapter Class
 * 
 * Adapter class where the items in the Currency Type Spinner come from.
 */
public class TavMobileCurrencyTypeAdapter extends BaseAdapter{

	private Activity currentActivity;
	private ArrayList<Currency> currencies;
	private LayoutInflater layoutInflater;
	private TavMobileApplication tavMobileApplication;
	
	public TavMobileCurrencyTypeAdapter(Activity currentActivity, TavMobileApplication application, ArrayList<Currency> currencies){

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
		// Returns the Currency itself, so the spinner's selected item can be cast back to
		// Currency.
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
			convertView = layoutInflater.inflate(R.layout.list_with_currency_type_item, parent, false); 
		}
			
		TextView currencyTypeTextView = (TextView) convertView.findViewById(R.id.currencyTypeTextView);
		// The " - TL" suffix is fixed text and is added to every currency.
		currencyTypeTextView.setText(currency.getCurrencyCode() + " - TL");
		currencyTypeTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		return convertView;
		
	}

}
