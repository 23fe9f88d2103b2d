/*
 * Adapts TranslatorCategory groups and their Label children to an AnimatedExpandableListView, and
 * speaks translated phrases aloud. Each child row shows a label's name, a sound icon and the
 * destination-language text that TavMobileManager supplies for that group and child position.
 * Tapping the icon speaks the text through a TextToSpeech engine. Only one engine serves a list:
 * an adapter built for a list that already holds one of these adapters takes over its engine, and
 * shutdownSpeech shuts down the engine of whichever such adapter the list holds. As in the tool
 * menu, expanding one group collapses the others.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.components.AnimatedExpandableListView;
import aero.tav.mobile.models.Label;
import aero.tav.mobile.models.TranslatorCategory;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class TavMobileTranslatorAdapter extends
		AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private ArrayList<TranslatorCategory> translatorCategories;
	private LayoutInflater layoutInflater;
	private Activity currentActivity;
	private TavMobileApplication tavMobileApplication;
	private AnimatedExpandableListView drawerMenuListView;
	/**
	 * Either created in the constructor or taken over from the adapter the list held before.
	 */
	private TextToSpeech textToSpeech;

	public TavMobileTranslatorAdapter(AnimatedExpandableListView listView,
			Activity activity, TavMobileApplication application,
			ArrayList<TranslatorCategory> categories) {
		this.drawerMenuListView = listView;
		this.translatorCategories = categories;
		this.currentActivity = activity;
		this.tavMobileApplication = application;
		layoutInflater = (LayoutInflater) currentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// An adapter that replaces the list's earlier one takes over its engine, which is shut down
		// with the screen.
		if (listView.getExpandableListAdapter() instanceof TavMobileTranslatorAdapter) {
			// The early return skips creating a second engine; the inherited engine keeps the
			// language it was last set to.
			textToSpeech = ((TavMobileTranslatorAdapter) listView.getExpandableListAdapter()).textToSpeech;
			return;
		}

		// The engine is set to UK English once initialisation reports any status other than ERROR.
		textToSpeech = new TextToSpeech(currentActivity,
				new TextToSpeech.OnInitListener() {

					@Override
					public void onInit(int status) {
						if (status != TextToSpeech.ERROR) {
							textToSpeech.setLanguage(Locale.UK);
						}
					}
				});
	}

	/** Shuts down the speech engine of the list's adapter, once its screen is destroyed. */
	public static void shutdownSpeech(ExpandableListView listView) {
		// Does nothing for a null list or for a list whose adapter is of another type.
		if (listView != null && listView.getExpandableListAdapter() instanceof TavMobileTranslatorAdapter)
			((TavMobileTranslatorAdapter) listView.getExpandableListAdapter()).textToSpeech.shutdown();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return translatorCategories.get(groupPosition).getLabels()
				.get(childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return translatorCategories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return translatorCategories.size();
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// Same rule as the tool menu: every other expanded group collapses before the base adapter
		// handles the expansion.
		for (int i = 0; i < getGroupCount(); i++) {
			if (groupPosition != i && drawerMenuListView.isGroupExpanded(i)) {
				drawerMenuListView.collapseGroup(i);
			}
		}
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		final TranslatorCategory translatorCategory = (TranslatorCategory) this
				.getGroup(groupPosition);

		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.list_with_translator_group_item, null);
		}

		// Black at about 70% opacity when expanded and about 63% when collapsed, matching the tool
		// menu rows.
		if (isExpanded) {
			convertView.setBackgroundColor(0xB2000000);
		} else {
			convertView.setBackgroundColor(0xA0000000);
		}

		TextView categoryNameTextView = (TextView) convertView
				.findViewById(R.id.translateCategoryNameTextView);
		// The category name is drawn in the selected airport's colour.
		categoryNameTextView.setText(translatorCategory.getCategoryName());
		categoryNameTextView.setTextColor(TavMobileManager.getSelectedAirport()
				.getRGBCode());

		ImageView arrowImageView = (ImageView) convertView
				.findViewById(R.id.translateArrowImageView);

		// The arrow choice is the same as the tool menu: right when there are no labels, otherwise
		// up or down by expansion.
		if (getRealChildrenCount(groupPosition) == 0) {
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView
					.setImageResource(R.drawable.phone_sidemenu_right_arrow);
			arrowImageView.setColorFilter(TavMobileManager.getSelectedAirport()
					.getRGBCode());
		} else {
			arrowImageView.setVisibility(View.VISIBLE);
			if (isExpanded) {
				arrowImageView
						.setImageResource(R.drawable.phone_sidemenu_up_arrow);
				arrowImageView.setColorFilter(TavMobileManager
						.getSelectedAirport().getRGBCode());
			} else {
				arrowImageView
						.setImageResource(R.drawable.phone_sidemenu_down_arrow);
				arrowImageView.setColorFilter(TavMobileManager
						.getSelectedAirport().getRGBCode());
			}
		}

		return convertView;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		return translatorCategories.get(groupPosition).getLabels().size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Child rows may be recycled, so the name, icon, text and listener are all set again on
		// each call.
		Label label = (Label) this.getChild(groupPosition, childPosition);

		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.list_with_translator_child_item, null);
		}

		TextView childNameTextView = (TextView) convertView
				.findViewById(R.id.translateChildNameTextView);
		childNameTextView.setText(label.getName());

		ImageView soundImageView = (ImageView) convertView
				.findViewById(R.id.soundImageView);
		soundImageView.setImageResource(R.drawable.icon_sound);
		soundImageView.setColorFilter(TavMobileManager.getSelectedAirport()
				.getRGBCode());

		final TextView translateDestinationLanguageTextView = (TextView) convertView
				.findViewById(R.id.translateDestinationLanguageTextView);
		// The translation comes from TavMobileManager by group and child position, not from the
		// Label object.
		translateDestinationLanguageTextView.setText(TavMobileManager
				.getDestinationLabel(groupPosition, childPosition));

		// The listener reads the text view when tapped, so it speaks whatever the row shows at
		// that moment.
		soundImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = translateDestinationLanguageTextView.getText()
						.toString();
				// Lowercasing uses English rules so a code like "IT" always becomes "it", even on
				// a device whose default locale lowercases "I" to a dotless letter.
				Locale locale = new Locale(
						TavMobileManager.destinationLanguageCode.toLowerCase(Locale.ENGLISH));
				// The language is set before every speak call, because the destination language
				// may have changed since the last tap; QUEUE_FLUSH drops any speech still queued
				// so the latest tap plays at once.
				textToSpeech.setLanguage(locale);
				textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
			}
		});

		return convertView;
	}
}
