/*
 * Shows the airport list and carries a selection through to a refreshed app. A tap while online
 * stores the airport, starts a menu download task and waits; onTaskFinished then reuses a stored
 * background image or downloads one with Picasso, writing it to disk on a worker thread. Every
 * path ends in changeAirportNow, which isAirportChanged lets run once per selection and which
 * posts the UI refresh to the main thread. Views kept in static fields let the static
 * updateContent recolor this screen from other code.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.adapter.TavMobileAirportAdapter;
import aero.tav.mobile.models.Airport;
import aero.tav.mobile.tasks.GetMenuListHttpTask;
import aero.tav.mobile.tasks.Task;
import aero.tav.mobile.tasks.TaskObserver;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AirportsFragment extends Fragment implements TaskObserver {

    /**
     * Static so the static updateContent can reach it; stays null until onCreateView has run,
     * which updateContent checks.
     */
    public static ImageView imgIconhome;
    public TextView homelabelTextView;
    public static View verticallineView;
    /**
     * Taken from TavMobileManager.getAirports() at creation and reused when the adapter is rebuilt
     * after a switch.
     */
    public static ArrayList<Airport> allAirports;

    public ListView airportListView;
    public TextView chooseAirportTextView;

    /**
     * Index of the tapped row in TavMobileManager.getAirports(), read later by
     * getMenuListByAirportCode.
     */
    public int selectedPosition;
    public TavMobileApplication tavMobileApplication;
    public Activity currentActivity;

    /**
     * Set true once a switch has run changeAirportNow; cleared when the next airport is chosen.
     */
    public static boolean isAirportChanged = false;
    /**
     * Blocks further taps while a selection is being processed; reset in onTaskFinished, or at
     * once on the offline path.
     */
    public boolean isItemClicked = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragementView = inflater.inflate(R.layout.fragment_airports, container, false);

        tavMobileApplication = (TavMobileApplication) getActivity().getApplication();
        currentActivity = getActivity();

        homelabelTextView = (TextView) fragementView.findViewById(R.id.homelabelTextView);
        verticallineView = fragementView.findViewById(R.id.verticallineView);
        imgIconhome = (ImageView) fragementView.findViewById(R.id.imgIconhome);
        airportListView = (ListView) fragementView.findViewById(R.id.listviewresult);
        chooseAirportTextView = (TextView) fragementView.findViewById(R.id.chooseAirportTextView);

        // Hands the application and activity to the manager ahead of the language and airport
        // lookups that follow.
        TavMobileManager.setTavMobileApplication(tavMobileApplication);
        TavMobileManager.setTavMobileActivity(currentActivity);

        chooseAirportTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Havalimanı Seçiniz" : "Choose Airport");

        homelabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.moveBottom();
            }
        });

        homelabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "ANASAYFA" : "HOME");

        imgIconhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.moveBottom();
            }
        });

        // Loads airports once and caches them in the manager; if the result is still null, no
        // adapter or click listener is set.
        if (TavMobileManager.getAirports() == null) {
            TavMobileManager.setAirports(Airport.getAllAirpots(getActivity()));
        }

        allAirports = TavMobileManager.getAirports();
        if (allAirports != null) {
            airportListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            airportListView.setAdapter(new TavMobileAirportAdapter(currentActivity, tavMobileApplication, allAirports));
            airportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!isItemClicked) {
                        selectedPosition = position;
                        isItemClicked = true;
                        // Clears the guard so changeAirportNow runs for this new selection.
                        isAirportChanged = false;

                        // Online, progress is shown and the menu fetched; offline, the switch
                        // happens at once, with changeAirportNow falling back to offline menu and
                        // page, and the tap guard is released here since no task will call back.
                        if (TavMobileManager.hasConnection()) {
                            TavMobileManager.displayCustomProgressDialog(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...");
                            getMenuListByAirportCode();
                        } else {
                            TavMobileManager.setAirport(TavMobileManager.getAirports().get(selectedPosition));
                            changeAirportNow();
                            isItemClicked = false;
                        }
                    }
                }
            });
        }

        airportListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Stops the list's parent from intercepting the gesture so it scrolls the
                    // list; returning false leaves normal list handling in place.
                    airportListView.getParent().requestDisallowInterceptTouchEvent(true);
                }

                return false;
            }
        });

        updateContent();
        return fragementView;
    }

    /**
     * Stores the chosen airport and logs the choice before starting the task; this fragment is
     * passed as the observer, so completion arrives in onTaskFinished.
     */
    protected void getMenuListByAirportCode() {
        ArrayList<Airport> airports = TavMobileManager.getAirports();
        TavMobileManager.setAirport(airports.get(selectedPosition));
        TavMobileManager.sendGAEvent("Airport", "Select", airports.get(selectedPosition).getFullairportNameEN());

        GetMenuListHttpTask getMenuListHttpTask = new GetMenuListHttpTask(getActivity());
        getMenuListHttpTask.setCurrentActivity(getActivity());
        getMenuListHttpTask.setIsFlightInfoParser(false);
        getMenuListHttpTask.setIsXMLParser(false);
        getMenuListHttpTask.start(getActivity(),
                this,
                false,
                TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...",
                "",
                false);
    }

    /**
     * Kept in a field because Picasso holds targets only weakly; a local target could be collected
     * before the image arrives.
     */
    private Target backgroundTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // Compression and file writing run off the main thread; changeAirportNow then posts
            // its UI work back to it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File bgPath = TavMobileManager.getBackgroundFilePath();
                    try {
                        bgPath.createNewFile();
                        FileOutputStream fos = new FileOutputStream(bgPath);

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();

                        if (!isAirportChanged) {
                            changeAirportNow();
                        }

                    } catch (Exception e) {
                        // A failed save still completes the switch, just without a stored
                        // background.
                        if (!isAirportChanged) {
                            changeAirportNow();
                        }
                        e.printStackTrace();
                    }
                }
            }).start();

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A download failure also completes the switch, so the selection does not stall.
            if (!isAirportChanged) {
                changeAirportNow();
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    public void onTaskFinished(Task task, int resultCode) {
        // resultCode is ignored, so even a failed menu fetch goes on to the background step and
        // the switch.
        getBackgroundImage();
        isItemClicked = false;
    }

    private void getBackgroundImage() {
        // Reuses the stored background unless the manager flags that a new download is needed;
        // offline, the switch goes ahead without one; otherwise Picasso fetches it into
        // backgroundTarget.
        if (TavMobileManager.isSelectedAirportBackgroundExists() && !TavMobileManager.isNeedToDownloadBackgroundImage) {
            if (!isAirportChanged) {
                changeAirportNow();
            }

        } else {
            if (!TavMobileManager.hasConnection()) {
                if (!isAirportChanged) {
                    changeAirportNow();
                }
            } else {
                Picasso.with(currentActivity).load(TavMobileManager.getSelectedAirport().getBackgroundImageUrl()).into(backgroundTarget);
            }
        }
    }

    /**
     * May be called from the worker thread in backgroundTarget, so all UI work is posted with
     * runOnUiThread.
     */
    private void changeAirportNow() {
        if (!isAirportChanged) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Selecting MED while in Turkish switches to English and recreates the
                    // activity instead of running the fragment refresh below.
                    if (TavMobileManager.getSelectedAirport().getCode().equals("MED") && TavMobileManager.getApplicationLanguage().equals("TR")) {
                        TavMobileManager.hideCustomProgressDialog();
                        TavMobileManager.changeLanguage("EN");

                        if (currentActivity != null) {
                            currentActivity.recreate();
                        }

                    } else {
                        // Builds an offline menu and page only when none exist, so the refresh has
                        // content even without a download.
                        if (!TavMobileManager.checkMenuExists()) {
                            TavMobileManager.createOfflineMenu(currentActivity);
                        }

                        if (!TavMobileManager.checkPageExists()) {
                            TavMobileManager.createOfflinePage(currentActivity);
                        }

                        // Refreshes the fragments through their static updateContent methods, then
                        // rebuilds this list's adapter.
                        HomeFragment.updateContent();
                        MoreFragment.updateContent();
                        AirportsFragment.updateContent();
                        FlightInfoFragment.updateContent();
                        ToolsFragment.updateContent();

                        airportListView.setAdapter(new TavMobileAirportAdapter(currentActivity, tavMobileApplication, allAirports));
                        MainActivity.changeNotificationFields(TavMobileManager.getTavMobileActivity(), true);
                        TavMobileManager.hideCustomProgressDialog();
                        MainActivity.moveCenter();
                    }
                }
            });

            // Set right after posting, before the Runnable runs, so repeat calls from the target
            // callbacks or getBackgroundImage are ignored until the next tap clears it.
            isAirportChanged = true;
        }
    }

    /**
     * Tints the home icon and divider line with the selected airport's color, skipping views not
     * yet created.
     */
    public static void updateContent() {
        if (imgIconhome != null) {
            imgIconhome.setImageResource(R.drawable.icon_airports_menu_mask);
            imgIconhome.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
        }

        if (verticallineView != null) {
            verticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
        }
    }
}
