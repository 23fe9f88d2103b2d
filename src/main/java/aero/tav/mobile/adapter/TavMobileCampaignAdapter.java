/*
 * Binds Campaign objects to rows that show a square image loaded with Picasso, a title in the
 * light typeface and a bottom overlay. One row, chosen through setSelectedItemPosition, is drawn
 * expanded: its overlay and title are 160 dp tall and the play button is visible. Every other row
 * is collapsed to 30 dp, with its overlay closed and the play button gone. The overlay and the
 * play button both open TavMobileManager's campaign dialog for that row's campaign.
 * setSelectedItemPosition does not notify, so a new selection shows only when the rows are bound
 * again.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.components.WorkaroundView;
import aero.tav.mobile.models.Campaign;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * TavMobileCampaignAdapter Class
 * 
 * Adapter class where the items in the Campaign screen come from.
 */
public class TavMobileCampaignAdapter extends BaseAdapter {

	private Activity currentActivity;
	private ArrayList<Campaign> campaigns;
	private LayoutInflater layoutInflater;
	private TavMobileApplication tavMobileApplication;
	/**
	 * -1 means no row is expanded, since no position equals it.
	 */
	private int selectedItemPosition;

	public TavMobileCampaignAdapter(Activity currentActivity,
			TavMobileApplication application, ArrayList<Campaign> campaigns) {

		this.campaigns = campaigns;
		this.currentActivity = currentActivity;
		this.tavMobileApplication = application;
		layoutInflater = (LayoutInflater) currentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedItemPosition = -1;

	}

	public void setSelectedItemPosition(int selectedItemPosition) {
		this.selectedItemPosition = selectedItemPosition;
	}

	@Override
	public int getCount() {
		// With a null list the count is zero, so no row is requested and getItem never reads the
		// list.
		return campaigns != null ? campaigns.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return campaigns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Final so the click listeners below can capture this row's campaign; they are replaced on
		// every bind, so a recycled view never opens a previous row's campaign.
		final Campaign campaign = (Campaign) getItem(position);

		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.list_with_campaign_item, parent, false);
		}

		// A null entry leaves the view as it was inflated, or as another row last bound it.
		if (campaign != null) {
			ImageView squareImageView = (ImageView) convertView
					.findViewById(R.id.squareImageView);

			final WorkaroundView overlayView = (WorkaroundView) convertView
					.findViewById(R.id.overlayView);

			final TextView campaignTitleTextView = (TextView) convertView
					.findViewById(R.id.campaignTitleTextView);

			ImageButton playImageButton = (ImageButton) convertView
					.findViewById(R.id.playImageButton);

			if (selectedItemPosition == position) {
				// Heights are given in dp and converted to pixels with the display density, e.g.
				// 160 at density 2.0 gives 320 px; the int cast drops any fraction.
				overlayView
						.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								(int) (160 * tavMobileApplication
										.getDisplayMetrics().density),
								Gravity.BOTTOM));

				// Gravity.FILL lets the title fill the 160 dp area of the expanded row instead of
				// sitting at its bottom.
				campaignTitleTextView.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								(int) (160 * tavMobileApplication
										.getDisplayMetrics().density),
								Gravity.FILL));

				playImageButton.setVisibility(View.VISIBLE);
			}
			else {
				overlayView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						(int) (30 * tavMobileApplication.getDisplayMetrics().density),
						Gravity.BOTTOM));
				// Only the collapsed branch resets the overlay's open flag; the expanded branch
				// leaves the flag as it was.
				overlayView.setIsOpen(false);
				campaignTitleTextView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						(int) (30 * tavMobileApplication.getDisplayMetrics().density),
						Gravity.BOTTOM));
				playImageButton.setVisibility(View.GONE);
			}

			overlayView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TavMobileManager
							.displayCampaignDialog(TavMobileManager
									.getTavMobileActivity(), campaign);
				}
			});

			playImageButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TavMobileManager
					.displayCampaignDialog(TavMobileManager
							.getTavMobileActivity(), campaign);
				}
			});

			// Picasso replaces any pending load for the same ImageView, so a recycled row ends up
			// with this campaign's image.
			Picasso.with(currentActivity)
					.load(campaign.getCampaignImagePath())
					.into(squareImageView);
			campaignTitleTextView.setTypeface(tavMobileApplication
					.getLightTypeface());
			campaignTitleTextView.setText(campaign.getTitle());
		}

		return convertView;
	}
}
