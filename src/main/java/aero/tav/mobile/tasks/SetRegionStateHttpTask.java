/*
 * Tells the server whether the signed-in user is inside or outside a region. The request posts
 * "in" or "out" together with the account id and the trimmed auth token under "AccountFields". The
 * response body is read, but its contents do not affect the result, which is the raw HTTP status.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.enums.RegionStateType;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SetRegionStateHttpTask extends HttpTask {
    private Activity currentactivity;
    private RegionStateType regionStateType;
    private String authToken;
    private int userID;

    private TavMobileResult tavMobileResult;

    public SetRegionStateHttpTask(Activity activity, RegionStateType regionStateType,String authToken,int userID){
        this.currentactivity = activity;
        this.regionStateType = regionStateType;
        this.authToken = authToken;
        this.userID = userID;
    }

    @Override
    public HttpUriRequest createHttpUriRequest() {
        HttpPost httpPost = new HttpPost(TavMobileManager.SET_REGION_STATE_URL_CALL);

        try {
            JSONObject body = new JSONObject();
            // Compares the enum's region-state values, so only a type whose value equals OUT's
            // sends "out"; every other type sends "in".
            if(regionStateType.getRegionState() == RegionStateType.OUT.getRegionState()) {
                body.put("RegionState", "out");
            }else{
                body.put("RegionState", "in");
            }
            JSONObject accountFields = new JSONObject();
            // A null authToken throws NullPointerException, which the catch blocks below do not
            // cover.
            accountFields.put("authToken", authToken.trim());
            accountFields.put("accountId", String.valueOf(userID));
            body.put("AccountFields", accountFields);

            httpPost.setEntity(new StringEntity(body.toString()));
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return httpPost;
    }

    @Override
    public int processResponseBody(InputStream inputStream, int statusCode) throws Exception {
        // The stream is consumed and the parsed object is discarded. Callers get the status
        // itself, so 200 means success and any other status is passed through unchanged.
        parseJsonFromInputStream(inputStream);

        return statusCode;
    }

    public TavMobileResult getTavMobileResult(){
        return tavMobileResult;
    }
}
