/*
 * Plays a looping, muted intro video behind a welcome pager that advances on its own, and offers a
 * user agreement dialog. The pager texts come from TavMobileManager's video text in Turkish or
 * English, with a string-array resource used when none is loaded. A main-thread Handler moves the
 * pager forward every 4.5 s until the user touches it or page index 3 is reached. The shared
 * turnToManual flag, set by the touch listener, ends that chain. A page-change listener keeps one
 * indicator dot highlighted by reversing the previous dot's transition and starting the new one.
 * Tapping the agreement label opens a plain Dialog with the privacy HTML.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.adapter.TavMobileWelcomePagerAdapter;
import aero.tav.mobile.models.Privacy;
import aero.tav.mobile.models.VideoText;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

public class HelpFragment extends DialogFragment
{
	private ViewPager pager;
	/**
	 * Set to true on the first touch of the pager and never reset here; VideoDelay stops
	 * rescheduling itself once it is true.
	 */
	private boolean turnToManual = false;

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_help, container, false);
		final VideoView currentvideoView = (VideoView) view.findViewById(R.id.videoView_loading);
		String uriPath = "android.resource://aero.tav.mobile/raw/tav_havalimanlari_imaj_filmi";
		currentvideoView.setVideoPath(uriPath);
		currentvideoView.setVisibility(View.VISIBLE);
		// If playback fails, the video view is hidden so the pager stays visible without it.
		currentvideoView.setOnErrorListener(new VideoViewClass(currentvideoView));
		currentvideoView.setOnPreparedListener(new VideoPrepareClass());
		currentvideoView.start();
		prepareWelcomePager(view.findViewById(R.id.welcomeHolder));
		TextView textAgreement = (TextView) view.findViewById(R.id.textAgreement);
		textAgreement.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Kullanıcı Sözleşmesi" : "User Aggrement");
		textAgreement.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Stays null when no video text is loaded; the title and HTML body then fall back
				// to empty strings.
				Privacy user_agreement = null;
				if (TavMobileManager.getVideoText() != null)
				{
					user_agreement = TavMobileManager.getApplicationLanguage().equals("TR") ? TavMobileManager.getVideoText().getPrivacyTextTR()
							: TavMobileManager.getVideoText().getPrivacyTextEN();
				}
				final Dialog agreementDialog = new Dialog(getActivity());
				agreementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				agreementDialog.setContentView(R.layout.fragment_privacy_detail);
				agreementDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				// The dialog fills 90% of each screen dimension, e.g. a 1080 × 1920 px screen
				// gives a 972 × 1728 px window.
				int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
				int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.90);
				agreementDialog.getWindow().setLayout(width, height);
				final ImageView closeImageView = (ImageView) agreementDialog.findViewById(R.id.closeImageView);
				final View parent = (View) closeImageView.getParent();
				// The hit rect is read in a posted Runnable because it is only valid after layout.
				// Growing it by 100 px on every side turns, for example, a 48 × 48 px icon into a
				// 248 × 248 px touch target through the parent's TouchDelegate.
				parent.post(new Runnable()
				{
					@Override
					public void run()
					{
						Rect rect = new Rect();
						closeImageView.getHitRect(rect);
						rect.top -= 100; // increase top hit area
						rect.left -= 100; // increase left hit area
						rect.bottom += 100; // increase bottom hit area
						rect.right += 100; // increase right hit area
						parent.setTouchDelegate(new TouchDelegate(rect, closeImageView));
					}
				});

				TextView pageLabelTextView = (TextView) agreementDialog.findViewById(R.id.pageLabelTextView);
				pageLabelTextView.setText(user_agreement != null ? user_agreement.getTitle() : "");

				WebView cmsDetailWebView = (WebView) agreementDialog.findViewById(R.id.detailWebView);
				cmsDetailWebView.clearCache(true);
				cmsDetailWebView.setVerticalScrollBarEnabled(false);
				cmsDetailWebView.setBackgroundColor(Color.TRANSPARENT);
				cmsDetailWebView.setBackgroundColor(Color.TRANSPARENT);
				cmsDetailWebView.getSettings().setJavaScriptEnabled(true);
				cmsDetailWebView.setScrollbarFadingEnabled(true);
				cmsDetailWebView.getSettings().setBuiltInZoomControls(false);
				cmsDetailWebView.getSettings().setLoadsImagesAutomatically(true);
				cmsDetailWebView.getSettings().setDomStorageEnabled(true);

				cmsDetailWebView.getSettings().setLoadWithOverviewMode(true);
				cmsDetailWebView.getSettings().setUseWideViewPort(true);

				final TextView acceptTextView = (TextView) agreementDialog.findViewById(R.id.acceptTextView);
				acceptTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "KABUL EDİYORUM" : "I ACCEPT");
				// The accept button appears only when privacy is not yet accepted and a user is
				// signed in. Accepting stores the flag and hides the button, while INVISIBLE keeps
				// its space in the layout.
				boolean acceptPrivacy = TavMobileManager.checkAcceptPrivacy();
				if (acceptPrivacy)
				{
					acceptTextView.setVisibility(View.GONE);
				} else
				{
					if (TavMobileManager.getCurrentUser() == null)
					{
						acceptTextView.setVisibility(View.GONE);
					} else
					{
						acceptTextView.setVisibility(View.VISIBLE);
						acceptTextView.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								TavMobileManager.setAcceptPrivacy(true);
								acceptTextView.setVisibility(View.INVISIBLE);
							}
						});
					}
				}

				// The HTML string is loaded with a null base URL, so it is rendered straight from
				// the text without being fetched.
				cmsDetailWebView.loadDataWithBaseURL(null, user_agreement != null ? user_agreement.getDescription() : "", "text/html", "UTF-8", null);

				agreementDialog.show();

				closeImageView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						agreementDialog.dismiss();
					}
				});
			}
		});
		return view;
	}
	private void prepareWelcomePager(View view){
		VideoText video= TavMobileManager.getVideoText();
		String[] items;
		if(video!=null){
			ArrayList<String> videoTexts= new ArrayList<>();
			if(TavMobileManager.getApplicationLanguage().equals("TR")){
				videoTexts= TavMobileManager.getVideoText().getVideoTextsTR();
			}else{
				videoTexts= TavMobileManager.getVideoText().getVideoTextsEN();
			}
			// The selected list is copied into an array through toString, because the adapter
			// takes a String array.
			items=new String[videoTexts.size()];
			for(int i=0;i<videoTexts.size();i++){
				items[i]=videoTexts.get(i).toString();
			}
		}else{		
			items= getResources().getStringArray(R.array.oppurtinutes_text);
		}
		// Dots and the pager are set up only while the indicator layout is empty, so a reused view
		// gets neither duplicate dots nor a second auto-advance chain.
		LinearLayout indicatorLinearLayout = (LinearLayout) view.findViewById(R.id.welcomeIndicator);

		// Adding indicators
		if(indicatorLinearLayout.getChildCount()<=0){
			for (int i = 0; i < items.length; i++) {
				ImageView indicatorImageView = new ImageView(getActivity());
				indicatorImageView.setImageResource(R.drawable.indicator);
				indicatorImageView.setPadding(2, 2, 2, 2);
				indicatorLinearLayout.addView(indicatorImageView);
				// The first dot starts highlighted, which matches VideoIndicator's starting
				// currentSelection of 0.
				if (i == 0) {
					((TransitionDrawable) indicatorImageView.getDrawable()).startTransition(100);
				}
			}
			ViewPager pager = (ViewPager) view.findViewById(R.id.welcomePager);
			// The Handler runs on the main looper, so VideoDelay can change the pager, and its
			// first step fires 4500 ms after setup.
			Handler handle = new Handler(getActivity().getMainLooper());
			handle.postDelayed(new VideoDelay(pager,handle),4500);
			pager.setOnTouchListener(new VideoTouchClass());	
			pager.addOnPageChangeListener(new VideoIndicator(indicatorLinearLayout));
			TavMobileWelcomePagerAdapter tavMobileWelcomePagerAdapter = new TavMobileWelcomePagerAdapter(getActivity(),items);
			pager.setAdapter(tavMobileWelcomePagerAdapter);

		}

	}
	class VideoViewClass implements MediaPlayer.OnErrorListener{
		final VideoView currentvideoView;
		VideoViewClass(VideoView currentvideo){
			currentvideoView=currentvideo;
		}
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e("Media Player","Video Error");
			currentvideoView.setVisibility(View.GONE);
			// Returning true tells MediaPlayer the error was handled, so its default error
			// handling is skipped.
			return true;			
		}

	}
	class VideoPrepareClass implements MediaPlayer.OnPreparedListener{
		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.setLooping(true);
			// Both channels at volume 0 make the video silent, and looping restarts it after each
			// pass.
			mp.setVolume(0,0);
			mp.start();			
		}		
	}
	class VideoTouchClass implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			turnToManual=true;
			// Returning false leaves the touch unconsumed, so the pager still scrolls normally
			// while auto-advance is turned off.
			return false;
		}

	}
	class VideoDelay implements Runnable{

		final ViewPager welcomePager;
		final Handler scroller;
		VideoDelay(ViewPager pager,Handler handler){
			welcomePager=pager;
			scroller=handler;
		}
		@Override
		public void run() {
			int selection = welcomePager.getCurrentItem();
			// The next step is scheduled before the page moves. From item 0 it goes to 1, 2, then
			// 3; at 3, or once turnToManual is true, nothing is rescheduled and the chain ends for
			// good.
			if(!turnToManual&&selection!=3){			
				scroller.postDelayed(this,4500);
				welcomePager.setCurrentItem(selection+1,true);					
			}

		}
	}
	class VideoIndicator implements ViewPager.OnPageChangeListener{

		final LinearLayout indicator;
		int currentSelection;
		VideoIndicator(LinearLayout indicatorLayout){
			indicator=indicatorLayout;
			currentSelection=0;
		}
		@Override
		public void onPageScrollStateChanged(int state) {

		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}
		/**
		 * The old dot is reversed before currentSelection changes, then the new one is started;
		 * e.g. going from page 1 to page 2 dims dot 1 and lights dot 2 over 100 ms each.
		 */
		@Override
		public void onPageSelected(int position) {
			((TransitionDrawable) ((ImageView)indicator.getChildAt(currentSelection)).getDrawable()).reverseTransition(100);
			currentSelection=position;
			((TransitionDrawable) ((ImageView)indicator.getChildAt(currentSelection)).getDrawable()).startTransition(100);
		}

	}
}
