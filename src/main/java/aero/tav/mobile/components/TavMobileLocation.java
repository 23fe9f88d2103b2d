/*
 * Reads one device location on demand for an Activity and reverse-geocodes it into two address
 * strings. getLocation first checks runtime permission, then reads the network provider's last
 * known fix, and reads GPS only if no fix is held. Updates are registered and removed right away,
 * so results come from last-known fixes rather than from the listener callbacks. The fix,
 * coordinates and addresses are kept in fields between calls.
 */
package aero.tav.mobile.components;

import aero.tav.mobile.TavMobileManager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class TavMobileLocation implements LocationListener {

    private Context currentContext;
    private Activity currentActivity;

    // flag for GPS status
    private boolean canGetLocation;
    private boolean isGPSEnabled;
    // flag for network status
    private boolean isNetworkEnabled;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    private double latitude;
    private double longitude;
    private Location location = null;
    private String fullAddress;
    private String shortAddress;
    private LocationManager locationManager;

    public TavMobileLocation(Context context) {
        this.currentContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.currentActivity = (Activity) context;

        shortAddress = "";
        fullAddress = "";
    }

    /**
     * On Android M and above, both fine and coarse permission must be granted. If either is
     * missing, the request is sent, but the answer arrives later at the activity, so this call
     * returns false. Below M, permissions are granted at install time, so it returns true.
     */
    public boolean isLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (currentActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    currentActivity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.v("", "Permissions is granted");
                return true;
            } else {
                Log.v("", "Permission is revoked");

                ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

                // The dialog text is Turkish when the app language is "TR" and English otherwise.
                if (!currentActivity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) || !currentActivity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    TavMobileManager.displayCustomAlertDialog(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR") ? "BİLGİ" : "INFORMATION"), (TavMobileManager.getApplicationLanguage().equals("TR") ? "Devam etmek için ayarlar sayfasından konum kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow location access in settings."));
                }

                // Returns false even if the user grants access right after, so the caller must try
                // again.
                return false;
            }
        } else {
            Log.v("", "Permission is granted");

            return true;
        }
    }

    /**
     * The location field is not cleared between calls. If the network provider is disabled and an
     * earlier call found a fix, GPS is skipped and that earlier fix is returned.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) currentContext.getSystemService(Context.LOCATION_SERVICE);

            // Without permission, the stored location is returned unchanged, which is null on the
            // first call.
            if (isLocationPermissionGranted()) {
                // getting GPS status
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // getting network status
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // With neither provider enabled, nothing is read and canGetLocation is left as it
                // was.
                if (!isGPSEnabled && !isNetworkEnabled) {
                    // no network provider is enabled
                } else {
                    canGetLocation = true;

                    // if there is a network the we first check for network info else we check for GPS
                    if (isNetworkEnabled) {
                        // Asks for updates at most every 60000 ms or every 10 m. These only exist
                        // until the removeUpdates call below.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                        Log.d("Network", "Network");

                        // if locationManager then checked for latitude and longitude
                        if (locationManager != null) {
                            // Returns null when the provider has no cached fix. That case leaves
                            // the coordinates and addresses unchanged.
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            // A one-off read: the updates asked for above are no longer wanted.
                            locationManager.removeUpdates(this);

                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();

                                // Each address helper makes its own Geocoder lookup, so one fix
                                // costs two lookups.
                                fullAddress = getFullAddress(latitude, longitude);
                                shortAddress = getShortAddress(latitude, longitude);
                            }
                        }
                    }

                    // if gps is enabled then checked for latitude and longitude
                    if (isGPSEnabled) {
                        // GPS is only consulted when the network step left no fix.
                        if (location == null) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            Log.d("GPS Enabled", "GPS Enabled");

                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                // A one-off read: the updates asked for above are no longer wanted.
                                locationManager.removeUpdates(this);

                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();

                                    fullAddress = getFullAddress(latitude, longitude);
                                    shortAddress = getShortAddress(latitude, longitude);
                                }
                            }
                        }
                    }

                }
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    //This function returns address of corrosponding latitude and longitude(if found)
    private String getFullAddress(double latitude, double longitude) {
        // Joins every address line of the first geocoder result, each followed by a space. For
        // example, lines "A" and "B" give "A B ". An IOException or a null result list gives "".
        String place = "";

        Geocoder geocoder = new Geocoder(currentContext, Locale.getDefault());
        StringBuilder builder = new StringBuilder();
        try {
            List<Address> address = geocoder.getFromLocation(latitude, longitude, 1);  //1 num of possible location returned

            int maxLines = address.get(0).getMaxAddressLineIndex();
            for (int i = 0; i <= maxLines; i++) {
                String addressStr = address.get(0).getAddressLine(i);
                builder.append(addressStr);
                builder.append(" ");
            }

            place = builder.toString();
        } catch (IOException ex) {
        } catch (NullPointerException npe) {
        }
        return place;
    }

    /**
     * Builds "area, region" from the first geocoder result. The area is the sub-locality, or else
     * the sub-admin area. The region is the admin area, or else the country name. Both parts
     * longer than two characters gives "Centre, Region". One such part with the other empty gives
     * that part alone. Any other mix, for example a two-character area with a non-empty region,
     * gives "".
     */
    private String getShortAddress(double latitude, double longitude) {
        String place = "";
        String routeOrLocation = "", shortOrLong = "";

        Geocoder geocoder = new Geocoder(currentContext, Locale.getDefault());

        StringBuilder builder = new StringBuilder();
        try {
            List<Address> address = geocoder.getFromLocation(latitude, longitude, 1);
            if (address != null && address.size() != 0) {
                Address currentAddress = address.get(0);

                if (currentAddress.getSubLocality() != null && currentAddress.getSubLocality().length() > 0) {
                    routeOrLocation = currentAddress.getSubLocality();
                } else if (currentAddress.getSubAdminArea() != null && currentAddress.getSubAdminArea().length() > 0) {
                    routeOrLocation = currentAddress.getSubAdminArea();
                }

                if (currentAddress.getAdminArea() != null && currentAddress.getAdminArea().length() > 0) {
                    shortOrLong = currentAddress.getAdminArea();
                } else if (currentAddress.getCountryName() != null && currentAddress.getCountryName().length() > 0) {
                    shortOrLong = currentAddress.getCountryName();
                }

                if (routeOrLocation.length() > 2 && shortOrLong.length() > 2) {
                    place = routeOrLocation + ", " + shortOrLong;
                } else if (routeOrLocation.length() > 2 && shortOrLong.length() == 0) {
                    place = routeOrLocation;
                } else if (shortOrLong.length() > 2 && routeOrLocation.length() == 0) {
                    place = shortOrLong;
                }
            }
        } catch (IOException ex) {
        } catch (NullPointerException npe) {
        }
        return place;
    }

    /**
     * The listener callbacks are empty because updates are removed immediately after registration.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
