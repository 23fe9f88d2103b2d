package aero.tav.mobile.adapter;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.FlightHistory;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** The tav mobile flight history adapter. */
public class TavMobileFlightHistoryAdapter extends BaseAdapter {

    /** The flight histories. */
    private ArrayList<FlightHistory> flightHistories;

    /** The layout inflater. */
    private LayoutInflater layoutInflater;

    /** The current activity. */
    private Activity currentActivity;

    /** The tav mobile application. */
    private TavMobileApplication tavMobileApplication;

    /** Instantiates a new tav mobile flight history adapter. */
    public TavMobileFlightHistoryAdapter(Activity currentActivity, TavMobileApplication tavMobileApplication, ArrayList<FlightHistory> flightHistories) {
        // The list is kept by reference, not copied.
        this.flightHistories = flightHistories;
        this.currentActivity = currentActivity;
        this.tavMobileApplication = tavMobileApplication;
        this.layoutInflater = (LayoutInflater) this.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return flightHistories != null ? flightHistories.size() : 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int position)
     */
    @Override
    public Object getItem(int position) {
        return flightHistories.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int position)
     */
    @Override
    public long getItemId(int position) {
        // The position is used as the row id.
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int position, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlightHistory flightHistory = (FlightHistory) getItem(position);

        // Recycled rows keep earlier settings, so the background and every text below are set on
        // each bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_with_flight_history_item, parent, false);
        }
        if (flightHistory != null) {
            // Even and odd rows alternate between two drawables.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.drawable.flight_info_history_item);
            } else {
                convertView.setBackgroundResource(R.drawable.flight_info_history_selected_item);
            }
            // set airline name.
            TextView airlineNameTextView = (TextView) convertView.findViewById(R.id.airportNameDetailTextView);
            airlineNameTextView.setText(flightHistory.getAirlineName());
            airlineNameTextView.setTypeface(tavMobileApplication.getBoldTypeface());
            // set flight full number. ex : CH 101
            TextView flightNumberTextView = (TextView) convertView.findViewById(R.id.flightNumberLabelTextView);
            flightNumberTextView.setText(flightHistory.getAirlineIata() + " " + flightHistory.getFlightNumber());
            // set airport first vertical line color
            View verticalView = convertView.findViewById(R.id.firstVerticalline);
            // The colour comes from the selected airport on every bind, so recycled rows follow a
            // change of airport.
            verticalView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
            // set flight info detail relative and linear layout stroke color
            RelativeLayout flightInfoRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.flightinfodetailRelativeLayout);
            // The cast holds only while these layouts use a gradient (shape) background. The
            // stroke width of 3 is in pixels, and the stroke takes the airport colour.
            GradientDrawable gradientDrawable = (GradientDrawable) flightInfoRelativeLayout.getBackground();

            gradientDrawable.setStroke(3, TavMobileManager.getSelectedAirport().getRGBCode());
            RelativeLayout flightInfoLinearLayout = (RelativeLayout) convertView.findViewById(R.id.flightinfodetailTopLinearLayout);
            gradientDrawable = (GradientDrawable) flightInfoLinearLayout.getBackground();
            gradientDrawable.setStroke(3, TavMobileManager.getSelectedAirport().getRGBCode());
            // set origin airport first 3 word. ex: IST ...
            TextView originAirportShortNameTextView = (TextView) convertView.findViewById(R.id.originAirlineShortNameLabelTextView);
            originAirportShortNameTextView.setText(flightHistory.getOriginIata());
            originAirportShortNameTextView.setTypeface(tavMobileApplication.getBoldTypeface());
            // set origin airport name.
            TextView originAirportNameTextView = (TextView) convertView.findViewById(R.id.originAirlineNameLabelTextView);
            // Any language other than "TR" shows the English name.
            originAirportNameTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? flightHistory.getOriginTr() : flightHistory.getOriginEn());
            originAirportNameTextView.setTypeface(tavMobileApplication.getBoldTypeface());
            // set destination airport first 3 word. ex : AYT ...
            TextView destinationAirportShortNameTextView = (TextView) convertView.findViewById(R.id.destinationAirlineShortNameLabelTextView);
            destinationAirportShortNameTextView.setText(flightHistory.getDestinationIata());
            destinationAirportShortNameTextView.setTypeface(tavMobileApplication.getBoldTypeface());
            // set destination airport name.
            TextView destinationAirportNameTextView = (TextView) convertView.findViewById(R.id.destinationAirlineLabelTextView);
            destinationAirportNameTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? flightHistory.getDestinationTr() : flightHistory.getDestinationEn());
            destinationAirportNameTextView.setTypeface(tavMobileApplication.getBoldTypeface());
            // set flights etad date ex : Tue, 09 September 2015
            TextView flightHistoryDateTextView = (TextView) convertView.findViewById(R.id.flightHistoryDatetextView);
            // The input must match "dd.MM.yyyy HH:mm". The output gives the short day name
            // ("EEE"; Java's date format has no "ccc") and the full stand-alone month name
            // ("LLLL"). The value shown is the etad.
            String formattedDate = TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "EEE, dd LLLL yyyy", flightHistory.getEtad());
            flightHistoryDateTextView.setText(formattedDate);
        }

        return convertView;
    }
}
