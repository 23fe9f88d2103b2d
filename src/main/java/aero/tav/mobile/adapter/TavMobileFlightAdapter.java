/*
 * Backs a list with one row per Flight from the list given at construction. getView reuses a
 * recycled row or inflates list_with_flight_item, then fills the row from the Flight at that
 * position. Every text field gets the bold typeface from TavMobileApplication. Turkish or English
 * text is picked by TavMobileManager.getApplicationLanguage(), and the airport shown (origin or
 * destination) by FlightInfoFragment.getFlightLeg(). Both are read fresh for each row, so a change
 * to either shows on the rows drawn after it. Text size, margins and a divider line depend on
 * whether the formatted stad and etad strings match.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.fragments.FlightInfoFragment;
import aero.tav.mobile.models.Flight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** The tav mobile flight adapter. */
public class TavMobileFlightAdapter extends BaseAdapter {

    /** The flights. */
    private ArrayList<Flight> flights;

    /** The current activity. */
    private Activity currentActivity;

    /** The tav mobile application. */
    private TavMobileApplication tavMobileApplication;

    /** The layout inflater. */
    private LayoutInflater layoutInflater;

    /**
     * Instantiates a new tav mobile flight adapter.
     * 
     * @param currentActivity
     *            the current activity
     * @param tavMobileApplication
     *            the tav mobile application
     * @param flights
     *            the flights
     */
    public TavMobileFlightAdapter(Activity currentActivity, TavMobileApplication tavMobileApplication, ArrayList<Flight> flights) {
        // The list is kept by reference and read on every getCount, getItem and getView call, so
        // its contents decide what the rows show.
        this.flights = flights;
        this.currentActivity = currentActivity;
        this.tavMobileApplication = tavMobileApplication;
        // The inflater comes from the activity once and is used in getView only when no recycled
        // row is passed in.
        this.layoutInflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view shows nothing and never asks getItem or
        // getView for a row.
        return flights != null ? flights.size() : 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int position)
     */
    @Override
    public Object getItem(int position) {
        // The position comes from the list view and lies in 0..getCount()-1. The Flight is
        // returned as Object and cast back in getView.
        return flights.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int position)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int position, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View viewRow, ViewGroup parent) {
        // The item is read before the row is checked, so it is fetched the same way for recycled
        // and new rows.
        Flight flight = (Flight) getItem(position);

        // Recycled rows still hold the values of the flight they last showed. That is why each
        // property below is set in both branches of its condition.
        if (viewRow == null) {
            viewRow = layoutInflater.inflate(R.layout.list_with_flight_item, parent, false);
        }
        // if flight detail is find.
        if (flight != null) {

            // set background color property.
            if (position % 2 == 0) {
                // Even positions (0, 2, 4…) get the first color and odd ones (1, 3…) the second,
                // giving alternating row shades.
                viewRow.setBackgroundColor(Color.parseColor("#A0000000"));
            } else {
                viewRow.setBackgroundColor(Color.parseColor("#D2000000"));
            }
            // set flight number. ex : Ab 1045
            TextView flightCoodTextView = (TextView) viewRow.findViewById(R.id.flightcodeTextView);
            // The airline IATA code and the flight number are joined by a single space.
            flightCoodTextView.setText(flight.getAirlineIata() + " " + flight.getFlightNumber());
            flightCoodTextView.setTypeface(tavMobileApplication.getBoldTypeface());
            // set airline name.
            TextView companyTextView = (TextView) viewRow.findViewById(R.id.companyTextView);
            companyTextView.setText(flight.getAirlineName());
            companyTextView.setTypeface(tavMobileApplication.getBoldTypeface());
            // show the stad date.
            String stadDate = TavMobileManager.getCurrentHourAndMinute(flight.getStad());
            TextView dateTextView = (TextView) viewRow.findViewById(R.id.dateTextView);
            dateTextView.setText(stadDate);
            dateTextView.setTypeface(tavMobileApplication.getBoldTypeface());
            // show the remarks. Scheduled, In air, Landed etc..
            TextView statusTextView = (TextView) viewRow.findViewById(R.id.statusTextView);
            // Only the exact value "TR" selects the Turkish remark. Any other language value falls
            // back to English.
            statusTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? flight.getRemarknTr() : flight.getRemarknEn());
            statusTextView.setTypeface(tavMobileApplication.getBoldTypeface());
            // show the etad date.
            TextView etadTextView = (TextView) viewRow.findViewById(R.id.etadTextView);
            String etadDate = TavMobileManager.getCurrentHourAndMinute(flight.getEtad());
            etadTextView.setText(etadDate);
            etadTextView.setTypeface(tavMobileApplication.getBoldTypeface());

            // Casting to RelativeLayout.LayoutParams requires both text views to sit directly in a
            // RelativeLayout in list_with_flight_item. The params are changed in place and then
            // set again so the new margins take effect.
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) companyTextView.getLayoutParams();
            RelativeLayout.LayoutParams statusLayoutParam = (RelativeLayout.LayoutParams) statusTextView.getLayoutParams();
            View verticalView = viewRow.findViewById(R.id.verticallineView);

            // check the stad and etad field equals or not.
            if (stadDate.equals(etadDate)) {
                etadTextView.setTextSize(11);
                // setMargins also resets the left, right and bottom margins to 0.
                // TavMobileManager.getDips turns the dip value into the margin for this activity.
                layoutParam.setMargins(0, TavMobileManager.getDips(4, currentActivity), 0, 0);
                companyTextView.setLayoutParams(layoutParam);

                // Only the top margin of the status view is changed. Its other margins stay as the
                // layout defines them.
                statusLayoutParam.topMargin = TavMobileManager.getDips(4, currentActivity);
                statusTextView.setLayoutParams(statusLayoutParam);

                // INVISIBLE keeps the divider's space in the layout, unlike GONE, so the row width
                // does not shift between the two cases.
                verticalView.setVisibility(View.INVISIBLE);
            } else {
                etadTextView.setTextSize(18);
                layoutParam.setMargins(0, TavMobileManager.getDips(8, currentActivity), 0, 0);
                companyTextView.setLayoutParams(layoutParam);

                statusLayoutParam.topMargin = TavMobileManager.getDips(8, currentActivity);
                statusTextView.setLayoutParams(statusLayoutParam);

                verticalView.setVisibility(View.VISIBLE);
            }

            // origin or arrival airport name
            TextView airportNameTextView = (TextView) viewRow.findViewById(R.id.airportTextView);
            // if the type of flight is arrival
            if (FlightInfoFragment.getFlightLeg().equals("ARR")) {
                // For the "ARR" leg the origin name is shown. Any other leg value, including
                // departures, shows the destination.
                airportNameTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? flight.getOriginTr() : flight.getOriginEn());
            } else {
                airportNameTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? flight.getDestinationTr() : flight.getDestinationEn());
            }
            airportNameTextView.setTypeface(tavMobileApplication.getBoldTypeface());
            // change the remark color according to selected remarks.
            TavMobileManager.changeRemark(statusTextView, flight.getRemarknEn());
        }
        // When the flight is null the row comes back untouched, either freshly inflated or still
        // holding the values of its previous flight.
        return viewRow;
    }
}
