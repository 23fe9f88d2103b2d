/*
 * Builds the "more" menu screen: an expandable list of menu groups plus a header with a home
 * label, a home icon and a divider. The views are kept in static fields so that the static
 * updateContent can recolour the header with the selected airport's colour and rebuild the list
 * from TavMobileManager's menu list. Clicking a group with children expands or collapses it with
 * animation; clicking a childless group opens its static page through MainActivity. Hiding the
 * fragment collapses every group, and tapping the home label or icon calls
 * CentralCompositeFragment.movePrevious.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.adapter.TavMobileMenuAdapter;
import aero.tav.mobile.components.AnimatedExpandableListView;
import aero.tav.mobile.enums.ScreenType;
import aero.tav.mobile.models.GroupItem;
import aero.tav.mobile.models.Page;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MoreFragment extends Fragment {
    public TavMobileApplication tavMobileApplication;
    public Activity currentActivity;
    public TextView homelabelTextView;
    /**
     * Static so that updateContent, a static method, can reach these views. They point at the
     * views from the most recent onCreateView and stay null until the first one runs.
     */
    public static View verticallineView;
    public static ImageView imgIconhome;
    public static TextView guideTextView;

    /**
     * Shared by updateContent and the group click listener. The listener reads whatever list is
     * stored here at click time, and setUserVisibleHint can replace it.
     */
    public static ArrayList<GroupItem> menus;

    public static AnimatedExpandableListView moreListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        // getActivity() is non-null while the view is being created, so the cast runs against the
        // hosting activity's application.
        tavMobileApplication = (TavMobileApplication) getActivity().getApplication();
        currentActivity = getActivity();

        homelabelTextView = (TextView) view.findViewById(R.id.homelabelTextView);
        verticallineView = view.findViewById(R.id.verticallineView);
        imgIconhome = (ImageView) view.findViewById(R.id.imgIconhome);
        guideTextView = (TextView) view.findViewById(R.id.guideTextView);

        moreListView = (AnimatedExpandableListView) view.findViewById(R.id.listviewresult);
        // Single choice mode lets at most one row be checked at a time.
        moreListView.setChoiceMode(AnimatedExpandableListView.CHOICE_MODE_SINGLE);

        // Only the language code "TR" gives the Turkish label; any other code gives the English
        // one.
        homelabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "ANASAYFA" : "HOME");
        homelabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CentralCompositeFragment.movePrevious();
            }
        });

        homelabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "ANASAYFA" : "HOME");
        guideTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "REHBER" : "GUIDE");
        imgIconhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CentralCompositeFragment.movePrevious();
            }
        });

        // Runs only after the static view fields are assigned, because updateContent skips any
        // view that is still null.
        updateContent();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Becoming visible reports the "More Page" screen to analytics; becoming hidden collapses
        // the groups.
        if (visible) {
            TavMobileManager.sendGAScreen("More Page");
        } else {
            // setUserVisibleHint can be called before onCreateView, so the list may not exist yet.
            if (moreListView != null) {
                menus = TavMobileManager.getMenuList();
                if (menus != null) {
                    // Collapses groups by index over the current menu list; for example, with five
                    // menus, groups 0 to 4 are collapsed.
                    for (int i = 0; i < menus.size(); i++) {
                        moreListView.collapseGroup(i);
                    }
                }
            }
        }
    }

    /**
     * Can be called from outside the fragment. It tints the header with the selected airport's RGB
     * code and gives the list a fresh adapter, so earlier expansion state is not carried over.
     */
    public static void updateContent() {
        if (imgIconhome != null) {
            imgIconhome.setImageResource(R.drawable.icon_explore_menu_mask);
            imgIconhome.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
        }
        if (verticallineView != null) {
            verticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
        }

        if (moreListView != null) {
            menus = TavMobileManager.getMenuList();
            // The adapter receives the same list object that the click listener indexes, so the
            // group positions match the menu entries.
            moreListView.setAdapter(new TavMobileMenuAdapter(moreListView, TavMobileManager.getTavMobileActivity(),
                    TavMobileManager.getTavMobileApplication(),
                    menus));
            // A null indicator removes the default expand arrow from the groups.
            moreListView.setGroupIndicator(null);
            moreListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // A group with at least one child only toggles open or closed; a group with no
                    // children opens the page named by its link ID.
                    if (menus.get(groupPosition).getChildItems().size() > 0) {
                        // Check if this group is already expanded (with
                        // animation)
                        if (moreListView.isGroupExpanded(groupPosition)) {
                            moreListView.collapseGroupWithAnimation(groupPosition);
                        } else {
                            moreListView.expandGroupWithAnimation(groupPosition);

                        }
                    } else {
                        // The page is looked up first. Then the notification field is shown and
                        // the page file name is set, and only after that are the details passed in
                        // and the static page slid in.
                        Page menuPage = TavMobileManager.getCurrentPage(menus.get(groupPosition).getLinkID());

                        MainActivity.visibleNotificationField();
                        TavMobileManager.setPageFileName(menus.get(groupPosition).getLinkID());
                        MainActivity.setStaticPageDetail(
                                menuPage,
                                TavMobileManager.getApplicationLanguage().equals("TR") ? "REHBER" : "GUIDE",
                                TavMobileManager.getApplicationLanguage().equals("TR") ? menus.get(groupPosition).
                                        getNameTR() : menus.get(groupPosition).getNameEN()
                        );

                        MainActivity.SlideToAbove(ScreenType.screenTypeStaticPage);
                    }
                    // Returning true afterwards tells ExpandableListView that the click is
                    // handled, so its own default expand or collapse toggle does not run as well.
                    moreListView.expandGroup(groupPosition);
                    // We need to return true to indicate that we have handled
                    // the event ourselves
                    return true;
                }
            });

        }
    }
}
