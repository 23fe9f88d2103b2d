/*
 * Feeds a two-level drawer menu of GroupItems, each holding ChildItems, to an
 * AnimatedExpandableListView. It implements that class's adapter, so children come from
 * getRealChildView and getRealChildrenCount. onGroupExpanded uses the stored list view to collapse
 * every other open group. Group rows show an icon found by resource name and an arrow chosen by
 * child count and expansion, both tinted with the selected airport's color. Clicking a child
 * either opens a link through an ACTION_VIEW intent or, for any unrecognised link id, loads a
 * static page through MainActivity's static methods.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.components.AnimatedExpandableListView;
import aero.tav.mobile.enums.ScreenType;
import aero.tav.mobile.models.ChildItem;
import aero.tav.mobile.models.GroupItem;
import aero.tav.mobile.models.Page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/** Sets the Android Menu drawer adapter. */
public class TavMobileMenuAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /** The groups. */
    private ArrayList<GroupItem> groups;

    /**
     * The list view this adapter feeds. onGroupExpanded can only collapse groups in this view, so
     * it should be the view the adapter is set on.
     */
    private AnimatedExpandableListView drawerMenuListView;

    /** The current activity. */
    private Activity currentActivity;

    /** The tav mobile application. */
    private TavMobileApplication tavMobileApplication;

    /** The layout inflater. */
    private LayoutInflater layoutInflater;

    /**
     * Instantiates a new tav mobile menu adapter.
     * 
     * @param currentActivity
     *            the current activity
     * @param tavMobileApplication
     *            the tav mobile application
     * @param groups
     *            the groups
     */
    public TavMobileMenuAdapter(AnimatedExpandableListView drawerMenuListView, Activity currentActivity, TavMobileApplication tavMobileApplication,
            ArrayList<GroupItem> groups) {
        // The list view, groups and activity are stored as given. The inflater is taken from the
        // activity.
        this.drawerMenuListView = drawerMenuListView;
        this.groups = groups;
        this.currentActivity = currentActivity;
        this.tavMobileApplication = tavMobileApplication;
        this.layoutInflater = (LayoutInflater) this.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group's getChildItems() list is indexed directly, with positions taken from the
        // list view.
        return groups.get(groupPosition).getChildItems().get(childPosition);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so ids repeat across groups: child 0 of
        // group 0 and child 0 of group 1 both give 0.
        return childPosition;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        // Every GroupItem is one top-level row, whether or not it has children.
        return groups.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        // The group id is its position: group 3 has id 3.
        return groupPosition;
    }

    // Keeps only one group expanded at a time.
    @Override
    public void onGroupExpanded(int groupPosition) {

        // Example: with groups 0 to 4 and group 1 open, expanding group 3 collapses group 1 and
        // leaves group 3 alone.
        for (int i = 0; i < getGroupCount(); i++) {
            if (groupPosition == i)
                continue;

            if (drawerMenuListView.isGroupExpanded(i)) {
                drawerMenuListView.collapseGroup(i);
            }

        }
        // Calling the base class last keeps its expand handling after the other groups have been
        // collapsed.
        super.onGroupExpanded(groupPosition);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.BaseExpandableListAdapter#getGroupView(int, boolean,
     * android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupItem group = (GroupItem) getGroup(groupPosition);
        if (view == null) {
            // With a null parent, the layout parameters on the XML root are not applied, and the
            // list view supplies its own.
            view = layoutInflater.inflate(R.layout.list_with_more_group_item, null);
        }

        if (isExpanded) {
            // Expanded and collapsed groups get different backgrounds. Both branches set one
            // because group rows are recycled.
            view.setBackgroundColor(0xB2000000);
        } else {
            view.setBackgroundColor(0xA0000000);
        }

        ImageView expandImageView = (ImageView) view.findViewById(R.id.arrowImageView);
        ImageView groupImageView = (ImageView) view.findViewById(R.id.groupIconImageView);

        Context context = groupImageView.getContext();
        // Icons are stored as file names. Removing ".png" leaves the drawable name, e.g.
        // "menu_home.png" becomes "menu_home". getIdentifier returns 0 when no drawable has that
        // name.
        String icon = group.getIcon().replace(".png", "");
        int id = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        groupImageView.setImageResource(id);
        // Icons are tinted with the selected airport's RGB code, so they follow the airport
        // choice.
        groupImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());

        // A group with no children gets the right arrow. A group with children gets the up arrow
        // when expanded and the down arrow when collapsed.
        if (getRealChildrenCount(groupPosition) == 0) {
            expandImageView.setVisibility(View.VISIBLE);
            expandImageView.setImageResource(R.drawable.phone_sidemenu_right_arrow);
            expandImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
        } else {
            expandImageView.setVisibility(View.VISIBLE);
            if (isExpanded) {
                expandImageView.setImageResource(R.drawable.phone_sidemenu_up_arrow);
                expandImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());

            } else {
                expandImageView.setImageResource(R.drawable.phone_sidemenu_down_arrow);
                expandImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());

            }
        }

        TextView groupTextView = (TextView) view.findViewById(R.id.groupNameTextView);
        // Group labels follow the same "TR" check as the rest of the menu, with English for any
        // other language.
        groupTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? group.getNameTR() : group.getNameEN());
        groupTextView.setTypeface(tavMobileApplication.getBoldTypeface());

        return view;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.ExpandableListAdapter#getChildView(int, int, boolean,
     * android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // group and child are final so the click listener below can capture them.
        final GroupItem group = (GroupItem) getGroup(groupPosition);

        final ChildItem child = (ChildItem) getChild(groupPosition, childPosition);

        if (view == null) {
            // The inflated row is reused for later children. Its text and click listener are
            // replaced on every call.
            view = layoutInflater.inflate(R.layout.list_with_more_child_item, null);
        }

        TextView childTextView = (TextView) view.findViewById(R.id.childNameTextView);
        childTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? child.getNameTR() : child.getNameEN());
        childTextView.setTypeface(tavMobileApplication.getBoldTypeface());

        // Set OnClick Listener
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The link id is read when the row is clicked, not when it is bound. Calling
                // equals on it requires it to be non-null.
                String linkId = child.getLinkID();

                // Three ids take their address from TavMobileManager.getSocialMediaLinks: the one
                // checked here and the two in the next test. Three more ids open fixed addresses.
                // Any other id is taken as a static page name.
                if (!linkId.equals("facebook")) {
                    if (linkId.equals("twitter") || linkId.equals("foursquare")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TavMobileManager.getSocialMediaLinks(child.getLinkID())));
                        // startActivity throws ActivityNotFoundException if no installed app
                        // handles ACTION_VIEW for that address.
                        currentActivity.startActivity(intent);
                    } else {
                        if (linkId.equals("instagram")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.example/sampleco/"));
                            currentActivity.startActivity(intent);
                        } else {

                            if (linkId.equals("googleplus")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://plus.example/100000000000000000000"));
                                currentActivity.startActivity(intent);
                            } else {
                                if (linkId.equals("youtube")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.example/user/SampleCo"));
                                    currentActivity.startActivity(intent);
                                } else {
                                    // The page is looked up by link id. Then the notification
                                    // field is shown, the page file name is stored, and the page
                                    // detail is set before the screen slides to the static page.
                                    Page page = TavMobileManager.getCurrentPage(child.getLinkID());
                                    MainActivity.visibleNotificationField();

                                    TavMobileManager.setPageFileName(child.getLinkID());

                                    // The page gets the group name in upper case as its title and
                                    // the child name as its subtitle, both in the chosen language.
                                    MainActivity.setStaticPageDetail(page,
                                            ((TavMobileManager.getApplicationLanguage().equals("TR")) ? group.getNameTR() : group
                                                    .getNameEN()).toUpperCase(), (TavMobileManager.getApplicationLanguage().equals("TR")) ? child
                                                    .getNameTR() : child.getNameEN());
                                    // The slide comes last, after the page detail has been set.
                                    MainActivity.SlideToAbove(ScreenType.screenTypeStaticPage);

                                }
                            }
                        }
                    }
                } else {
                    // This id opens its address from getSocialMediaLinks in the same way as the
                    // two ids above.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TavMobileManager.getSocialMediaLinks(child.getLinkID())));
                    currentActivity.startActivity(intent);
                }
            }
        });

        return view;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        // Reporting stable ids lets the list view match rows to items by id across data changes.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so clicks reach the listener set in getRealChildView.
        return true;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // This count decides which arrow getGroupView shows and how many child rows the animated
        // list view asks for.
        return groups.get(groupPosition).getChildItems().size();
    }

}
