/*
 * Shows one Page's HTML description in a WebView as a single-row list. When the user taps, rather
 * than drags, an image whose URL contains "isFullScreen=true", a full-screen image dialog opens.
 * The description is cleaned and decoded before loading, and when offline a stylesheet from the
 * app assets is prepended. The press and release Y positions live in static fields shared by all
 * instances and are reset by each constructor. The animation callbacks do nothing.
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.fragments.FullPageImageViewFragment;
import aero.tav.mobile.models.Page;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.BaseAdapter;

public class TavMobileStaticPageAdapter extends BaseAdapter implements Animation.AnimationListener {

    /**
     * Static, so every instance shares them; the constructor zeroes both so a new page starts
     * without a stale press position.
     */
    public static float mapViewDownY = 0, mapViewUpY = 0;
    Page currentPage;
    FullPageImageViewFragment fullPageImageViewFragment = null;
    Animation animZoomIn;
    /**
     * Static and overwritten by every new adapter with an inflater from that adapter's context.
     */
    private static LayoutInflater inflater = null;
    Context context;


    public TavMobileStaticPageAdapter(Context con, Page page) {
        mapViewDownY = 0;
        mapViewUpY = 0;
        this.context = con;
        this.currentPage = page;
        // One dialog fragment per adapter, reused for every qualifying image tap.
        this.fullPageImageViewFragment = new FullPageImageViewFragment();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

   

    public int getCount() {
        // There is always exactly one row, and getItem returns the current page for any position.
        return 1;
    }

    public Object getItem(int position) {
        return currentPage;
    }

    public long getItemId(int position) {
        return position;
    }



    public View getView(int position, View convertView, ViewGroup arg2) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.static_page, null);

        final WebView descrptWebView = (WebView) convertView.findViewById(R.id.descriptionWebView);
        descrptWebView.setBackgroundColor(Color.TRANSPARENT);
        descrptWebView.getSettings().setJavaScriptEnabled(true);

        if (currentPage != null) {
            // Removes backslashes and CR, LF and tab characters, and turns &lt; and &gt; into
            // angle brackets. htmlEncode then escapes the text and Html.fromHtml decodes it back.
            // For example "&lt;b&gt;Hi&lt;/b&gt;\n" becomes "<b>Hi</b>", then
            // "&lt;b&gt;Hi&lt;/b&gt;", and fromHtml's toString returns "<b>Hi</b>" as markup for
            // the WebView.
            String description = TextUtils.htmlEncode(currentPage.getDescription().replaceAll("\\\\", "").replaceAll("(\\r|\\n|\\t)", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">"));
            // Online pages load with no base URL. Offline pages use the android_asset base, so the
            // relative tavmobile.css link resolves to the bundled file.
            if (TavMobileManager.hasConnection()) {
                descrptWebView.loadDataWithBaseURL(null, Html.fromHtml(description).toString(), "text/html", "UTF-8", null);
            } else {
                String data = "<link rel=\"stylesheet\" type=\"text/css\" href=\"tavmobile.css\" />" + Html.fromHtml(description).toString();
                descrptWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
            }
        } else {
            // With no page, an empty document is loaded.
            String description = "";
            descrptWebView.loadData(description, "text/html; charset=UTF-8", null);
        }

        descrptWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                WebView.HitTestResult hr = ((WebView) view).getHitTestResult();
                // A tap counts when release Y is within 10 pixels of press Y, the hit is an image,
                // and its URL contains the marker. The dialog is shown only if it is not already
                // added, and any exception while showing it is swallowed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mapViewUpY = event.getY();
                    if (Math.abs(mapViewDownY - mapViewUpY) < 10 && hr.getType() == WebView.HitTestResult.IMAGE_TYPE && hr != null && hr.getExtra() != null && hr.getExtra().contains("isFullScreen=true")) {
                        try {
                            if (fullPageImageViewFragment != null) {
                                fullPageImageViewFragment.setImageURL(hr.getExtra());
                                fullPageImageViewFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                                if (!fullPageImageViewFragment.isAdded()) {
                                    fullPageImageViewFragment.show(TavMobileManager.getTavMobileActivity().getFragmentManager(), "FullPageImageViewFragment");
                                }
                            }
                        } catch (Exception npe) {
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mapViewDownY = event.getY();
                }
                // Returns false so the WebView still receives the event and can scroll and handle
                // links.
                return false;
            }
        });
        return convertView;
    }


    @Override
    public void onAnimationEnd(Animation arg0) {

    }


    @Override
    public void onAnimationRepeat(Animation arg0) {

    }


    @Override
    public void onAnimationStart(Animation arg0) {

    }

}
