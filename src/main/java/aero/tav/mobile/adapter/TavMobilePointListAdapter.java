/*
 * Binds a list of Point objects to list rows showing each point's title, rating and image, and
 * opens a dialog of about nine tenths of the screen with the point's web page when a row with a
 * long enough page address is tapped. getView reuses recycled rows, so each call resets every
 * per-row property (background, rating visibility, image, click listener) in both branches. Text
 * choices read TavMobileManager.getApplicationLanguage() on every call: "TR" selects the Turkish
 * title and page fields, anything else the default ones. Closing the dialog calls
 * MainActivity.getJsonArray(false).
 */
package aero.tav.mobile.adapter;

import aero.tav.mobile.MainActivity;
import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileApplication;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.models.Point;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TavMobilePointListAdapter extends BaseAdapter{
	private Activity currentActivity;
	private static final String TAG = "ListAdapter";
	private LayoutInflater layoutInflater = null;
	/**
	 * Held by reference as passed in; the adapter reads it directly on every count, item and view
	 * request.
	 */
	private ArrayList<Point> points;
	private TavMobileApplication tavMobileApplication;


	public TavMobilePointListAdapter(Activity activity, TavMobileApplication tavMobileApplication, ArrayList<Point> points){
		this.currentActivity =  activity;
		// Fetched once here and reused for every new row built in getView.
		this.layoutInflater = (LayoutInflater)this.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.points = points;
		this.tavMobileApplication = tavMobileApplication;
	}
	
	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public Object getItem(int i) {
		return points.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an id stays tied to a point only while the list order
		// is unchanged.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final Point currentPoint = (Point)getItem(i);	
		if(view == null){
			// Inflates only when no recycled row is offered; passing viewGroup with attachToRoot
			// false applies the parent's layout parameters without adding the row to it.
			view = this.layoutInflater.inflate(R.layout.list_with_point_item, viewGroup, false);
		}
		RelativeLayout pointRelativeLayout = (RelativeLayout)view.findViewById(R.id.pointRelativeLayout);
		// Even and odd positions get different backgrounds, and both branches set one, so a
		// recycled row never keeps the other row's colour.
		if(i%2 == 0){
			pointRelativeLayout.setBackgroundColor(Color.parseColor("#A0000000"));
		}else{
			pointRelativeLayout.setBackgroundColor(Color.parseColor("#D2000000"));
		}
		
		TextView pointTextView = (TextView)view.findViewById(R.id.pointTextView);
		String pointText = (TavMobileManager.getApplicationLanguage().equals("TR")) ? currentPoint.getTitleTR() : currentPoint.getTitle();
		pointTextView.setText(pointText);
		
		RatingBar ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
		// The literal "-1" hides the bar; any other value goes through Float.parseFloat, so "3.5"
		// shows three and a half stars. VISIBLE is set again because the recycled row may have had
		// the bar hidden.
		if(currentPoint.getRate().equals("-1")){
			ratingBar.setVisibility(View.GONE);
		}else{
			ratingBar.setRating(Float.parseFloat(currentPoint.getRate()));
			ratingBar.setVisibility(View.VISIBLE);
		}
		
		ImageView pointImageView = (ImageView)view.findViewById(R.id.pointImageView);
		// An image string of 4 characters or fewer counts as no image: a reused row's picture is cleared.
		if(currentPoint.getImage().length() > 4){
			Picasso.with(this.currentActivity).load(currentPoint.getImage()).into(pointImageView);
		}else{
			// Cancelling first stops a load still running for the row's previous point from
			// filling the cleared view later.
			Picasso.with(this.currentActivity).cancelRequest(pointImageView);
			pointImageView.setImageDrawable(null);
		}
		
		// Same length rule as the image: addresses of 4 characters or fewer leave the row with no
		// click action.
		final String webpageURL = (TavMobileManager.getApplicationLanguage().equals("TR")) ? currentPoint.getWebpageTR() : currentPoint.getWebpage();
		if(webpageURL.length() > 4){
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Connectivity is checked at tap time, not when the row is bound, so changes
					// after the list is drawn are taken into account.
					if(!TavMobileManager.hasConnection()){
						TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR")) ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection.", true);
					}else{
						final Dialog pointDetailDialog = new Dialog(currentActivity);
						pointDetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						pointDetailDialog.setContentView(R.layout.fragment_point_detail);
						pointDetailDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						// Each side is 90% of the display, truncated to an int: a 1080 by 1920
						// pixel screen gives a 972 by 1728 dialog.
						int dialogWidth = (int)(currentActivity.getResources().getDisplayMetrics().widthPixels*0.9);
						int dialogHeight = (int)(currentActivity.getResources().getDisplayMetrics().heightPixels*0.9);
						pointDetailDialog.getWindow().setLayout(dialogWidth, dialogHeight);
						pointDetailDialog.setOnDismissListener(new Dialog.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								MainActivity.getJsonArray(false);
							}
						});
						
						TextView pageLabelTextView = (TextView)pointDetailDialog.findViewById(R.id.pageLabelTextView);
						String pageLabel = (TavMobileManager.getApplicationLanguage().equals("TR")) ? currentPoint.getTitleTR() : currentPoint.getTitle();
						pageLabelTextView.setText(pageLabel);
						
						final LinearLayout customLoadingLinearLayout = (LinearLayout)pointDetailDialog.findViewById(R.id.customLoadingLinearLayout);
						TextView customprogressbarTextView = (TextView)pointDetailDialog.findViewById(R.id.customprogressbarTextView);
						String loadingText = (TavMobileManager.getApplicationLanguage().equals("TR")) ? "Yükleniyor..." : "Loading...";
						customprogressbarTextView.setText(loadingText);
						customprogressbarTextView.setVisibility(View.GONE);
						
						final ImageView closeImageView = (ImageView)pointDetailDialog.findViewById(R.id.closeImageView);
						ImageView storeImageView = (ImageView)pointDetailDialog.findViewById(R.id.storeImageView);
						final View parent = (View) closeImageView.getParent();
						// Enlarge the touch area of the close button
						parent.post(new Runnable() {
						    @Override
						    public void run() {
						        Rect r = new Rect();
						        // Read inside post so the button has been laid out; the rect then
						        // grows by 100 pixels on each side and the parent forwards touches
						        // in it to the button.
						        closeImageView.getHitRect(r);
						        r.top -= 100;
						        r.left -= 100;
						        r.bottom += 100;
						        r.right += 100;
						        parent.setTouchDelegate(new TouchDelegate(r, closeImageView));
						    }
						});
						
						// Same more-than-4-characters rule as the row image; otherwise the
						// layout's own content for this view stays.
						if(currentPoint.getImage().length() > 4){
							Picasso.with(currentActivity).load(currentPoint.getImage()).into(storeImageView);
						}
						
						WebView detailWebView = (WebView)pointDetailDialog.findViewById(R.id.detailWebView);
						// Passing true also clears cached disk files, so each opening fetches the
						// page again.
						detailWebView.clearCache(true);
						detailWebView.setVerticalScrollBarEnabled(false);
						detailWebView.setBackgroundColor(Color.TRANSPARENT);
						detailWebView.setBackgroundColor(Color.TRANSPARENT);
						detailWebView.getSettings().setJavaScriptEnabled(true);
						detailWebView.setScrollbarFadingEnabled(true);
						detailWebView.getSettings().setBuiltInZoomControls(false);
						detailWebView.getSettings().setLoadsImagesAutomatically(true);
						detailWebView.getSettings().setDomStorageEnabled(true);
						detailWebView.getSettings().setLoadWithOverviewMode(true);
						detailWebView.getSettings().setUseWideViewPort(true);
						// Together with wide viewport and overview mode, this lets the page start
						// scaled to the dialog's width.
						detailWebView.setInitialScale(1);
						detailWebView.loadUrl(webpageURL);
						detailWebView.setWebViewClient(new WebViewClient(){
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								view.loadUrl(url);
								return true;
							}
							@Override
							public void onPageFinished(WebView view, String url) {
								// Hides the loading overlay when a page finishes; nothing here
								// shows it again for later navigations.
								customLoadingLinearLayout.setVisibility(View.GONE);
					        }
						});
						
						pointDetailDialog.show();
						
						// The button only dismisses the dialog; the dismiss listener registered
						// above then runs.
						closeImageView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								pointDetailDialog.dismiss();
							}
						});
					}
				}
			});
		}else{
			// A recycled row may still carry another point's listener
			view.setOnClickListener(null);
		}
		
		return view;
	}
}
