/*
 * Builds a title-less dialog over a blurred background that shows a single flight history record.
 * The caller must supply the record through setFlightHistory before the dialog is created, because
 * onCreateDialog reads it directly. Each label and place name is Turkish when the application
 * language is "TR" and English otherwise, and values and divider lines are tinted with the
 * selected airport's colour. The remove button starts RemoveFlightHistoryHttpTask with this
 * fragment as observer. On the profile success code, onTaskFinished rebuilds MainActivity's flight
 * history list and closes the dialog.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.FlightHistory;
import aero.tav.mobile.tasks.RemoveFlightHistoryHttpTask;
import aero.tav.mobile.tasks.Task;
import aero.tav.mobile.tasks.TaskObserver;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

public class FlightHistoryDetailFragment extends BlurDialogFragment implements TaskObserver {
    /**
     * Must be set before the dialog is built, since onCreateDialog dereferences it on its first
     * use with no null check.
     */
    public FlightHistory flightHistory;
    /**
     * Captured in onCreateDialog so the click listener, where "this" is the listener object, can
     * hand the fragment and its activity to the removal task.
     */
    public TaskObserver currentTaskObserver;
    public Activity currentActivity;

    public FlightHistoryDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before setContentView below, as Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentActivity = getActivity();
        currentTaskObserver = this;
        View v = View.inflate(getActivity(), R.layout.fragment_flight_history_detail, null);
        dialog.setContentView(v);
        // A transparent window background lets only the inflated layout draw over the blurred
        // screen behind it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView flightDateTextView = (TextView) v.findViewById(R.id.flightDateTextView);
        // Passes the scheduled time with its stored day.month.year hour:minute pattern and a day,
        // month-name, year display pattern, so the header shows the date without the time.
        flightDateTextView.setText(TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "dd LLLL yyyy", flightHistory.getStad()));

        TextView flightNumberTextView = (TextView) v.findViewById(R.id.flightNumberTextView);
        // The flight code is the airline IATA code, a space, then the flight number.
        flightNumberTextView.setText(flightHistory.getAirlineIata() + " " + flightHistory.getFlightNumber());

        TextView flightLabelTextView = (TextView) v.findViewById(R.id.flightLabelTextView);
        // The language test is an exact string comparison, so any code other than "TR", including
        // lower-case "tr", selects the English text.
        flightLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uçuş" : "Flight");

        TextView estimatedLabelTextView = (TextView) v.findViewById(R.id.estimatedLabelTextView);
        estimatedLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "TAHMİNİ" : "ESTIMATED");

        TextView scheduleLabelTextView = (TextView) v.findViewById(R.id.scheduleLabelTextView);
        scheduleLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "PLANLI" : "SCHEDULE");

        TextView durationLabelTextView = (TextView) v.findViewById(R.id.durationLabelTextView);
        durationLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "SÜRE" : "DURATION");

        TextView distanceLabelTextView = (TextView) v.findViewById(R.id.distanceLabelTextView);
        distanceLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "MESAFE" : "DISTANCE");

        TextView airlineNameLabelTextView = (TextView) v.findViewById(R.id.airlineNameLabelTextView);
        airlineNameLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "HAVAYOLU ADI" : "AIRLINE NAME");

        TextView flightinfoFromTextView = (TextView) v.findViewById(R.id.flightinfoFromTextView);
        // Place names follow the language, but the IATA codes beside them are shown as stored for
        // both languages.
        flightinfoFromTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? flightHistory.getOriginTr() : flightHistory.getOriginEn());

        TextView flightSourceShortCodeTextView = (TextView) v.findViewById(R.id.flightSourceShortCodeTextView);
        flightSourceShortCodeTextView.setText(flightHistory.getOriginIata());

        TextView flightinfoToTextView = (TextView) v.findViewById(R.id.flightinfoToTextView);
        flightinfoToTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? flightHistory.getDestinationTr() : flightHistory.getDestinationEn());

        TextView flightDestinationShortCodeTextView = (TextView) v.findViewById(R.id.flightDestinationShortCodeTextView);
        flightDestinationShortCodeTextView.setText(flightHistory.getDestinationIata());

        ImageView weatherImageView = (ImageView) v.findViewById(R.id.weatherImageView);
        // The icon is loaded only when its string is longer than 4 characters; shorter values,
        // including an empty string, leave the image view unchanged.
        if (flightHistory.getWeatherIcon().length() > 4) {
            Picasso.with(getActivity()).load(flightHistory.getWeatherIcon()).into(weatherImageView);
        }

        TextView estimatedDateTextView = (TextView) v.findViewById(R.id.estimatedDateTextView);
        // Estimated and scheduled times are cut to hours and minutes, since the date already
        // appears in the header.
        estimatedDateTextView.setText(TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", flightHistory.getEtad()));
        estimatedDateTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());

        TextView scheduleDateTextView = (TextView) v.findViewById(R.id.scheduleDateTextView);
        scheduleDateTextView.setText(TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", flightHistory.getStad()));
        scheduleDateTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());

        String flightHistoryduration = flightHistory.getDuration();
        if(TavMobileManager.getApplicationLanguage().equals("TR"))
            flightHistoryduration.replaceAll("saat","hours").replaceAll("dakika","minutes");
        else
            flightHistoryduration.replaceAll("hours","saat").replaceAll("minutes","dakika");

        TextView durationTextView = (TextView) v.findViewById(R.id.durationTextView);
        durationTextView.setText(flightHistory.getDuration());
        durationTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());

        TextView distanceTextView = (TextView) v.findViewById(R.id.distanceTextView);
        distanceTextView.setText(flightHistory.getDistance());
        distanceTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());

        // The divider lines take the same airport colour as the time, duration and distance
        // values.
        v.findViewById(R.id.firstVerticalline).setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
        v.findViewById(R.id.thirdVerticalline).setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
        v.findViewById(R.id.secondHorizontallline).setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());


        TextView airlineNameTextView = (TextView) v.findViewById(R.id.airlineNameTextView);
        airlineNameTextView.setText(flightHistory.getAirlineName());

        TextView destinationCityNameTextView = (TextView) v.findViewById(R.id.destinationCityNameTextView);
        destinationCityNameTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? flightHistory.getDestinationTr() : flightHistory.getDestinationEn());

        TextView weatherTextView = (TextView) v.findViewById(R.id.weatherTextView);
        // The temperature is padded to two decimals. "21" has no dot and becomes "21.00", and
        // "21.5" has length 4 and becomes "21.50". A value such as "9.5" has a dot but length 3,
        // so it stays as is.
        String weatherString = flightHistory.getWeather();
        if (!weatherString.contains(".")) {
            weatherString = weatherString + ".00";
        } else if (weatherString.length() == 4) {
            weatherString = weatherString + "0";
        }
        weatherTextView.setText(weatherString);

        TextView removeFlightTextView = (TextView) v.findViewById(R.id.removeFlightTextView);
        removeFlightTextView.setTypeface(TavMobileManager.getTavMobileApplication().getBoldTypeface());

        removeFlightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task receives the record to delete, with both parser flags switched off. It
                // is started with a progress dialog and the localized loading string, and its
                // result returns through onTaskFinished on the captured observer.
                RemoveFlightHistoryHttpTask removeFlightHistoryHttpTask = new RemoveFlightHistoryHttpTask(currentActivity, flightHistory);
                removeFlightHistoryHttpTask.setCurrentActivity(currentActivity);
                removeFlightHistoryHttpTask.setIsFlightInfoParser(false);
                removeFlightHistoryHttpTask.setIsXMLParser(false);
                removeFlightHistoryHttpTask.start(currentActivity, currentTaskObserver, true, getString(R.string.loading), "", false);
            }
        });
        return dialog;
    }

    /**
     * Call before the dialog is shown; onCreateDialog reads the field at that point.
     */
    public void setFlightHistory(FlightHistory flightHistory) {
        this.flightHistory = flightHistory;
    }

    /**
     * Blur settings for BlurDialogFragment: debug output off, the action bar included in the blur,
     * a screen capture down-scaled by 5 and blurred with radius 7, dimming on, and RenderScript
     * used for the blur.
     */
    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    @Override
    protected float getDownScaleFactor() {
        return 5.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 7;
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        return true;
    }

    @Override
    public void onTaskFinished(Task task, int resultCode) {
        // Only the success code refreshes the list and dismisses. Any other result code leaves the
        // dialog open with the record still shown.
        if (resultCode == TavMobileManager.TAV_MOBILE_PROFILE_FLIGHT_HISTORY_SUCCESS_CODE) {
            MainActivity.prepareFlightHistoryList();
            dismiss();
        }
    }
}
