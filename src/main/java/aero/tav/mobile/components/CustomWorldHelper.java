/*
 * Builds the augmented-reality World shown around the user. The world is centred on the user's
 * location, and one named GeoObject is added per Point at that point's latitude and longitude. The
 * result is also kept in the static sharedWorld, so each call replaces the previous world.
 */
package aero.tav.mobile.components;

import aero.tav.mobile.R;
import aero.tav.mobile.models.Point;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.beyondar.android.world.GeoObject;
import com.beyondar.android.world.World;

import java.util.ArrayList;

@SuppressLint("SdCardPath")
public class CustomWorldHelper {

    public static World sharedWorld;
    public final static int LIST_TYPE_EXAMPLE_1 = 1;

    /**
     * Point fields are strings parsed here, so a non-numeric ID, latitude or longitude throws
     * NumberFormatException and no world is returned.
     */
    public static World generateObjects(Context context, Location userLocation, ArrayList<Point> points) {

        sharedWorld = new World(context);
        sharedWorld.setDefaultImage(R.drawable.beyondar_default_unknow_icon);

        sharedWorld.setGeoPosition(userLocation.getLatitude(), userLocation.getLongitude());

        //Create an object in the RA world at each point's position.
        for (Point point : points) {

            GeoObject geoObject = new GeoObject(Long.parseLong(point.getID()));
            geoObject.setGeoPosition(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude()));
            geoObject.setName(point.getTitle());
            sharedWorld.addBeyondarObject(geoObject);
        }

        return sharedWorld;
    }
}
