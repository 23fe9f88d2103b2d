/*
 * Changes whether the signed-in user's profile is public and reports the outcome as a result code.
 * The request posts the trimmed auth token, the account id and the flag as the string "true" or
 * "false" under "AccountFields". The response handler then either refreshes the manager's current
 * user from the returned account or stores a message in tavMobileResult, which the caller reads
 * through getTavMobileResult after the task ends.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SetProfilePublicityHttpTask extends HttpTask {
    private Activity currentactivity;
    private boolean isPublic;
    private String authToken;
    private int userID;

    private TavMobileResult tavMobileResult;

    public SetProfilePublicityHttpTask(Activity activity, boolean isPublic,String authToken,int userID){
        this.currentactivity = activity;
        this.isPublic = isPublic;
        this.authToken = authToken;
        this.userID = userID;
    }

    @Override
    public HttpUriRequest createHttpUriRequest() {
        HttpPost httpPost = new HttpPost(TavMobileManager.CHANGE_ACCOUNT_STATUS_URL_CALL);

        try {
            JSONObject accountFields = new JSONObject();
            // authToken is trimmed, so a null token throws NullPointerException here rather than a
            // JSONException that the catches handle.
            accountFields.put("authToken", authToken.trim());
            accountFields.put("accountId", String.valueOf(userID));
            accountFields.put("isPublic", String.valueOf(isPublic));
            JSONObject body = new JSONObject();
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
        JSONObject jsonObject = parseJsonFromInputStream(inputStream);
        int resultCode = statusCode;

        // Every path other than a 200 with a true result maps to
        // TAV_MOBILE_PROFILE_PUBLICITY_FAILED_CODE, so callers see only the success code or the
        // failed code.
        if (statusCode == 200) {
            if (jsonObject.getBoolean("result")) {
                resultCode = TavMobileManager.TAV_MOBILE_PROFILE_PUBLICITY_SUCCESS_CODE;

                JSONObject account = jsonObject.getJSONObject("account");
                TavMobileManager.parseCurrentUser(account);
            } else {
                resultCode = TavMobileManager.TAV_MOBILE_PROFILE_PUBLICITY_FAILED_CODE;

                // On a false result, the server's own errorMessage becomes the message.
                JSONObject model = jsonObject.getJSONObject("model");

                tavMobileResult = new TavMobileResult();
                tavMobileResult.setResultMessage(model.getString("errorMessage"));
            }
        } else {
            // For any non-200 status a generic message is built instead, in Turkish when the app
            // language is exactly "TR" and in English otherwise.
            resultCode = TavMobileManager.TAV_MOBILE_PROFILE_PUBLICITY_FAILED_CODE;

            tavMobileResult = new TavMobileResult();
            tavMobileResult.setResultMessage(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hata ile karşılaşıldı!"
                    : "An error occurred!");
        }

        return resultCode;
    }

    public TavMobileResult getTavMobileResult(){
        return tavMobileResult;
    }
}
