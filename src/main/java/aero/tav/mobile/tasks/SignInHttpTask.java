/*
 * Signs a user in with a username and password and records the returned account as the manager's
 * current user. createHttpUriRequest posts the trimmed credentials as UTF-8 JSON under
 * "AccountFields". processResponseBody maps the reply to the sign-in success or failed code and,
 * on failure, leaves a localized message in tavMobileResult for the caller to read through
 * getTavMobileResult.
 */
package aero.tav.mobile.tasks;

import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Campaign;
import aero.tav.mobile.models.FlightHistory;
import aero.tav.mobile.models.TavMobileResult;

import android.app.Activity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInHttpTask extends HttpTask {
    private Activity currentactivity;
    private String username;
    private String password;

    private TavMobileResult tavMobileResult;
    private ArrayList<FlightHistory> flightHistories;
    private ArrayList<Campaign> campaigns;

    public SignInHttpTask(Activity activity,String username,String password){
        this.currentactivity = activity;
        this.username = username;
        this.password = password;

        flightHistories = new ArrayList<>();
        campaigns = new ArrayList<>();
    }

    @Override
    public HttpUriRequest createHttpUriRequest() {
        HttpPost httpPost = new HttpPost(TavMobileManager.SIGNIN_URL_CALL);

        try {
            JSONObject accountFields = new JSONObject();
            // Both credentials are trimmed, so "  name " is sent as "name". A null username or
            // password throws NullPointerException, which the handled exceptions do not include.
            accountFields.put("username", username.trim());
            accountFields.put("password", password.trim());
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
            // A 200 with a false result takes the failure path; only a true result updates the
            // current user through TavMobileManager.parseCurrentUser.
            if (jsonObject.getBoolean("result")) {
                resultCode = TavMobileManager.TAV_MOBILE_SIGN_IN_ACCOUNT_SUCCESS_CODE;

                JSONObject account = jsonObject.getJSONObject("account");
                TavMobileManager.parseCurrentUser(account);
            } else {
                resultCode = TavMobileManager.TAV_MOBILE_SIGN_IN_ACCOUNT_FAILED_CODE;

                tavMobileResult = new TavMobileResult();
                tavMobileResult.setResultMessage(TavMobileManager.getApplicationLanguage().equals("TR") ?
                        "Lütfen email adresinizi ve şifrenizi kontrol edip tekrar deneyiniz!" : "Please check your email address and password and try again!");
            }
        } else {
            // A non-200 status gets the same code and the same message as a false result. The
            // message is in Turkish when the language is exactly "TR" and in English otherwise.
            resultCode = TavMobileManager.TAV_MOBILE_SIGN_IN_ACCOUNT_FAILED_CODE;

            tavMobileResult = new TavMobileResult();
            tavMobileResult.setResultMessage(TavMobileManager.getApplicationLanguage().equals("TR") ?
                    "Lütfen email adresinizi ve şifrenizi kontrol edip tekrar deneyiniz!" : "Please check your email address and password and try again!");


        }

        return resultCode;
    }

    public TavMobileResult getTavMobileResult(){
        return tavMobileResult;
    }
}
