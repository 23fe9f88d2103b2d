/*
 * Backs a list with one row per FlightTrack. getView reuses or inflates
 * list_with_flight_track_item, then sets an alternating row background and four bold text fields:
 * stad, an "origin TO destination" route, the airline name and etad. Both times pass through
 * TavMobileManager.getCurrentHourAndMinute. Only the English origin and destination fields are
 * read, whatever the app language is.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.FlightTrack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The tav mobile flight track adapter. */
public class TavMobileFlightTrackAdapter extends BaseAdapter {

    /** The flight tracks. */
    private ArrayList<FlightTrack> flightTracks;

    /** The layout inflater. */
    private LayoutInflater layoutInflater;

    /** The current activity. */
    private Activity currentActivity;

    /** The tav mobile application. */
    private TavMobileApplication tavMobileApplication;

    /** Instantiates a new tav mobile flight track adapter. */
    public TavMobileFlightTrackAdapter(Activity currentActivity, TavMobileApplication tavMobileApplication, ArrayList<FlightTrack> flightTracks) {
        // The list is kept by reference, and every adapter call reads it directly.
        this.flightTracks = flightTracks;
        this.currentActivity = currentActivity;
        this.tavMobileApplication = tavMobileApplication;
        // The inflater is taken from the activity once and reused for every row that has to be
        // inflated.
        this.layoutInflater = (LayoutInflater) this.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // The size of the stored list is the row count.
        return flightTracks.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int position)
     */
    @Override
    public Object getItem(int position) {
        // The position comes from the list view within 0..getCount()-1. getView casts the result
        // back to FlightTrack.
        return flightTracks.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int position)
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int position, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlightTrack flightTrack = (FlightTrack) getItem(position);

        // A recycled row is reused as is. Each field below is overwritten on every call, so no
        // values from an earlier track remain.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_with_flight_track_item, parent, false);
        }
        // set background color property.
        if (position % 2 == 0) {
            // Even positions get the first color and odd positions the second, the same
            // alternation the flight list uses.
            convertView.setBackgroundColor(Color.parseColor("#A0000000"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#D2000000"));
        }
        TextView stadTextView = (TextView) convertView.findViewById(R.id.stadTextView);
        // stad and etad are formatted by the same call, so both columns show times in the same
        // form.
        stadTextView.setText(TavMobileManager.getCurrentHourAndMinute(flightTrack.getStad()));
        stadTextView.setTypeface(tavMobileApplication.getBoldTypeface());

        TextView destinationTextView = (TextView) convertView.findViewById(R.id.destinationsTextView);
        // Example: an origin "Istanbul" and a destination "Antalya" give "Istanbul TO Antalya".
        destinationTextView.setText(flightTrack.getOriginEn() + " TO " + flightTrack.getDestinationEn());
        destinationTextView.setTypeface(tavMobileApplication.getBoldTypeface());

        TextView airlineNameTextView = (TextView) convertView.findViewById(R.id.airlineNameTextView);
        airlineNameTextView.setText(flightTrack.getAirlineName());
        airlineNameTextView.setTypeface(tavMobileApplication.getBoldTypeface());

        TextView etadTextView = (TextView) convertView.findViewById(R.id.etadTextView);
        etadTextView.setText(TavMobileManager.getCurrentHourAndMinute(flightTrack.getEtad()));
        etadTextView.setTypeface(tavMobileApplication.getBoldTypeface());

        // The row is returned with all four fields and the background set for this position.
        return convertView;
    }

}
