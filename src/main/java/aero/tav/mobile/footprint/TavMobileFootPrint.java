/*
 * Converts a latitude and longitude to pixel offsets on a 2000 by 2221 image whose corners are two
 * fixed locations, and only logs the result.
 */
package aero.tav.mobile.footprint;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

public class TavMobileFootPrint {
    public final static Location gpsTopleft = new Location("gpsTopleft");
    public final static Location gpsBottomright = new Location("gpsBottomright");


    public final static int imageWidth = 2000;
    public final static int imageHeight = 2221;



    /**
     * Fills the shared static corners; until an instance is built they hold zero coordinates.
     */
    public TavMobileFootPrint() {

        gpsTopleft.setLatitude(40.97801747);
        gpsTopleft.setLongitude(28.82568002);


        gpsBottomright.setLatitude(40.97644077);
        gpsBottomright.setLongitude(28.81604859);


    }

    public void convertToPixels(LatLng position) {
        // Pixels per degree on each axis; traced through, the bottom-right corner gives pxTop 2221
        // and pxLeft 2000, and the top-left gives 0 and 0, since the negative longitude span
        // cancels against the offset's sign.
        double pixelY = imageHeight / (gpsTopleft.getLatitude() - gpsBottomright.getLatitude());
        double pixelX = imageWidth / (gpsBottomright.getLongitude() - gpsTopleft.getLongitude());

        //top
        double pxTop = imageHeight - ((position.latitude - gpsBottomright.getLatitude()) * pixelY);

        //left
        double pxLeft = (position.longitude - gpsTopleft.getLongitude()) * pixelX;


        Log.e("pxLeft - pxTop", "" + pxLeft + pxTop);

    }

}
