/*
 * Saves edits to the signed-in user's profile and returns an update success or failed code.
 * createHttpUriRequest combines the constructor's account values with manager-wide state (app
 * language, device token, selected airport) into UTF-8 JSON under "AccountFields".
 * processResponseBody refreshes the current user from the returned account on success. In every
 * branch it leaves a localized message in tavMobileResult for the caller to show.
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

public class UpdateAccountHttpTask extends HttpTask {
    private Activity currentactivity;
    private int userID;
    private String username;
    private String password;
    private String profilePicture;
    private String email;
    private boolean isPublic;
    private String authToken;

    private TavMobileResult tavMobileResult;

    public UpdateAccountHttpTask(Activity activity,int userID,String authToken,String username,String password,String profilePicture,String email,boolean isPublic){
        this.currentactivity = activity;
        this.userID = userID;
        this.authToken = authToken;
        this.username = username;
        this.password = password;
        this.profilePicture = profilePicture;
        this.email = email;
        this.isPublic = isPublic;
    }

    @Override
    public HttpUriRequest createHttpUriRequest() {
        HttpPost httpPost = new HttpPost(TavMobileManager.UPDATE_ACCOUNT_URL_CALL);

        try {
            JSONObject accountFields = new JSONObject();
            accountFields.put("accountId", String.valueOf(userID));
            // Every string field is trimmed, so each must be non-null. A null authToken, username,
            // email, password, profilePicture or device token throws NullPointerException, which
            // the catch blocks do not handle.
            accountFields.put("authToken", authToken.trim());
            // The language is sent lowercased here, so "TR" becomes "tr".
            accountFields.put("languageCode", TavMobileManager.getApplicationLanguage().toLowerCase());
            accountFields.put("deviceType", "android");
            // The update is always sent as a non-Facebook account with an empty Facebook id.
            accountFields.put("isFacebookAccount", "false");
            accountFields.put("facebookID", "");
            accountFields.put("token", TavMobileManager.getDeviceToken().trim());
            accountFields.put("isPublic", String.valueOf(isPublic));
            accountFields.put("username", username.trim());
            accountFields.put("email", email.trim());
            accountFields.put("password", password.trim());
            // TavMobileManager.getSelectedAirport() must return an airport here; a null one throws
            // NullPointerException outside the handled exceptions.
            accountFields.put("airportCode", String.valueOf(TavMobileManager.getSelectedAirport().getCode()));
            accountFields.put("profilePicture", profilePicture.trim());
            JSONObject body = new JSONObject();
            body.put("AccountFields", accountFields);

            httpPost.setEntity(new StringEntity(body.toString(),"UTF-8"));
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

        if (statusCode == 200) {
            if (jsonObject.getBoolean("result")) {
                // Only the success path updates the stored user. A message is set on this path as
                // well, so the caller reads a confirmation on success and an error text otherwise.
                resultCode = TavMobileManager.TAV_MOBILE_UPDATE_ACCOUNT_SUCCESS_CODE;

                JSONObject account = jsonObject.getJSONObject("account");
                TavMobileManager.parseCurrentUser(account);

                tavMobileResult = new TavMobileResult();
                tavMobileResult.setResultMessage(TavMobileManager.getApplicationLanguage().equals("TR") ?
                        "Güncelleme başarılı şekilde gerçekleştirildi!" : "Your profile has been updated successfully!");
            } else {
                resultCode = TavMobileManager.TAV_MOBILE_UPDATE_ACCOUNT_FAILED_CODE;

                tavMobileResult = new TavMobileResult();
                // A false result and a non-200 status produce the same code and the same generic
                // message, in Turkish when the language is exactly "TR" and in English otherwise.
                tavMobileResult.setResultMessage(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hata ile karşılaşıldı!"
                        : "An error occurred!");
            }
        } else {
            resultCode = TavMobileManager.TAV_MOBILE_UPDATE_ACCOUNT_FAILED_CODE;

            tavMobileResult = new TavMobileResult();
            tavMobileResult.setResultMessage(TavMobileManager.getApplicationLanguage().equals("TR") ?
                    "Hata ile karşılaşıldı!" : "An error occurred!");
        }

        return resultCode;
    }

    public TavMobileResult getTavMobileResult(){
        return tavMobileResult;
    }
}
