/*
 * Shows a selectable category list whose rows are HashMaps with the keys "name", "nametr" and
 * "checked", where "checked" holds "true" or "false" as text. Rows alternate between two
 * translucent black backgrounds, show the Turkish or English name by application language, and
 * mirror the flag in a radio button. Tapping either the radio button or the row replaces that
 * row's map with a copy holding the flipped flag, then calls notifyDataSetChanged to redraw. The
 * list sits in a public static field, so other code can read the selections from it.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * TavMobileCategoriesAdapter Class
 * 
 * Adapter class where the items in the Choosing Categories screen come from.
 */
public class TavMobileCategoriesAdapter extends BaseAdapter {

	private static final String TAG = "ListAdapter";
	private Activity activity;
	/**
	 * Static and assigned by the constructor, so the list from the most recently created adapter
	 * is the one every instance reads and writes.
	 */
	public static ArrayList<HashMap<String, String>> categories; // ArrayList for the list items.
	private LayoutInflater inflater = null;

	public TavMobileCategoriesAdapter(Activity a,
			ArrayList<HashMap<String, String>> data) {
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		categories = data;
	}

	public int getCount() {
		return categories.size();
	}

	public Object getItem(int position) {
		// Returns the index itself, not the map; callers read row data through categories.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int pos, View view, ViewGroup parent) {
		
		if (view == null)
			view = inflater.inflate(R.layout.list_with_category_item, null);

		RelativeLayout backgroundRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.backgroundRelativeLayout);
		// Even positions get the lighter A0 alpha and odd ones the darker D2, e.g. rows 0 and 2
		// are light while rows 1 and 3 are dark.
		if(pos % 2 == 0) {
			backgroundRelativeLayout.setBackgroundColor(Color.parseColor("#A0000000"));
		} else {
			backgroundRelativeLayout.setBackgroundColor(Color.parseColor("#D2000000"));
		}

		TextView categoryNameTextView = (TextView) view.findViewById(R.id.categoryNameTextView);
		if(TavMobileManager.getApplicationLanguage().equals("TR"))
			categoryNameTextView.setText(categories.get(pos).get("nametr"));
		else
			categoryNameTextView.setText(categories.get(pos).get("name"));
		

		RadioButton radioButton = (RadioButton) view
				.findViewById(R.id.radiobutton);
		// Every map needs a "checked" value; if the key is missing, get returns null and this
		// equals call throws.
		if (categories.get(pos).get("checked").equals("true")) {
			radioButton.setChecked(true);
		} else {
			radioButton.setChecked(false);
		}

		radioButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (categories.get(pos).get("checked").equals("true")) {

					// A new map replaces the old one, so any key other than the three copied here
					// is dropped from the row.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", categories.get(pos).get("name"));
					map.put("nametr", categories.get(pos).get("nametr"));
					map.put("checked", "false");
					categories.set(pos, map);
					
					// Rebinds the rows so the radio button shows the flipped value.
					notifyDataSetChanged();

				} else {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", categories.get(pos).get("name"));
					map.put("nametr", categories.get(pos).get("nametr"));
					map.put("checked", "true");
					categories.set(pos, map);
					
					notifyDataSetChanged();

				}

			}
		});

		// Performs the same toggle as the radio button, so a tap anywhere on the row flips the
		// flag.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (categories.get(pos).get("checked").equals("true")) {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", categories.get(pos).get("name"));
					map.put("nametr", categories.get(pos).get("nametr"));
					map.put("checked", "false");
					categories.set(pos, map);
					
					notifyDataSetChanged();
				} else {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", categories.get(pos).get("name"));
					map.put("nametr", categories.get(pos).get("nametr"));
					map.put("checked", "true");
					categories.set(pos, map);
					
					notifyDataSetChanged();

				}

			}
		});

		return view;

	}

}
