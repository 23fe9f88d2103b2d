/*
 * Feeds an animated expandable list with search results. Each SearchResult becomes one group, and
 * that group's children come from the flights, pages, others or tools list selected by the
 * result's SearchResultType. Group headers show a label in Turkish or English with the result
 * count, plus an arrow tinted with the selected airport's colour. Expanding one group collapses
 * every other group. Child rows are inflated on each call, and their click handlers call
 * MainActivity's static navigation methods to open the matching detail screen. Every row's touch
 * listener asks the list's parent not to intercept a gesture once a press begins.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.components.AnimatedExpandableListView;
import aero.tav.mobile.enums.ScreenType;
import aero.tav.mobile.enums.SearchResultType;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.models.Others;
import aero.tav.mobile.models.Page;
import aero.tav.mobile.models.SearchResult;
import aero.tav.mobile.models.SearchedPage;
import aero.tav.mobile.models.SearchedTool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;

public class TavMobileSearchAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Used for the connection toasts, for dip conversion in flight rows, and as the host of the
     * barcode scan intent.
     */
    private Activity currentActivity;
    /**
     * Kept by reference as passed in, so group positions index straight into the caller's list and
     * any change to it shows up on the next layout pass.
     */
    private ArrayList<SearchResult> searchResults;
    /**
     * The list this adapter serves; it is needed to collapse other groups and to reach its parent
     * when stopping touch interception.
     */
    private AnimatedExpandableListView drawerMenuListView;
    private TavMobileApplication tavMobileApplication;
    private LayoutInflater layoutInflater = null;

    public TavMobileSearchAdapter(AnimatedExpandableListView drawerMenuListView, Activity activitycontext, TavMobileApplication application, ArrayList<SearchResult> resultList) {
        this.drawerMenuListView = drawerMenuListView;
        this.searchResults = resultList;
        this.currentActivity = activitycontext;
        this.tavMobileApplication = application;
        // One inflater is obtained here and reused for every group header and child row.
        this.layoutInflater = (LayoutInflater) activitycontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Picks the list from the group's type; for example a searchResultTypeStaticContent group
        // with childPosition 2 yields getPages().get(2). Any type outside the four listed makes
        // the nested ternary return null.
        return searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeFlightInformationContent) ? searchResults.get(groupPosition).getFlights().get(childPosition) : searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeStaticContent) ? searchResults.get(groupPosition).getPages().get(childPosition) : searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeOtherContent) ? searchResults.get(groupPosition).getOthers().get(childPosition) : searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeToolsContent) ? searchResults.get(groupPosition).getTools().get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child ID is only the position inside its group, so two groups can report the same
        // child ID.
        return childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return searchResults.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return searchResults.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group ID is the index into searchResults.
        return groupPosition;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Collapses every other expanded group before the base class handles this expansion, so at
        // most one group stays open at a time.
        for (int i = 0; i < getGroupCount(); i++) {
            if (groupPosition != i) {
                if (drawerMenuListView.isGroupExpanded(i)) {
                    drawerMenuListView.collapseGroup(i);
                }
            }
        }
        // Called only after the other groups are collapsed, so the base class sees the final state
        // with a single open group.
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SearchResult searchResult = (SearchResult) getGroup(groupPosition);
        // A recycled header is reused when the list supplies one; otherwise a new one is inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_with_search_group_item, null);
        }
        // Colours are ARGB, so an expanded header (alpha 0xB2) is drawn darker than a collapsed
        // one (alpha 0xA0).
        if (isExpanded) {
            convertView.setBackgroundColor(0xB2000000);
        } else {
            convertView.setBackgroundColor(0xA0000000);
        }

        TextView nameTextView = (TextView) convertView.findViewById(R.id.searchNameTextView);
        // The count in the label is taken from the result's own getCount value, not from the size
        // of its child list.
        nameTextView.setText(getGroupName(searchResult.getSearchResultType(),searchResult.getCount()));


        ImageView arrowImageView = (ImageView) convertView.findViewById(R.id.searchArrowImageView);
        // An empty group shows a right arrow. A non-empty group shows an up arrow when expanded
        // and a down arrow when collapsed. Each branch sets visibility and tint again because a
        // recycled header may carry the previous group's state.
        if (getRealChildrenCount(groupPosition) == 0) {
            arrowImageView.setVisibility(ImageView.VISIBLE);
            arrowImageView.setImageResource(R.drawable.phone_sidemenu_right_arrow);
            arrowImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
        } else {
            arrowImageView.setVisibility(ImageView.VISIBLE);
            if (isExpanded) {
                arrowImageView.setImageResource(R.drawable.phone_sidemenu_up_arrow);
                arrowImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
            } else {
                arrowImageView.setImageResource(R.drawable.phone_sidemenu_down_arrow);
                arrowImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
            }
        }
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Uses the same type dispatch as getChild and returns the size of the same list, or 0 for
        // an unlisted type. getGroupView relies on that 0 to choose the right arrow.
        return searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeFlightInformationContent) ? searchResults.get(groupPosition).getFlights().size() : searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeStaticContent) ? searchResults.get(groupPosition).getPages().size() : searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeOtherContent) ? searchResults.get(groupPosition).getOthers().size() : searchResults.get(groupPosition).getSearchResultType().equals(SearchResultType.searchResultTypeToolsContent) ? searchResults.get(groupPosition).getTools().size() : 0;
    }

    /**
     * Produces "<label> (<count> <word>)" in Turkish when the language is "TR" and in English
     * otherwise; for example a flights group with count 3 in English gives "Flights (3 results)".
     * An unmatched type returns an empty string.
     */
    private String getGroupName(SearchResultType searchResultType, int count){
        String nameGroup= "";
        String rs  = (TavMobileManager.getApplicationLanguage().equals("TR") ? "sonuç":"results");
        if(searchResultType.equals(SearchResultType.searchResultTypeFlightInformationContent)){
                nameGroup = (TavMobileManager.getApplicationLanguage().equals("TR") ? "Uçuşlar":"Flights") +" ("+count+" "+rs+")";
        }else if(searchResultType.equals(SearchResultType.searchResultTypeStaticContent)){
                nameGroup = (TavMobileManager.getApplicationLanguage().equals("TR") ? "Rehber":"Guide") +" ("+count+" "+rs+")";
        }else if(searchResultType.equals(SearchResultType.searchResultTypeOtherContent)){
                nameGroup = (TavMobileManager.getApplicationLanguage().equals("TR") ? "İlişkili Bilgiler":"External Content") +" ("+count+" "+rs+")";
        }else if(searchResultType.equals(SearchResultType.searchResultTypeToolsContent)){
                nameGroup = (TavMobileManager.getApplicationLanguage().equals("TR") ? "Araçlar":"Tools")+" ("+count+" "+rs+")";
        }
        return nameGroup;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that the position-based IDs from getGroupId and getChildId identify
        // items.
        return true;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The item's runtime class selects the layout and click behaviour. Every branch inflates a
        // new view and overwrites convertView, so recycled child rows are not reused.
        Object item = getChild(groupPosition, childPosition);

        if (item instanceof Flight) {
            final Flight flight = (Flight) item;
            convertView = layoutInflater.inflate(R.layout.list_with_search_flight_item, null);
            // Rows alternate by position within the group: even rows get alpha 0xA0 and odd rows
            // get the darker 0xD2.
            if (childPosition % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#A0000000"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#D2000000"));
            }
            TextView flightcodeTextView = (TextView) convertView.findViewById(R.id.flightcodeTextView);
            flightcodeTextView.setText(flight.getAirlineIata() + " " + flight.getFlightNumber());
            flightcodeTextView.setTypeface(tavMobileApplication.getBoldTypeface());

            TextView companyTextView = (TextView) convertView.findViewById(R.id.companyTextView);
            companyTextView.setText(flight.getAirlineName());
            companyTextView.setTypeface(tavMobileApplication.getBoldTypeface());

            // The scheduled (stad) and estimated (etad) times go through the same formatter, so
            // the equality check below compares like with like.
            String stadHourMinute = TavMobileManager.getCurrentHourAndMinute(flight.getStad());
            TextView dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
            dateTextView.setText(stadHourMinute);
            dateTextView.setTypeface(tavMobileApplication.getBoldTypeface());

            TextView remarkTextView = (TextView) convertView.findViewById(R.id.statusTextView);
            remarkTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? flight.getRemarknTr() : flight.getRemarknEn());
            remarkTextView.setTypeface(tavMobileApplication.getBoldTypeface());

            TextView etadTextView = (TextView) convertView.findViewById(R.id.etadTextView);
            String etadHourMinute = TavMobileManager.getCurrentHourAndMinute(flight.getEtad());
            etadTextView.setText(etadHourMinute);
            etadTextView.setTypeface(tavMobileApplication.getBoldTypeface());
            RelativeLayout.LayoutParams companyTextLayoutParam = (RelativeLayout.LayoutParams) companyTextView.getLayoutParams();
            RelativeLayout.LayoutParams remarkTextLayoutParam = (RelativeLayout.LayoutParams) remarkTextView.getLayoutParams();
            View verticalLine= convertView.findViewById(R.id.verticallineView);

            // When both formatted times match, for example both "14:30", the estimated time
            // shrinks to size 11, the company and remark top margins become 6 dips instead of 9,
            // and the divider is hidden but keeps its space. Otherwise the estimated time is size
            // 14 and the divider is shown.
            if (stadHourMinute.equals(etadHourMinute)) {
                etadTextView.setTextSize(11);
                companyTextLayoutParam.setMargins(0, TavMobileManager.getDips(6,currentActivity), 0, 0);
                companyTextView.setLayoutParams(companyTextLayoutParam);
                remarkTextLayoutParam.topMargin = TavMobileManager.getDips(6,currentActivity);
                remarkTextView.setLayoutParams(remarkTextLayoutParam);
                verticalLine.setVisibility(View.INVISIBLE);
            } else {
                etadTextView.setTextSize(14);
                companyTextLayoutParam.setMargins(0, TavMobileManager.getDips(9,currentActivity), 0, 0);
                companyTextView.setLayoutParams(companyTextLayoutParam);
                remarkTextLayoutParam.topMargin = TavMobileManager.getDips(9,currentActivity);
                remarkTextView.setLayoutParams(remarkTextLayoutParam);
                verticalLine.setVisibility(View.VISIBLE);
            }

            TextView airportTextView = (TextView) convertView.findViewById(R.id.airportTextView);
            airportTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? flight.getOriginTr() + " - " + flight.getDestinationTr() : flight.getOriginEn() + " - " + flight.getDestinationEn());
            airportTextView.setTypeface(tavMobileApplication.getBoldTypeface());
            // changeRemark always receives the English remark, whatever language is being
            // displayed.
            TavMobileManager.changeRemark(remarkTextView, flight.getRemarknEn());
            // Order matters: the notification field is shown, the flight becomes the detail
            // content, and only then does the flight info screen slide in.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.visibleNotificationField();
                    MainActivity.setFlightInfoDetailContent(flight);
                    MainActivity.SlideToAbove(ScreenType.screenTypeFlightInfoPage);
                }
            });
            // On press-down the parent is told not to intercept the rest of the gesture. Returning
            // false lets the view's normal handling continue, so the click listener still fires.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        drawerMenuListView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
        } else if (item instanceof SearchedTool) {
            final SearchedTool searchedTool = (SearchedTool) item;
            convertView = layoutInflater.inflate(R.layout.list_with_search_staticpage_item,null);                  
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.itemIconImageView);
            Context context = iconImageView.getContext();
            // Strips ".png" from the icon field and looks up a drawable with that name in the app
            // package.
            String iconName = searchedTool.getIcon().replace(".png", "");
            iconImageView.setImageResource(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
            TextView headerTextView = (TextView) convertView.findViewById(R.id.itemheaderTextView);
            headerTextView.setText(searchedTool.getTitle());
            TextView subheaderTextView = (TextView) convertView.findViewById(R.id.itemSubtitleTextView);
            subheaderTextView.setText(searchedTool.getSubTitle());
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Known link IDs open their dedicated screens. Any other ID is treated as a
                    // page ID and opened as a map page.
                    if (searchedTool.getLinkID().equals("currencyConverter")) {
                        // The currency converter needs a connection; when offline, a localized
                        // toast is shown and no navigation happens.
                        if (!TavMobileManager.hasConnection()) {
                            TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR") ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection."), true);
                        } else {
                            MainActivity.visibleNotificationField();
                            MainActivity.setCurrencyDetail();
                            MainActivity.SlideToAbove(ScreenType.screenTypeCurrencyPage);
                        }
                    } else if (searchedTool.getLinkID().equals("whereismyCar")) {
                        MainActivity.visibleNotificationField();
                        MainActivity.setReminderPage();
                        MainActivity.SlideToAbove(ScreenType.screenTypeReminderPage);
                    } else if (searchedTool.getLinkID().equals("carparkStatus")) {
                        // Car park status has the same offline rule: show a toast and stay on the
                        // current screen.
                        if (!TavMobileManager.hasConnection()) {
                            TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR") ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection."), true);
                        } else {
                            MainActivity.visibleNotificationField();
                            MainActivity.setCarParkStatusDetail();
                            MainActivity.SlideToAbove(ScreenType.screenTypeCarParkStatusPage);
                        }
                    } else if (searchedTool.getLinkID().equals("carParkCalculator")) {
                        MainActivity.visibleNotificationField();
                        MainActivity.setCarParkCalculator();
                        MainActivity.SlideToAbove(ScreenType.screenTypeCarParkCalculatorPage);
                    } else if (searchedTool.getLinkID().equals("augmentedReality")) {
                        // Clears the gate flag and any flight chosen for augmented reality, so the
                        // screen opens without a preselected flight.
                        TavMobileManager.isFlightGateActivated = false;
                        TavMobileManager.selectedFlightForAugmentedReality = null;
                        MainActivity.visibleNotificationField();
                        MainActivity.setAugmentedReality();
                        MainActivity.SlideToAbove(ScreenType.screenTypeAugmentedRealityPage);

                    } else if (searchedTool.getLinkID().equals("barcodeScanner")) {
                        // The scan is started through the ZXing integrator on the activity, so the
                        // result arrives in that activity's onActivityResult, not in this adapter.
                        IntentIntegrator scanIntegrator = new IntentIntegrator(currentActivity);
                        scanIntegrator.initiateScan();
                    } else if (searchedTool.getLinkID().equals("translators")) {
                        // Translators are blocked only when the device is offline and no
                        // translators are loaded; already loaded translators let the page open
                        // offline.
                        if (!TavMobileManager.hasConnection() && TavMobileManager.getTranslators() == null) {
                            TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR") ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection."), true);
                        } else {
                            MainActivity.visibleNotificationField();
                            MainActivity.setTranslatorPage();
                            MainActivity.SlideToAbove(ScreenType.screenTypeTranslatorPage);
                        }
                    } else if (searchedTool.getLinkID().equals("flighttrackInt")) {
                        MainActivity.visibleNotificationField();
                        // Both flight track tools open the same screen and differ only in the
                        // "INT" or "DOM" argument.
                        MainActivity.setFlightTrackDetail("INT");
                        MainActivity.SlideToAbove(ScreenType.screenTypeFlightTrackPage);
                    } else if (searchedTool.getLinkID().equals("flighttrackDom")) {
                        MainActivity.visibleNotificationField();
                        MainActivity.setFlightTrackDetail("DOM");
                        MainActivity.SlideToAbove(ScreenType.screenTypeFlightTrackPage);
                    } else {
                        // Fallback path: the link ID is resolved to a Page, and if no page is
                        // found the click does nothing.
                        Page currentPage = TavMobileManager.getCurrentPage(searchedTool.getLinkID());
                        if (currentPage != null) {
                            MainActivity.visibleNotificationField();
                            MainActivity.setMapPage(currentPage);
                            MainActivity.SlideToAbove(ScreenType.screenTypeMapPage);
                        }
                    }
                }
            });
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        drawerMenuListView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
            //NORMAL PAGES
        } else if (item instanceof SearchedPage) {
            final SearchedPage searchedPage = (SearchedPage) item;
            convertView = layoutInflater.inflate(R.layout.list_with_search_staticpage_item, null);
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.itemIconImageView);
            Context context = iconImageView.getContext();
            String iconName = searchedPage.getIcon().replace(".png", "");
            iconImageView.setImageResource(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
            TextView headerTextView = (TextView) convertView.findViewById(R.id.itemheaderTextView);
            headerTextView.setText(searchedPage.getTitle());
            TextView subheaderTextView = (TextView) convertView.findViewById(R.id.itemSubtitleTextView);
            subheaderTextView.setText(searchedPage.getSubTitle());
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The page lookup result is passed to setStaticPageDetail without a null
                    // check. The link ID is stored as the page file name before the detail is set,
                    // and the header title is upper-cased.
                    Page currentPage = TavMobileManager.getCurrentPage(searchedPage.getLinkID());
                    MainActivity.visibleNotificationField();
                    TavMobileManager.setPageFileName(searchedPage.getLinkID());
                    MainActivity.setStaticPageDetail(currentPage, searchedPage.getTitle().toUpperCase(), searchedPage.getSubTitle());
                    MainActivity.SlideToAbove(ScreenType.screenTypeStaticPage);
                }
            });
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        drawerMenuListView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });          
        // OTHERS CONTENTS
        } else if (item instanceof Others) {
            final Others others = (Others) item;
            convertView = layoutInflater.inflate(R.layout.list_with_search_staticpage_item, null);
            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.itemIconImageView);
            // Others items always use the fixed icon_others drawable instead of an icon named by
            // the item.
            iconImageView.setImageResource(R.drawable.icon_others);
            TextView headerTextView = (TextView) convertView.findViewById(R.id.itemheaderTextView);
            headerTextView.setText(others.getTitle());
            TextView subheaderTextView = (TextView) convertView.findViewById(R.id.itemSubtitleTextView);
            subheaderTextView.setText(others.getSubTitle());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.visibleNotificationField();
                    // The Others object itself is handed to the page, which reads its content from
                    // it.
                    MainActivity.setOthersPage(others);
                    MainActivity.SlideToAbove(ScreenType.screenTypeOthersPage);
                }
            });
            convertView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        drawerMenuListView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });          
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
