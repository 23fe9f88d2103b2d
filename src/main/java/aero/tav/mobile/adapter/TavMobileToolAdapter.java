/*
 * Adapts a list of GroupItem menu entries and their ChildItem children to an
 * AnimatedExpandableListView. Each group row shows a drawable icon, an arrow and a Turkish or
 * English name, and each child row shows its name. Expanding a group collapses every other
 * expanded group. Tapping a child dispatches on its link ID: four IDs open a full-screen
 * MapsFragment dialog. Any other ID first needs a connection, then either moves MainActivity to
 * the flight track screen with "INT" or "DOM", or looks up a Page and moves to the map page.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.components.AnimatedExpandableListView;
import aero.tav.mobile.enums.MapType;
import aero.tav.mobile.enums.ScreenType;
import aero.tav.mobile.fragments.MapsFragment;
import aero.tav.mobile.models.ChildItem;
import aero.tav.mobile.models.GroupItem;
import aero.tav.mobile.models.Page;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Bu sınıf menüde yer alan ToolsMenu itemleri için kullanılmaktadır.
 * 
 */
public class TavMobileToolAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	/**
	 * Groups in display order; every groupPosition the list passes in indexes this list, and
	 * childPosition indexes that group's child list.
	 */
	private ArrayList<GroupItem> toolMenus;
	private LayoutInflater layoutInflater;
	private Activity currentActivity;
	private TavMobileApplication tavMobileApplication;
	/**
	 * The list this adapter feeds; onGroupExpanded reads and collapses its groups directly.
	 */
	private AnimatedExpandableListView drawerMenuListView;

	/**
	 * The tools list is stored as given, not copied; the inflater comes from the activity's
	 * LAYOUT_INFLATER_SERVICE.
	 */
	public TavMobileToolAdapter(AnimatedExpandableListView listView, Activity activity, TavMobileApplication application, ArrayList<GroupItem> tools) {
		this.drawerMenuListView = listView;
		this.toolMenus = tools;
		this.currentActivity = activity;
		this.tavMobileApplication=application;
		layoutInflater = (LayoutInflater) currentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return toolMenus.get(groupPosition).getChildItems().get(childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return toolMenus.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return toolMenus.size();
	}

	/**
	 * Walks every group and collapses each expanded one other than groupPosition, so opening group
	 * 2 while group 0 is open leaves only group 2 expanded; the base adapter is told of the
	 * expansion afterwards.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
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

		final GroupItem groupItem = (GroupItem) this.getGroup(groupPosition);

		// A recycled row may be passed in, so every property below is set on each call, not only
		// after inflation, or the row would keep the previous group's look.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.list_with_more_group_item, null);
		}

		// Both colours are black with different alpha: 0xB2 is 178/255, about 70% opaque, for an
		// expanded group, and 0xA0 is 160/255, about 63%, for a collapsed one.
		if (isExpanded) {
			convertView.setBackgroundColor(0xB2000000);
		} else {
			convertView.setBackgroundColor(0xA0000000);
		}

		ImageView arrowImageView = (ImageView) convertView
				.findViewById(R.id.arrowImageView);
		ImageView groupIconImageView = (ImageView) convertView
				.findViewById(R.id.groupIconImageView);

		Context ctx = groupIconImageView.getContext();
		String packageName = ctx.getPackageName();

		// The icon is stored as a file name, so ".png" is stripped and the rest is looked up as a
		// drawable in the app's package; for example "info.png" becomes the drawable named "info".
		// getIdentifier returns 0 when no drawable has that name.
		String image = groupItem.getIcon().replace(".png", "");
		int resID = ctx.getResources().getIdentifier(image, "drawable",
				packageName);
		groupIconImageView.setImageResource(resID);
		// The icon is tinted with the selected airport's colour, as are all the arrows below.
		groupIconImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());

		// A group with no children gets a right arrow; a group with children gets an up arrow
		// while expanded and a down arrow while collapsed.
		if (getRealChildrenCount(groupPosition) == 0) {
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView
					.setImageResource(R.drawable.phone_sidemenu_right_arrow);
			arrowImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
		} else {
			arrowImageView.setVisibility(View.VISIBLE);
			if (isExpanded) {
				arrowImageView.setImageResource(R.drawable.phone_sidemenu_up_arrow);
				arrowImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
			} else {
				arrowImageView
						.setImageResource(R.drawable.phone_sidemenu_down_arrow);
				arrowImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
			}
		}

		TextView groupNameTextView = (TextView) convertView.findViewById(R.id.groupNameTextView);
		String name = "";
		// Only the exact code "TR" picks the Turkish name; every other language code falls back to
		// English.
		if (TavMobileManager.getApplicationLanguage().equals("TR")) {
			name = groupItem.getNameTR();
		} else {
			name = groupItem.getNameEN();
		}

		groupNameTextView.setText(name);
		groupNameTextView.setTypeface(tavMobileApplication.getBoldTypeface());
		return convertView;
	}

	/**
	 * The group ID is simply the position in toolMenus.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Counts children straight from the model; getGroupView uses this count to choose the arrow.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {
		return toolMenus.get(groupPosition).getChildItems().size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * The child ID is its position within its own group, so the same ID appears in different
	 * groups.
	 */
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

		final ChildItem childItem = (ChildItem) this.getChild(groupPosition,
				childPosition);

		// Child rows are recycled the same way as group rows.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.list_with_more_child_item, null);
		}

		TextView childNameTextView = (TextView) convertView
				.findViewById(R.id.childNameTextView);
		String name = "";
		if (TavMobileManager.getApplicationLanguage().equals("TR")) {
			name = childItem.getNameTR();
		} else {
			name = childItem.getNameEN();
		}

		childNameTextView.setText(name);
		childNameTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		// A new listener is set on each bind and replaces the one on a recycled row, so a tap
		// always acts on the child the row currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The four map IDs are tested before the connection check, so their dialogs open
				// even offline; each dialog is shown under its own fragment tag.
				if (childItem.getLinkID().equals("international-arrival")) {
					MapsFragment mapFragment = new MapsFragment();
					mapFragment
							.setMapType(MapType.mapTypeInternationalArrival);
					mapFragment.setStyle(DialogFragment.STYLE_NORMAL,
							R.style.FullScreenDialog);
					mapFragment.show(
							currentActivity.getFragmentManager(),
							"InternationalArrivalMapFragment");
				} else if (childItem.getLinkID()
						.equals("international-departure")) {
					MapsFragment mapFragment = new MapsFragment();
					mapFragment
							.setMapType(MapType.mapTypeInternationalDeparture);
					mapFragment.setStyle(DialogFragment.STYLE_NORMAL,
							R.style.FullScreenDialog);
					mapFragment.show(
							currentActivity.getFragmentManager(),
							"InternationalDepartureMapFragment");
				} else if (childItem.getLinkID().equals("domestic-arrival")) {
					MapsFragment mapFragment = new MapsFragment();
					mapFragment.setMapType(MapType.mapTypeDomesticArrival);
					mapFragment.setStyle(DialogFragment.STYLE_NORMAL,
							R.style.FullScreenDialog);
					mapFragment.show(
							currentActivity.getFragmentManager(),
							"DomesticArrivalMapFragment");
				} else if (childItem.getLinkID().equals("domestic-departure")) {
					MapsFragment mapFragment = new MapsFragment();
					mapFragment.setMapType(MapType.mapTypeDomesticDeparture);
					mapFragment.setStyle(DialogFragment.STYLE_NORMAL,
							R.style.FullScreenDialog);
					mapFragment.show(
							currentActivity.getFragmentManager(),
							"DomesticDepartureMapFragment");
				}

				else if(!TavMobileManager.hasConnection()){
					// Reached only when the link is not a map; with no connection a toast in the
					// app language is shown and no navigation happens.
					TavMobileManager
					.displaytoastmessage(currentActivity,
							TavMobileManager.getApplicationLanguage()
									.equals("TR") ? "Lütfen internet bağlantınızı kontrol ediniz"
									: "Please check your connection", true);
				}
				
				else if (childItem.getLinkID().equals("flighttrackInt")) {
					// Both flight-track IDs make the notification field visible, set the detail to
					// "INT" or "DOM", and then slide to the flight-track screen.
					MainActivity.visibleNotificationField();
					MainActivity.setFlightTrackDetail("INT");
					MainActivity.SlideToAbove(ScreenType.screenTypeFlightTrackPage);
				}

				else if (childItem.getLinkID().equals("flighttrackDom")) {
					MainActivity.visibleNotificationField();
					MainActivity.setFlightTrackDetail("DOM");
					MainActivity.SlideToAbove(ScreenType.screenTypeFlightTrackPage);
				}
				
				else {
					// Any other ID is resolved to a Page; when none is found the tap does nothing.
					Page page = TavMobileManager.getCurrentPage(childItem
							.getLinkID());
					if (page != null) {
						MainActivity.visibleNotificationField();
						MainActivity.setMapPage(page);
						MainActivity.SlideToAbove(ScreenType.screenTypeMapPage);
					}

				}
			}
		});

		return convertView;
	}
}
