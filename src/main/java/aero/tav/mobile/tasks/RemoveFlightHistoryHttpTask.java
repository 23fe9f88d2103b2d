/*
 * Sends a request to delete one flight-history entry for the signed-in user and turns the JSON
 * reply into a result code. createHttpUriRequest posts the entry's log id together with the
 * account id and auth token. processResponseBody either refreshes the stored user on success or
 * keeps the server's error message in tavMobileResult, which the caller reads through
 * getTavMobileResult.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.FlightHistory;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveFlightHistoryHttpTask extends HttpTask {
    private Activity currentactivity;
    private FlightHistory currentFlightHistory;

    private TavMobileResult tavMobileResult;

    public RemoveFlightHistoryHttpTask(Activity activity,FlightHistory fh){
        this.currentactivity = activity;
        this.currentFlightHistory = fh;
    }

    @Override
    public HttpUriRequest createHttpUriRequest() {
        HttpPost httpPost = new HttpPost("http://mobileapp.example/tavmobilecms/api/FlightAlert/DeleteFlightHistory");

        try {
            JSONObject body = new JSONObject();
            body.put("logId", String.valueOf(currentFlightHistory.getLogID()));
            JSONObject accountFields = new JSONObject();
            // getCurrentUser is called without a null check, so a user must be signed in before
            // this task runs; otherwise a NullPointerException escapes the try block.
            accountFields.put("accountId", String.valueOf(TavMobileManager.getCurrentUser().getUserID()));
            accountFields.put("authToken", String.valueOf(TavMobileManager.getCurrentUser().getAuthToken()));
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
        // The body is parsed before the status check, so it is read even when the status is not
        // 200.
        JSONObject jsonObject = parseJsonFromInputStream(inputStream);
        int resultCode = statusCode;

        // A non-200 status is returned as is and leaves tavMobileResult null.
        if (statusCode == 200) {
            if (jsonObject.getBoolean("result")) {
                resultCode = TavMobileManager.TAV_MOBILE_PROFILE_FLIGHT_HISTORY_SUCCESS_CODE;

                JSONObject account = jsonObject.getJSONObject("account");
                // The reply carries the updated account, which replaces the manager's current
                // user.
                TavMobileManager.parseCurrentUser(account);
            } else {
                resultCode = TavMobileManager.TAV_MOBILE_PROFILE_FLIGHT_HISTORY_FAILED_CODE;

                // A false result is expected to carry model.errorMessage. If either key is
                // missing, getJSONObject or getString throws JSONException out of this method.
                JSONObject model = jsonObject.getJSONObject("model");

                tavMobileResult = new TavMobileResult();
                tavMobileResult.setResultMessage(model.getString("errorMessage"));
            }
        }

        return resultCode;
    }

    public TavMobileResult getTavMobileResult(){
        return tavMobileResult;
    }
}
