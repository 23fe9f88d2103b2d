/*
 * Converts the "results" array of a JSON object into Point objects on a background thread. It then
 * hands the list, with the caller's fromWhere tag, to a listener on the main thread. The JSON and
 * the tag come in through the constructor. The listener must be set before execute(), because
 * onPostExecute calls it without a null check.
 */
package aero.tav.mobile.components;

import aero.tav.mobile.models.Point;

import android.os.AsyncTask;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AugmentedJsonParser extends AsyncTask<URL, Integer, Long> {

    private JSONArray resultsJsonArray = null;
    private static final String TAG = "JsonParser";

    private OnAugmentedJsonParserListener onparsingfinishedlistener;

    public void setonParsingFinishedListener(OnAugmentedJsonParserListener onparsingfinishedlistener) {
        this.onparsingfinishedlistener = onparsingfinishedlistener;
    }

    /**
     * Filled by getJsonArray. The list is created before parsing starts, so it holds every point
     * parsed before any JSON error.
     */
    public ArrayList<Point> points;
    JSONObject json;
    String fromWhere;

    public AugmentedJsonParser(JSONObject json, String fromWhere) {
        this.json = json;
        this.fromWhere = fromWhere;
    }

    @Override
    protected Long doInBackground(URL... urls) {
        getJsonArray();
        return null;
    }

    /**
     * Each call replaces points with a fresh list, so it can also be run directly on the current
     * thread.
     */
    public void getJsonArray() {

        points = new ArrayList<Point>();
        try {
            resultsJsonArray = json.getJSONArray("results");

            // The keys id, lat, lng and title are required. If any is missing, JSONException ends
            // the loop and only the earlier entries are kept.
            for (int i = 0; i < resultsJsonArray.length(); i++) {

                JSONObject jsonrecObj = resultsJsonArray.getJSONObject(i);

                String ID = jsonrecObj.getString("id");
                String lat = jsonrecObj.getString("lat");
                String lon = jsonrecObj.getString("lng");
                String trTitle = jsonrecObj.getString("title");
                String enTitle = jsonrecObj.has("titleEN") ? jsonrecObj.getString("titleEN") : "";
                String image = jsonrecObj.has("image") ? jsonrecObj.getString("image") : "";
                String trWebpage = jsonrecObj.has("webpage") ? jsonrecObj.getString("webpage") : "";
                String enWebpage = jsonrecObj.has("webpageEN") ? jsonrecObj.getString("webpageEN") : "";
                // Absent optional fields become empty strings, except rate, which defaults to
                // "-1".
                String rate = jsonrecObj.has("rate") ? jsonrecObj.getString("rate") : "-1";

                Point point = new Point();
                point.setID(ID);
                point.setLatitude(lat);
                point.setLongitude(lon);
                // The "titleEN" and "webpageEN" values go to the plain setters, while the
                // unsuffixed "title" and "webpage" values go to the TR setters.
                point.setTitle(enTitle);
                point.setTitleTR(trTitle);
                point.setImage(image);
                point.setRate(rate);
                point.setWebpage(enWebpage);
                point.setWebpageTR(trWebpage);
                points.add(point);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main thread after doInBackground and passes points even when parsing stopped
     * partway.
     */
    @Override
    protected void onPostExecute(Long result) {

        onparsingfinishedlistener.onParsingFinished(points, fromWhere);

    }

}
