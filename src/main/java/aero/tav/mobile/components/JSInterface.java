/*
 * Bridge between Java and the map page shown in a WebView. The static methods drive the page by
 * loading "javascript:" URLs that call named page functions with the given numbers or strings;
 * each one returns silently when the WebView is null. The instance methods carry
 * @JavascriptInterface, so once an instance is added to the WebView the page can call them back.
 * They hide MapsFragment's static progress dialog and loading views on the UI thread.
 */
package aero.tav.mobile.components;

import aero.tav.mobile.fragments.MapsFragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

public class JSInterface {

    WebView mWebView;
    Context mContext;
    Activity mActivity;
    String walls;

    /** Instantiate the interface and set the context */
    public JSInterface(WebView webView, Context context, Activity activity, String walls) {
        mWebView = webView;
        mContext = context;
        mActivity = activity;
        this.walls = walls;
    }

    /** Show a toast from the web page */
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    public static void centerAt(WebView webView,int x,int y){
        if (webView == null) return;

        // For x=10 and y=20 this loads "javascript:centerAt(10, 20)"; the appended "" adds
        // nothing.
        webView.loadUrl("javascript:centerAt(" +x+ ", " +y+"" +")");
    }

    public static void showCurrentLocationImage(WebView webView, int x, int y, int facing){
        if (webView == null) return;

        webView.loadUrl("javascript:showCurrentLocationImage("+x+", "+y+", "+facing+");");
    }

    public static void scrollMapCurrentLocation(WebView webView, int x,int y){
        if (webView == null) return;

        webView.loadUrl("javascript:scrollCurrentLocation("+x+", "+y+");");
    }

    public static void showDestinationLocationImage(WebView webView,int x,int y){
        if (webView == null) return;

        webView.loadUrl("javascript:showDestinationLocationImage(" +x+ ", " + y+ ");");
    }

    public static void stopAnimation(WebView webView){
        if (webView == null) return;

        webView.loadUrl("javascript:stopAnimation();");
    }

    public static void scrollToElement(WebView webView,int x,int y){
        if (webView == null) return;

        webView.loadUrl("javascript:scrollToElement(" +x+ ", " +y+"" +")");
    }

    public static void clearOverlays(WebView webView){
        if (webView == null) return;

        webView.loadUrl("javascript:clearOverlays()");
    }

    public static void removeEndpoint(WebView webView,int pathId){
        if (webView == null) return;

         webView.loadUrl("javascript:removeEndpoint(" +pathId + ")");
    }

    public static void setMapImage(WebView webView,String image){
        if (webView == null) return;

        webView.loadUrl("javascript:loadImage('" + image + "');");
    }

    public static void setMatrix(WebView webView,String matrix){
        if (webView == null) return;

        webView.loadUrl("javascript:setMatrix('" + matrix + "');");
    }

    public static void setGridSizeX(WebView webView, int gridSizeX){
        if (webView == null) return;

        // The size is sent in quotes, so the page function receives the string '12', not the
        // number 12; setGridSizeY does the same.
        webView.loadUrl("javascript:setGridSizeX('" +  gridSizeX + "');");
    }

    public static void setGridSizeY(WebView webView, int gridSizeY){
        if (webView == null) return;

        webView.loadUrl("javascript:setGridSizeY('" +  gridSizeY + "');");
    }

    public static void myFunction(WebView webView){
        if (webView == null) return;

        webView.loadUrl("javascript:myFunction();");
    }

    public static void showDestinationName(WebView webView, int x, int y, String destinationName){
        if (webView == null) return;

        // These coordinates also go as quoted strings, unlike the other position calls, which pass
        // bare numbers.
        webView.loadUrl("javascript:showDestinationName('" +  x + "', '" + y + "', '" + destinationName + "');");
    }

    public static void setWalls(WebView webView, String wallsData){

        if (webView == null) return;

        webView.loadUrl("javascript:setWalls('" +  wallsData + "');");
    }

    public static void setExtraWalls(WebView webView, String wallsData, String colorCodes){

        if (webView == null) return;

        // For wallsData "a" and colorCodes "b" this loads "javascript:setExtraWalls('a', 'b');".
        webView.loadUrl("javascript:setExtraWalls('" +  wallsData + "', '" + colorCodes + "');");
    }

    /**
     * The page calls this on a WebView background thread, not the UI thread, which is why the
     * dialog is touched inside runOnUiThread. It only hides the dialog, which stays attached,
     * while dismissCalculatePathDialog dismisses it.
     */
    @JavascriptInterface
    public void callFinished() {

        if (MapsFragment.progressDialog != null && MapsFragment.progressDialog.isShowing() && mActivity != null) {

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    MapsFragment.progressDialog.hide();
                }
            });
        }
    }

    @JavascriptInterface
    public void allDataLoaded() {

        // The two views are checked separately, so either one is hidden even when the other field
        // is null.
        if (MapsFragment.loadResourcesProgressDialog != null && mActivity != null) {

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    MapsFragment.loadResourcesProgressDialog.setVisibility(View.GONE);
                }
            });
        }

        if (MapsFragment.loadResourcesFrameLayout != null && mActivity != null) {

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    MapsFragment.loadResourcesFrameLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Uses the same guard as callFinished, but dismiss removes the dialog instead of only hiding
     * it.
     */
    @JavascriptInterface
    public void dismissCalculatePathDialog() {

        if (MapsFragment.progressDialog != null && MapsFragment.progressDialog.isShowing() && mActivity != null) {

            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    MapsFragment.progressDialog.dismiss();
                }
            });
        }
    }
}
