/*
 * Shows a flight's origin, destination and flight number above a Google Map in a dialog.
 * setFlightTrack stores the track and parses its coordinates into the origin and destination
 * fields. onCreateView fills the labels and asks the map fragment for its map, and onMapReady then
 * adds endpoint markers, a line between them, and a plane marker. The plane's position is
 * estimated from the scheduled time at a fixed 10 km per minute. onDestroyView removes the map
 * fragment from the activity so it does not outlive the dialog's view.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.FlightTrack;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlightTrackMapFragment extends DialogFragment implements OnMapReadyCallback {
    public String TAG = "FlightTrackMapFragment";
    /**
     * Found by id in the fragment manager during onCreateView; the map itself arrives later
     * through onMapReady.
     */
    private MapFragment mapFragment;
    private FlightTrack currentFlightTrack;
    private Activity currentActivity;

    /**
     * setFlightTrack replaces both points, and onMapReady reads them. The track therefore has to
     * be set before the map becomes ready, or the markers use these initial coordinates.
     */
    LatLng destination  =new LatLng(53.558, 9.927); //Hamburg - Germany
    LatLng origin = new LatLng(53.551, 9.993);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception while building the view is logged, the dialog is dismissed, and null is
        // returned, so no view is shown.
        try {
            View viewMap = inflater.inflate(R.layout.fragment_flighttrackmap, container, false);
            currentActivity = getActivity();
            RelativeLayout flighttrackmaplayout = (RelativeLayout) viewMap.findViewById(R.id.flighttrackmaplayout);
            flighttrackmaplayout.setBackgroundColor(Color.TRANSPARENT);
            TextView flightInformationLabelTextView = (TextView) viewMap.findViewById(R.id.flightInformationLabelTextView);
            flightInformationLabelTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
            flightInformationLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "UÇUŞ BİLGİLERİ" : "FLIGHT INFORMATION");

            TextView fromTextView = (TextView) viewMap.findViewById(R.id.fromTextView);
            // Without a track every value field is empty. Place names always use the English
            // variants, while the labels follow the application language.
            fromTextView.setText(currentFlightTrack!=null ? currentFlightTrack.getOriginEn():"");

            TextView fromLabelTextView = (TextView) viewMap.findViewById(R.id.fromLabelTextView);
            fromLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Kalkış: " : "From: ");

            TextView toTextView = (TextView) viewMap.findViewById(R.id.toTextView);
            toTextView.setText(currentFlightTrack!=null ? currentFlightTrack.getDestinationEn():"");

            TextView toLabelTextView = (TextView) viewMap.findViewById(R.id.toLabelTextView);
            toLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Varış: " : "To: ");

            TextView flightNumberTextView = (TextView) viewMap.findViewById(R.id.flightNumberTextView);
            flightNumberTextView.setText(currentFlightTrack!=null ? currentFlightTrack.getAirlineIata() + " " + currentFlightTrack.getFlightNumber() : "");

            TextView flightNumberLabelTextView = (TextView) viewMap.findViewById(R.id.flightNumberLabelTextView);
            flightNumberLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uçuş Numarası: " : "Flight Number: ");

            // Registers this fragment as the callback, so onMapReady runs once the map is
            // available.
            mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.map));
            mapFragment.getMapAsync(this);

            return viewMap;
        } catch (Exception e) {

            Log.e("e.getMessage(): ", String.valueOf(e.getMessage()));
            dismiss();
            return null;
        }
    }

    /**
     * Parsing with a ParsePosition returns null for text that does not match the pattern instead
     * of throwing. A null string also gives null, and the callers below treat both as "no
     * scheduled time".
     */
    private Date stringToDate(String dateString, String dateFormat) {
        if (dateString != null) {
            ParsePosition pp = new ParsePosition(0);
            SimpleDateFormat simpledateformat = new SimpleDateFormat(dateFormat);
            return simpledateformat.parse(dateString, pp);
        } else {
            return null;
        }
    }

    /**
     * Precondition: flightTrack is non-null and all four coordinate strings are numeric. Otherwise
     * Double.parseDouble throws, after currentFlightTrack has already been replaced.
     */
    public void setFlightTrack(FlightTrack flightTrack) {
        currentFlightTrack = flightTrack;
        double destinationLatitude= Double.parseDouble(currentFlightTrack.getDestinationLatitude());
        double destinationLongitude= Double.parseDouble(currentFlightTrack.getDestinationLongitude());
        double originLatitude = Double.parseDouble(currentFlightTrack.getOriginLatitude());
        double originLongitude= Double.parseDouble(currentFlightTrack.getOriginLongitude());

        destination  =new LatLng(destinationLatitude, destinationLongitude);
        origin = new LatLng(originLatitude, originLongitude);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the activity's fragment manager, the one the map was found in.
        // commitAllowingStateLoss lets the removal go through even if the activity has already
        // saved its state.
        FragmentManager fmanager = getActivity().getFragmentManager();
        android.app.Fragment fragment = fmanager.findFragmentById(R.id.map);
        if (fragment != null) {
            FragmentTransaction ftransaction = fmanager.beginTransaction();
            ftransaction.remove(fragment);
            ftransaction.commitAllowingStateLoss();
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap map) {

        // With no map, only a toast is shown, and its text is always English.
        if(map == null) {
            if (map == null) {
                TavMobileManager.displaytoastmessage(currentActivity, "Sorry! unable to create maps", true);
            }
        } else {
            // The endpoint markers are added before the scheduled-time test, so they appear even
            // when no plane marker is placed.
            map.addMarker(new MarkerOptions()
                    .position(destination )
                    .title(currentFlightTrack!=null ? currentFlightTrack.getDestinationEn() : "" ));
            map.addMarker(new MarkerOptions()
                    .position(origin)
                    .title(currentFlightTrack!=null ? currentFlightTrack.getOriginEn() : ""));

            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");

            if(currentFlightTrack!=null) {
                Date stadDate = stringToDate(currentFlightTrack.getStad(), "dd.MM.yyyy HH:mm");
                // The current time is formatted and parsed back, so both dates have minute
                // precision. For example, 14:30:45 becomes 14:30, and a flight scheduled at 14:30
                // then compares as equal.
                Date currentDate = stringToDate(sdf.format(new Date()), "dd.MM.yyyy HH:mm");

                // Maps must be initialized before BitmapDescriptorFactory builds the plane icon
                // below.
                MapsInitializer.initialize(getActivity());

                // A scheduled time in the future puts the plane at the origin. If it has passed,
                // the plane is placed at the destination or along the route. When both times are
                // equal, or the scheduled time is missing or in another pattern, neither branch
                // runs and only the two endpoint markers are shown.
                if (stadDate != null && stadDate.after(currentDate)) {

                    MarkerOptions markerOptions = new MarkerOptions().position(origin).title(currentFlightTrack!=null ? currentFlightTrack.getAirlineIata() + " " + currentFlightTrack.getFlightNumber():"").icon(BitmapDescriptorFactory.fromResource(R.drawable.airplane));

                    // Locations with an empty provider serve only as coordinate holders for
                    // bearingTo. The bearing is in degrees clockwise from true north, so the
                    // rotated icon points toward the destination.
                    Location destinationLocation = new Location("");
                    destinationLocation.setLatitude(destination.latitude);
                    destinationLocation.setLongitude(destination.longitude);

                    Location originLocation = new Location("");
                    originLocation.setLatitude(origin.latitude);
                    originLocation.setLongitude(origin.longitude);

                    markerOptions.rotation(originLocation.bearingTo(destinationLocation));

                    map.addMarker(markerOptions);
                    // Move the camera instantly to the origin with a zoom of 15.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(origin, 15));

                    // Zoom out, animating the camera.
                    map.animateCamera(CameraUpdateFactory.zoomTo(4), 2000, null);
                    // A polygon with just the two endpoints draws the straight blue segment
                    // between them.
                    map.addPolygon(new PolygonOptions()
                            .add(destination, origin)
                            .strokeColor(Color.BLUE));

                } else if (stadDate != null && stadDate.before(currentDate)) {
                    // Minutes since the scheduled time, at an assumed 600 km/h, which is 10 km per
                    // minute. For example, 90 minutes gives 900 km.
                    long difference = currentDate.getTime() - stadDate.getTime();
                    long diffMinutes = difference / (60 * 1000);
                    long minutesToDistance = diffMinutes * 600 / 60;


                    float[] distance = new float[1];
                    // distanceBetween writes metres into distance[0], which are cut to whole
                    // kilometres. For example, 1234567.8 m gives 1234 km.
                    Location.distanceBetween(destination.latitude, destination.longitude, origin.latitude, origin.longitude, distance);
                    long realDistance = (long)distance[0] / (1000);
                    // For example, a 800 km route with 900 km flown places the plane at the
                    // destination. At exactly equal values this test fails, and the else branch
                    // computes a point at the full route distance.
                    if (realDistance < minutesToDistance) {
                        // The estimated flown distance exceeds the route, so the plane is shown at the destination
                        MarkerOptions markerOptions = new MarkerOptions();
                        // Setting the position for the marker
                        markerOptions.position(destination).title(currentFlightTrack!=null ? currentFlightTrack.getAirlineIata() + " " + currentFlightTrack.getFlightNumber() : "").icon(BitmapDescriptorFactory.fromResource(R.drawable.airplane));;
                        Location destinationLocation = new Location("");
                        destinationLocation.setLatitude(destination.latitude);
                        destinationLocation.setLongitude(destination.longitude);

                        Location originLocation = new Location("");
                        originLocation.setLatitude(origin.latitude);
                        originLocation.setLongitude(origin.longitude);

                        markerOptions.rotation(originLocation.bearingTo(destinationLocation));

                        map.addMarker(markerOptions);
                        // Move the camera instantly to the destination with a zoom of 15.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(destination, 15));

                        // Zoom out, animating the camera.
                        map.animateCamera(CameraUpdateFactory.zoomTo(4), 2000, null);
                        map.addPolygon(new PolygonOptions()
                                .add(destination, origin)
                                .strokeColor(Color.BLUE));
                    } else {
                        // Applies the great-circle destination-point formula on a 6371 km sphere.
                        // Example: from the equator on bearing 90° after 500 km, d/R ≈ 0.0785 rad.
                        // Latitude is then asin(0) = 0, and longitude is atan2(sin 0.0785, cos
                        // 0.0785) = 0.0785 rad, about 4.50° east.
                        double earthRadius = 6371; // radius of earth in km
                        double originLatitudeRadians = Math.PI * origin.latitude / 180.0;
                        double originLongitudeRadians = Math.PI * origin.longitude / 180.0;
                        Location destinationLocation = new Location("");
                        destinationLocation.setLatitude(destination.latitude);
                        destinationLocation.setLongitude(destination.longitude);

                        Location originLocation = new Location("");
                        originLocation.setLatitude(origin.latitude);
                        originLocation.setLongitude(origin.longitude);

                        // The trigonometry needs the bearing in radians, while the marker rotation
                        // below uses the same bearing in degrees.
                        double bearing = (Math.PI * originLocation.bearingTo(destinationLocation)) / 180.0;
                        double angle = originLocation.bearingTo(destinationLocation);
                        // Point reached from the origin after the estimated flown distance along the bearing
                        double latitude = Math.asin(Math.sin(originLatitudeRadians) * Math.cos(minutesToDistance / earthRadius) + Math.cos(originLatitudeRadians) * Math.sin(minutesToDistance / earthRadius) * Math.cos(bearing));
                        // The flown distance is cast to double so the ratio to the Earth radius is
                        // not truncated.
                        double longitude = originLongitudeRadians + Math.atan2(Math.sin(bearing) * Math.sin((double) minutesToDistance / earthRadius) * Math.cos(originLatitudeRadians), Math.cos((double) minutesToDistance / earthRadius) - Math.sin(originLatitudeRadians) * Math.sin(latitude));

                        // Converted back to degrees for LatLng, which wraps longitude into the
                        // -180 to 180 range if the atan2 offset carries it past the antimeridian.
                        latitude = latitude * 180 / Math.PI;
                        longitude = longitude * 180 / Math.PI;

                        LatLng ll = new LatLng(latitude, longitude);

                        // Setting the position for the marker
                        MarkerOptions markerOptions = new MarkerOptions().position(ll).title(currentFlightTrack!=null ? currentFlightTrack.getAirlineIata() + " " + currentFlightTrack.getFlightNumber() : "").icon(BitmapDescriptorFactory.fromResource(R.drawable.airplane));
                        markerOptions.rotation((float) angle);
                        map.addMarker(markerOptions);
                        // Move the camera instantly to the estimated position with a zoom of 15.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));

                        // Zoom out, animating the camera.
                        map.animateCamera(CameraUpdateFactory.zoomTo(4), 2000, null);
                        map.addPolygon(new PolygonOptions()
                                .add(destination, origin)
                                .strokeColor(Color.BLUE));
                    }
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
