/*
 * Opens the URL from its intent in a WebView under a title bar, both built in code rather than
 * from a layout resource. Callers build the intent with the static getIntent(Context, String,
 * String), which stores the two extras that onCreate reads back through Activity's own
 * getIntent().
 */
package aero.tav.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a campaign link in a WebView under the campaign's title. The views are built in code.
 */
public class WebViewActivity extends Activity {

	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_URL = "url";

	private WebView webView;

	public static Intent getIntent(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_URL, url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 12 dp converted to pixels; on a screen of density 3.0 this gives 36 px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

		TextView titleTextView = new TextView(this);
		titleTextView.setText(getIntent().getStringExtra(EXTRA_TITLE));
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setBackgroundColor(Color.BLACK);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setPadding(padding, padding, padding, padding);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view instead of handing off to a browser
		webView.setWebViewClient(new WebViewClient());

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(titleTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the WebView all the height left under the title.
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(layout);

		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView's own history first and closes the activity only when no
		// earlier page remains.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
