/*
 * Shows the tools menu as an animated expandable list, labelled in Turkish or English according to
 * the app language, and sends each tapped tool to its page through MainActivity's static
 * navigation calls. onCreateView binds the views and keeps the home icon, divider and list in
 * static fields. That lets the static updateContent recolour and rebuild them from anywhere once
 * the selected airport changes. A single group-click listener toggles child rows, then dispatches
 * on the item's link ID, checking the network first for the tools that need it.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.adapter.TavMobileToolAdapter;
import aero.tav.mobile.components.AnimatedExpandableListView;
import aero.tav.mobile.enums.ScreenType;
import aero.tav.mobile.models.GroupItem;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;

public class ToolsFragment extends Fragment {

    public TavMobileApplication tavMobileApplication;
    private static Fragment currentFragment;
    private TextView toolsTextView;
    protected TextView homelabelTextView;
    /**
     * Set on each onCreateView and used by the click listener as the context for toasts and the
     * barcode scanner.
     */
    public static Activity currentActivity;
    /**
     * These views are static so updateContent can reach them without a fragment instance; they
     * stay null until the first onCreateView, which is why updateContent null-checks each one.
     */
    public static AnimatedExpandableListView toolsListView;
    public static ArrayList<GroupItem> toolMenus;
    public static View verticallineView;
    public static ImageView imgIconhome;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tools, container, false);
        // The cast requires the application class to be TavMobileApplication.
        tavMobileApplication = ((TavMobileApplication)getActivity().getApplication());
        currentActivity = getActivity();
        currentFragment = this;
        toolsTextView = (TextView) view.findViewById(R.id.toolsTextView);
        homelabelTextView = (TextView) view.findViewById(R.id.homelabelTextView);
        verticallineView = view.findViewById(R.id.verticallineView);
        imgIconhome = (ImageView) view.findViewById(R.id.imgIconhome);
        toolsListView = (AnimatedExpandableListView) view.findViewById(R.id.listviewresult);
        toolsListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);


        // Any language code other than "TR" gets the English labels; the same rule picks the toast
        // text below.
        toolsTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "ARAÇLAR" : "TOOLS");
        homelabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "ANASAYFA" : "HOME");

        // The label and the home icon run the same MainActivity.moveUp call, so either one is a
        // way back.
        homelabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.moveUp();
            }
        });

        imgIconhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.moveUp();
            }
        });

        // Runs after the static view fields are assigned, so this first call finds them non-null
        // and builds the list.
        updateContent();

        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }



    /**
     * Re-applies the selected airport's colour to the home icon and divider, then rebuilds the
     * list with a fresh adapter over GroupItem.getToolsGroupItems. Each view is skipped while its
     * static field is null, so calling this before onCreateView does nothing.
     */
    public static void updateContent(){

        if(imgIconhome !=null){
            imgIconhome.setImageResource(R.drawable.icon_info_menu_mask);
            imgIconhome.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
        }

        if(verticallineView !=null){
            verticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
        }

        if (toolsListView != null) {
            // The listener reads this static list when a click happens, so a tapped position
            // refers to the menu built by the latest updateContent call.
            toolMenus = GroupItem.getToolsGroupItems(TavMobileManager.getTavMobileActivity());

            toolsListView.setAdapter(new TavMobileToolAdapter(toolsListView, TavMobileManager.getTavMobileActivity(), TavMobileManager.getTavMobileApplication(), toolMenus));
            // A null indicator hides the default expand arrow.
            toolsListView.setGroupIndicator(null);
            toolsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    // Only groups with children toggle; a leaf item goes straight to the link
                    // dispatch below.
                    if(toolMenus.get(i).getChildItems().size() > 0) {
                        if (toolsListView.isGroupExpanded(i)) {
                            toolsListView.collapseGroupWithAnimation(i);
                        } else
                            toolsListView.expandGroupWithAnimation(i);
                    }

                    // Each known link ID opens one screen; an ID matching none of these gets only
                    // the toggling and the expandGroup call below.
                    if(toolMenus.get(i).getLinkID().equals("currencyConverter")){
                        // With no connection, the currency converter and the car park status page
                        // show a toast and do not navigate.
                        if (!TavMobileManager.hasConnection()) {
                            TavMobileManager.displaytoastmessage(currentActivity,  TavMobileManager.getApplicationLanguage().equals("TR")?"Bu özellik için internet bağlantısı gerekmektedir":"Please make sure that you have an active Internet connection.", true);
                        } else {
                            MainActivity.visibleNotificationField();
                            MainActivity.setCurrencyDetail();
                            MainActivity.SlideToAbove(ScreenType.screenTypeCurrencyPage);
                        }
                    }
                    else if(toolMenus.get(i).getLinkID().equals("whereismyCar")){
                        MainActivity.visibleNotificationField();
                        MainActivity.setReminderPage();
                        MainActivity.SlideToAbove((ScreenType.screenTypeReminderPage));
                    }
                    else if(toolMenus.get(i).getLinkID().equals("carparkStatus")){
                        if (!TavMobileManager.hasConnection()) {
                            TavMobileManager.displaytoastmessage(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR")?"Bu özellik için internet bağlantısı gerekmektedir":"Please make sure that you have an active Internet connection.", true);
                        } else {
                            MainActivity.visibleNotificationField();
                            MainActivity.setCarParkStatusDetail();
                            MainActivity.SlideToAbove(ScreenType.screenTypeCarParkStatusPage);
                        }
                    }
                    else if(toolMenus.get(i).getLinkID().equals("carParkCalculator")){
                        MainActivity.visibleNotificationField();
                        MainActivity.setCarParkCalculator();
                        MainActivity.SlideToAbove(ScreenType.screenTypeCarParkCalculatorPage);
                    }
                    else if(toolMenus.get(i).getLinkID().equals("augmentedReality")){
                        // Resets the shared flight-gate flag and the chosen flight in
                        // TavMobileManager before the augmented reality page opens.
                        TavMobileManager.isFlightGateActivated = false;
                        TavMobileManager.selectedFlightForAugmentedReality = null;
                        MainActivity.visibleNotificationField();
                        MainActivity.setAugmentedReality();
                        MainActivity.SlideToAbove(ScreenType.screenTypeAugmentedRealityPage);
                    }
                    else if(toolMenus.get(i).getLinkID().equals("barcodeScanner")){
                        // IntentIntegrator starts the scanner for a result, so the scan comes back
                        // through the activity's onActivityResult, not this listener.
                        IntentIntegrator scanIntegrator = new IntentIntegrator(currentActivity);
                        scanIntegrator.initiateScan();
                    }
                    else if(toolMenus.get(i).getLinkID().equals("translators")){
                        // Unlike the other online tools, translators still open offline when
                        // TavMobileManager already holds translator data; only a missing
                        // connection and null data together block it.
                        if (!TavMobileManager.hasConnection() && TavMobileManager.getTranslators()==null) {
                            TavMobileManager.displaytoastmessage(currentActivity,  TavMobileManager.getApplicationLanguage().equals("TR")?"Bu özellik için internet bağlantısı gerekmektedir":"Please make sure that you have an active Internet connection.", true);
                        } else {
                            MainActivity.visibleNotificationField();
                            MainActivity.setTranslatorPage();
                            MainActivity.SlideToAbove(ScreenType.screenTypeTranslatorPage);
                        }
                    }


                    // Returning true marks the click as handled, so ExpandableListView's own
                    // expand/collapse does not also run.
                    toolsListView.expandGroup(i);
                    return true;
                }
            });
        }
    }


}
