/*
 * Shows an augmented-reality camera dialog with a radar of nearby points. Before showing it, the
 * caller sets the points, the gate-view flag and, for gate view, the destination details.
 * onCreateView builds a Beyondar World around the user's location and attaches it to the
 * BeyondarFragmentSupport found in the activity. It also connects a radar plugin limited to 600
 * metres and installs an adapter that draws each object either as a destination card or as a point
 * card with image and rating. The seek bar changes the radar distance, and onDestroy removes the
 * Beyondar fragment and clears the camera-clicked flags.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.components.CustomWorldHelper;
import aero.tav.mobile.models.ARDetailInformation;
import aero.tav.mobile.models.Point;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beyondar.android.fragment.BeyondarFragmentSupport;
import com.beyondar.android.plugin.radar.RadarView;
import com.beyondar.android.plugin.radar.RadarWorldPlugin;
import com.beyondar.android.view.BeyondarViewAdapter;
import com.beyondar.android.view.OnClickBeyondarObjectListener;
import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.World;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SimpleCameraWithRadarFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener,
        OnClickBeyondarObjectListener {
    /**
     * Starting values; onCreateView replaces the airport pair with the selected airport's
     * coordinates before using them.
     */
    private static double CURRENT_AIRPORT_LATITUDE = 40.982989;
    private static double CURRENT_AIRPORT_LONGITUDE = 28.810443;
    private static double CURRENT_LOCATION_LATITUDE = 24.553693;
    private static double CURRENT_LOCATION_LONGITUDE = 39.7149776;
    private Activity currentActivity;
    /**
     * Distance in metres used both as the radar limit and as the render limit, and shown in the
     * range label.
     */
    private static final int range = 600;
    private BeyondarFragmentSupport mBeyondarFragment;
    private World mWorld;
    /**
     * Stays null until setPoints is called. onCreateView treats null as a reason to close the
     * dialog without building anything.
     */
    private ArrayList<Point> points = null;
    /**
     * Chooses between the destination-card layout and the point-card layout for every object.
     */
    private boolean isGateView = false;
    private Location currentLocation = null;
    private CustomBeyondarViewAdapter customBeyondarViewAdapter = null;
    private TavMobileApplication tavMobileApplication;
    private RadarWorldPlugin mRadarPlugin;
    private SeekBar mSeekBarMaxDistance;
    private RadarView mRadarView;
    private TextView mTextviewMaxDistance;

    /**
     * Read only when isGateView is true, so it must be set before any gate-view card is drawn.
     */
    private ARDetailInformation arDetailInformation;

    /**
     * Must be called before the dialog creates its view, or the dialog dismisses itself.
     */
    public void setPoints(ArrayList<Point> points) {
        this.points = points;
    }

    public void setIsGateView(boolean isGateView) {
        this.isGateView = isGateView;
    }

    public void setDestination(ARDetailInformation arDetailInformation) {
        this.arDetailInformation = arDetailInformation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restored with a recreated activity, the dialog has lost its points and closes.
        if (points == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        tavMobileApplication = (TavMobileApplication) getActivity().getApplication();
        currentActivity = getActivity();
        View v = inflater.inflate(R.layout.simple_camera_with_radar, container, false);

        // The airport supplies its coordinates as strings; a value that is not a number makes
        // parseDouble throw NumberFormatException.
        CURRENT_AIRPORT_LATITUDE = Double.parseDouble(TavMobileManager.getSelectedAirport().getLatitude());
        CURRENT_AIRPORT_LONGITUDE = Double.parseDouble(TavMobileManager.getSelectedAirport().getLongitude());

        // Takes the user's last location from TavMobileManager. It must be non-null here, or the
        // calls that follow fail.
        currentLocation = TavMobileManager.currentLocation;
        currentLocation.setLatitude(TavMobileManager.currentLocation.getLatitude());
        currentLocation.setLongitude(TavMobileManager.currentLocation.getLongitude());
        Location location = new Location("currentLocation");
        location.setLatitude(CURRENT_AIRPORT_LATITUDE);
        location.setLongitude(CURRENT_AIRPORT_LONGITUDE);
        // distanceTo returns metres. A user 2000 m from the airport sees the warning, but the AR
        // view is still built.
        if (location.distanceTo(currentLocation) > 1500) {
            TavMobileManager.displaytoastmessage(currentActivity,
                    TavMobileManager.getApplicationLanguage().equals("TR") ? "Augmented Reality özelliği sadece havalimanı içerisinde çalışmaktadır!" : "The augmented reality feature only works at airport!",
                    false);
        }

        // The Beyondar fragment is looked up through the activity's support fragment manager by
        // its id.
        mBeyondarFragment = (BeyondarFragmentSupport) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.beyondarFragment);
        mBeyondarFragment.setOnClickBeyondarObjectListener(this);
        // Bind all the graphics
        mTextviewMaxDistance = (TextView) v.findViewById(R.id.textMaxDistance);
        // The seek bar reports to this class, whose onProgressChanged adjusts the radar.
        mSeekBarMaxDistance = (SeekBar) v.findViewById(R.id.seekBarMaxDistance);
        mSeekBarMaxDistance.setOnSeekBarChangeListener(this);
        mRadarView = (RadarView) v.findViewById(R.id.radarView);

        // Create the Radar plugin
        mRadarPlugin = new RadarWorldPlugin(currentActivity);
        mRadarPlugin.setRadarView(mRadarView);
        // Set the maximum distance of the Radar
        mRadarPlugin.setMaxDistance(range);

        // Set the color and dot radius for the object list indicator
        mRadarPlugin.setListColor(1, Color.RED);
        mRadarPlugin.setListDotRadius(1, 3);

        // Fill the World with objects
        mWorld = CustomWorldHelper.generateObjects(getActivity(), currentLocation, points);
        mBeyondarFragment.setWorld(mWorld);
        // The adapter gets its own references to the points and the gate flag; later calls to
        // setPoints or setIsGateView do not reach it.
        customBeyondarViewAdapter = new CustomBeyondarViewAdapter(getActivity(), currentActivity, points, isGateView);
        mBeyondarFragment.setBeyondarViewAdapter(customBeyondarViewAdapter);
        mBeyondarFragment.setOnClickBeyondarObjectListener(this);


        // Add the plugin to the world. Now the world and the radar are
        // connected
        mWorld.addPlugin(mRadarPlugin);

        // Hide the FPS (BeyondarFragmentSupport extended capabilities)
        mBeyondarFragment.showFPS(false);

        // Change the default max distance to render (BeyondarFragmentSupport
        // extended capabilities)
        mBeyondarFragment.setMaxDistanceToRender(range);

        // Builds a label such as a bold range caption followed by "600 mt.", rendered as HTML.
        final TextView rangeMaxDistanceTextView = (TextView) v.findViewById(R.id.rangeMaxDistanceTextView);
        final String range_string = "<b>" + getString(R.string.range) + "</b>" + range + " mt.";
        rangeMaxDistanceTextView.setText(Html.fromHtml(range_string));
        return v;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean arg2) {
        // Progress events can arrive before the radar plugin exists, so they are ignored until it
        // does.
        if (mRadarPlugin == null)
            return;

        if (seekbar == mSeekBarMaxDistance) {
            // The progress value is used directly in metres; for example, progress 250 sets the
            // radar to 250 m, while the render limit set in onCreateView stays at 600.
            mTextviewMaxDistance.setText("Max distance Value: " + progress);
            mRadarPlugin.setMaxDistance(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the Beyondar fragment with commitAllowingStateLoss because the activity's state
        // may already be saved while this fragment is being destroyed.
        if (getFragmentManager() != null) {
            if (getFragmentManager().beginTransaction() != null) {
                if (mBeyondarFragment != null)
                    getFragmentManager().beginTransaction().remove(mBeyondarFragment)
                            .commitAllowingStateLoss();
            }
        }
        // Clears the isCameraClicked flags on both classes whenever this dialog is destroyed.
        AugmentedRealityFragment.isCameraClicked = false;
        MainActivity.isCameraClicked = false;
    }

    @Override
    public void onClickBeyondarObject(ArrayList<BeyondarObject> beyondarObjects) {
        // An empty click list returns early, before element 0 is read.
        if (beyondarObjects.size() == 0)
            return;
        BeyondarObject beyondarObject = beyondarObjects.get(0);
    }

    /**
     * Supplies the overlay view drawn for each Beyondar object and positions it at the object's
     * screen centre.
     */
    private class CustomBeyondarViewAdapter extends BeyondarViewAdapter {

        private LayoutInflater inflater;
        private boolean isGateView;
        private ArrayList<Point> points;
        private Activity currentActivity;

        public CustomBeyondarViewAdapter(Context context, Activity currentActivity, ArrayList<Point> points, boolean _isGateView) {
            super(context);
            this.currentActivity = currentActivity;
            this.points = points;
            isGateView = _isGateView;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(BeyondarObject beyondarObject, View reusedView, ViewGroup parent) {
            String imageUrl = "";
            String rating = "";
            View view = reusedView;
            // A layout is inflated only when there is no view to reuse. The flag is fixed for each
            // adapter, so a reused view always has the matching layout.
            if (view == null) {
                if (isGateView)
                    view = inflater.inflate(R.layout.beyondar_gate_view, null);
                else
                    view = inflater.inflate(R.layout.beyondar_object_view, null);
            }
            if (isGateView) {
                RelativeLayout destinationMainRelativeLayout = (RelativeLayout) view.findViewById(R.id.destinationMainRelativeLayout);

                final ImageView imgCityBackground = (ImageView) view.findViewById(R.id.destinationCityBackgroundImageView);
                // An image is loaded only when the string is longer than four characters; shorter
                // or empty values leave the image view as it was.
                if (arDetailInformation.getImage().length() > 4) {
                    Picasso.with(currentActivity)
                            .load(arDetailInformation.getImage())
                            .into(imgCityBackground);
                }

                TextView destinationCityNameTextView = (TextView) view.findViewById(R.id.destinationCityNameTextView);
                destinationCityNameTextView.setText(arDetailInformation.getCity());
                destinationCityNameTextView.setTypeface(TavMobileManager.getTavMobileApplication().getBoldTypeface());

                TextView destinationCountryNameTextView = (TextView) view.findViewById(R.id.destinationCountryNameTextView);
                destinationCountryNameTextView.setText(arDetailInformation.getCountry());
                destinationCountryNameTextView.setTypeface(TavMobileManager.getTavMobileApplication().getBoldTypeface());

                TextView destinationMilesTextView = (TextView) view.findViewById(R.id.destinationMilesTextView);
                destinationMilesTextView.setText(arDetailInformation.getDistance());
                destinationMilesTextView.setTypeface(TavMobileManager.getTavMobileApplication().getBoldTypeface());

                TextView avgWeatherTextView = (TextView) view.findViewById(R.id.avgWeatherTextView);
                avgWeatherTextView.setText(arDetailInformation.getWeatherAvg() + "°");
                avgWeatherTextView.setTypeface(TavMobileManager.getTavMobileApplication().getBoldTypeface());
                TextView avgWeatherLabelTextView = (TextView) view.findViewById(R.id.avgWeatherLabelTextView);
                avgWeatherLabelTextView.setTypeface(TavMobileManager.getTavMobileApplication().getBoldTypeface());

                TextView highWeatherTextView = (TextView) view.findViewById(R.id.highWeatherTextView);
                highWeatherTextView.setText(arDetailInformation.getWeatherMax() + "°");
                highWeatherTextView.setTypeface(TavMobileManager.getTavMobileApplication().getBoldTypeface());
                TextView highWeatherLabelTextView = (TextView) view.findViewById(R.id.highWeatherLabelTextView);
                highWeatherLabelTextView.setTypeface(TavMobileManager.getTavMobileApplication().getBoldTypeface());

                TextView lowWeatherTextView = (TextView) view.findViewById(R.id.lowWeatherTextView);
                lowWeatherTextView.setText(arDetailInformation.getWeatherLow() + "°");
                lowWeatherTextView.setTypeface(TavMobileManager.getTavMobileApplication().getBoldTypeface());
                TextView lowWeatherLabelTextView = (TextView) view.findViewById(R.id.lowWeatherLabelTextView);
                lowWeatherLabelTextView.setTypeface(TavMobileManager.getTavMobileApplication().getBoldTypeface());

                final ImageView imgAvgWeatherIcon = (ImageView) view.findViewById(R.id.avgWeatherIconImageView);
                if (arDetailInformation.getWeatherIcon().length() > 4) {
                    Picasso.with(currentActivity)
                            .load(arDetailInformation.getWeatherIcon())
                            .into(imgAvgWeatherIcon);
                }

                TextView gateInformationTextView = (TextView) view.findViewById(R.id.gateInformationTextView);
                gateInformationTextView.setText(arDetailInformation.getGate());
                gateInformationTextView.setTypeface(TavMobileManager.getTavMobileApplication().getBoldTypeface());

                TextView locationTextView = (TextView) view.findViewById(R.id.locationTextView);
                // getString needs the fragment to be attached, so the text is skipped otherwise.
                // "#.00" keeps two decimals and drops a zero integer part; for example, 0.456 m is
                // shown as ".46".
                if (isAdded()) {
                    locationTextView.setText(Html.fromHtml("<b>" + new DecimalFormat("#.00").format(beyondarObject.getDistanceFromUser()) + "</b> " +
                            getString(R.string.meters_away_from)));
                }
            } else {
                TextView pointNameTextView = (TextView) view.findViewById(R.id.pointNameTextView);
                pointNameTextView.setText(beyondarObject.getName());
                TextView locationTextView = (TextView) view.findViewById(R.id.locationTextView);
                if (isAdded()) {
                    locationTextView.setText(Html.fromHtml("<b>" + new DecimalFormat("#.00").format(beyondarObject.getDistanceFromUser()) + "</b> " +
                            getString(R.string.meters_away_from)));
                }
                // Finds the point whose ID, parsed as a long, equals the object's id. If several
                // match, the last one wins; if none match, imageUrl and rating stay empty; a
                // non-numeric ID makes parseLong throw.
                for (Point point : points) {
                    if (Long.parseLong(point.getID()) == beyondarObject.getId()) {
                        imageUrl = point.getImage();
                        rating = point.getRate();
                    }

                }
                final ImageView imgPoint = (ImageView) view.findViewById(R.id.pointImageView);
                if (imageUrl.length() > 4) {
                    Picasso.with(currentActivity)
                            .load(imageUrl)
                            .into(imgPoint);
                }

                RatingBar rbtnRatingPoint = (RatingBar) view.findViewById(R.id.ratingBar);
                // A rating of "-1" hides the bar. "3.5" shows 3.5 stars, a text that is not a
                // number shows 0, and an empty rating leaves the previous value visible.
                if (rating.equals("-1"))
                    rbtnRatingPoint.setVisibility(View.GONE);
                else {
                    if (rating != null && rating.length() > 0) {
                        try {
                            rbtnRatingPoint.setRating(Float.parseFloat(rating));
                        } catch (Exception e) {
                            rbtnRatingPoint.setRating(0f);
                        }
                    }
                    rbtnRatingPoint.setVisibility(View.VISIBLE);
                }
            }


            // Moves the overlay to the centre of the object's projected screen position.
            setPosition(beyondarObject.getScreenPositionCenter());
            return view;
        }

    }


}
