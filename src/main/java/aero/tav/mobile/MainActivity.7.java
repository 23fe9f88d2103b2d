package aero.tav.mobile;

import aero.tav.mobile.adapter.TavMobileCampaignAdapter;
import aero.tav.mobile.adapter.TavMobileFlightHistoryAdapter;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.enums.RegionStateType;
import aero.tav.mobile.fragments.FlightHistoryDetailFragment;
import aero.tav.mobile.fragments.FullPageImageViewFragment;
import aero.tav.mobile.models.Campaign;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.models.FlightHistory;
import aero.tav.mobile.models.Others;
import aero.tav.mobile.models.Page;
import aero.tav.mobile.tasks.GetCampaignsHttpTask;
import aero.tav.mobile.tasks.GetFlightHistoriesHttpTask;
import aero.tav.mobile.tasks.SetProfilePublicityHttpTask;
import aero.tav.mobile.tasks.SetRegionStateHttpTask;
import aero.tav.mobile.tasks.TaskObserver;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import java.util.ArrayList;

/**
 * 
 * Tav Mobile Main Activity
 * 
 */

public class MainActivity extends FragmentActivity implements TaskObserver, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, JsonDownloadListener, OnAugmentedJsonParserListener {

	private static ArrayList<FlightHistory> flightHistories;
	private static Activity currentActivity;
	private static TaskObserver currentTaskObserver;

	private static ListView historyResultListView;
	private static ListView campaignListView;

	private static TavMobileCampaignAdapter tavMobileCampaignAdapter;

	private static TextView resultHistoryTextView;
	private static TextView resultCampaignTextView;
	private static WebView mapWebView;
	private static View mapverticalPopuplineView;
	private static TextView mapPageTextView;

	private static TavMobileApplication tavMobileApplication;
	public static TextView staticPageTitleTextView;
	private static Flight flightAlert;

	public static FullPageImageViewFragment fullPageImageViewFragment;

	/**
	 * Y of the last ACTION_DOWN, shared by the map and other-page touch listeners. An ACTION_UP on
	 * either view is measured against it.
	 */
	public static float mapViewDownY;
	public static float mapViewUpY;

	/**
	 * Does nothing until both the activity and the observer are set, so a call made before then is
	 * dropped rather than queued.
	 */
	public static void changeRegionState(RegionStateType regionStateType) {
		if (currentActivity != null && currentTaskObserver != null) {
			SetRegionStateHttpTask setRegionStateHttpTask = new SetRegionStateHttpTask(currentActivity, regionStateType, TavMobileManager.getCurrentUser().getAuthToken(), TavMobileManager.getCurrentUser().getUserID());
			setRegionStateHttpTask.setCurrentActivity(currentActivity);
			setRegionStateHttpTask.setIsFlightInfoParser(false);
			setRegionStateHttpTask.setIsXMLParser(false);
			setRegionStateHttpTask.start(currentActivity, currentTaskObserver, false, currentActivity.getString(R.string.loading), "", false);
		}
	}

	public static void getFlightHistory() {
		GetFlightHistoriesHttpTask getFlightHistoriesHttpTask = new GetFlightHistoriesHttpTask(currentActivity, TavMobileManager.getCurrentUser().getUserID(), TavMobileManager.getCurrentUser().getAuthToken());
		getFlightHistoriesHttpTask.setCurrentActivity(currentActivity);
		getFlightHistoriesHttpTask.setIsFlightInfoParser(false);
		getFlightHistoriesHttpTask.setIsXMLParser(false);
		getFlightHistoriesHttpTask.start(currentActivity, currentTaskObserver, false, currentActivity.getString(R.string.loading), "", false);
	}

	public static void setProfilePublicity(boolean isPublic) {
		SetProfilePublicityHttpTask setProfilePublicityHttpTask = new SetProfilePublicityHttpTask(currentActivity, isPublic, TavMobileManager.getCurrentUser().getAuthToken(), TavMobileManager.getCurrentUser().getUserID());
		setProfilePublicityHttpTask.setCurrentActivity(currentActivity);
		setProfilePublicityHttpTask.setIsFlightInfoParser(false);
		setProfilePublicityHttpTask.setIsXMLParser(false);
		setProfilePublicityHttpTask.start(currentActivity, currentTaskObserver, true, currentActivity.getString(R.string.loading), "", false);
	}

	private static void getCampaigns() {
		GetCampaignsHttpTask getCampaignsHttpTask = new GetCampaignsHttpTask(currentActivity, TavMobileManager.getCurrentUser().getUserID(), TavMobileManager.getCurrentUser().getAuthToken());
		getCampaignsHttpTask.setCurrentActivity(currentActivity);
		getCampaignsHttpTask.setIsFlightInfoParser(false);
		getCampaignsHttpTask.setIsXMLParser(false);
		getCampaignsHttpTask.start(currentActivity, currentTaskObserver, false, currentActivity.getString(R.string.loading), "", false);
	}

	/**
	 * Shows the list only when the user exists and has at least one history entry. A null user, a
	 * null list or an empty list all show the localized empty message instead.
	 */
	public static void prepareFlightHistoryList() {
		if (TavMobileManager.getCurrentUser() != null && TavMobileManager.getCurrentUser().getFlightHistories() != null && TavMobileManager.getCurrentUser().getFlightHistories().size() > 0) {
			resultHistoryTextView.setVisibility(View.GONE);

			historyResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					if (currentActivity != null) {
						hideKeyboard(currentActivity);
					}
					// Get selected flightHistory
					FlightHistory selectedFlightHistory = (FlightHistory) historyResultListView.getItemAtPosition(position);

					FlightHistoryDetailFragment flightHistoryDetailFragment = new FlightHistoryDetailFragment();
					flightHistoryDetailFragment.setFlightHistory(selectedFlightHistory);
					flightHistoryDetailFragment.show(currentActivity.getFragmentManager(), "Flight History Detail Fragment");

				}
			});

			// The adapter wraps the user's own list, not a copy, as far as this code goes.
			flightHistories = TavMobileManager.getCurrentUser().getFlightHistories();

			TavMobileFlightHistoryAdapter tavMobileFlightHistoryAdapter = new TavMobileFlightHistoryAdapter(currentActivity, tavMobileApplication, flightHistories);
			historyResultListView.setAdapter(tavMobileFlightHistoryAdapter);
			historyResultListView.setVisibility(View.VISIBLE);

		} else {
			historyResultListView.setVisibility(View.GONE);
			resultHistoryTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Hesabınızla ilişkili herhangi bir uçuş geçmişi bulunmamaktadır." : "There is no saved flight history with your account.");
			resultHistoryTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps only campaigns whose language code equals the app language in lower case. For example,
	 * an app language of "TR" matches campaigns coded "tr".
	 */
	private static void prepareCampaignList() {
		ArrayList<Campaign> campaignArrayList = TavMobileManager.getCurrentUser().getCampaigns();

		//Get current language campaign list
		ArrayList<Campaign> campaignList = new ArrayList<Campaign>();

		for (int i = 0; i < campaignArrayList.size(); i++) {
			if (TavMobileManager.getApplicationLanguage().toLowerCase().equals(campaignArrayList.get(i).getLanguageCode())) {
				campaignList.add(campaignArrayList.get(i));
			}
		}

		// The adapter is stored statically so the click listener below can update the selection on
		// the same instance the list shows.
		tavMobileCampaignAdapter = new TavMobileCampaignAdapter(currentActivity, tavMobileApplication, campaignList);

		if (TavMobileManager.getCurrentUser() != null && campaignList != null && campaignList.size() > 0) {
			resultCampaignTextView.setVisibility(View.GONE);

			campaignListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (currentActivity != null) {
						hideKeyboard(currentActivity);
					}
					// Get selected campaign
					Campaign selectedCampaign = (Campaign) campaignListView.getItemAtPosition(position);
					// The selected position lives in the adapter, and notifyDataSetChanged redraws
					// the rows so the highlight moves.
					tavMobileCampaignAdapter.setSelectedItemPosition(position);
					((TavMobileCampaignAdapter) campaignListView.getAdapter()).notifyDataSetChanged();

				}
			});

			campaignListView.setAdapter(tavMobileCampaignAdapter);
		} else {
			resultCampaignTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Hesabınızla ilişkili herhangi bir kampanya bulunmamaktadır." : "There is no related campaign with your account.");
			resultCampaignTextView.setVisibility(View.VISIBLE);
		}
	}

	private static void setCurrentFlightAtSettingsPage() {

		TavMobileManager.getFlightAlert();
		// flightCodeTextView
		TextView flightCodeTextView = (TextView) currentActivity.findViewById(R.id.currentFlightHistoryflightcodeTextView);
		flightCodeTextView.setText(TavMobileManager.getFlightAlert().getAirlineIata() + " " + TavMobileManager.getFlightAlert().getFlightNumber());
		flightCodeTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		// companyTextView
		TextView companyTextView = (TextView) currentActivity.findViewById(R.id.currentFlightHistorycompanyTextView);
		companyTextView.setText(TavMobileManager.getFlightAlert().getAirlineName());
		companyTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		// dateTextView
		String stad = TavMobileManager.getCurrentHourAndMinute(TavMobileManager.getFlightAlert().getStad());
		TextView dateTextView = (TextView) currentActivity.findViewById(R.id.currentFlightHistorydateTextView);
		dateTextView.setText(stad);
		dateTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		// statusTextView
		TextView statusTextView = (TextView) currentActivity.findViewById(R.id.currentFlightHistorystatusTextView);
		statusTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? TavMobileManager.getFlightAlert().getRemarknTr() : TavMobileManager.getFlightAlert().getRemarknEn());
		statusTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		// estimated time
		TextView etadTextView = (TextView) currentActivity.findViewById(R.id.currentFlightHistoryetadTextView);
		String etad = TavMobileManager.getCurrentHourAndMinute(TavMobileManager.getFlightAlert().getEtad());
		etadTextView.setText(etad);
		etadTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		RelativeLayout.LayoutParams companyLp = (RelativeLayout.LayoutParams) companyTextView.getLayoutParams();
		RelativeLayout.LayoutParams statusLp = (RelativeLayout.LayoutParams) statusTextView.getLayoutParams();
		View currentFlightHistoryverticallineView = (View) currentActivity.findViewById(R.id.currentFlightHistoryverticallineView);

		// The times are compared as formatted hour-and-minute strings, so anything the formatter
		// drops does not count as a difference. When they match, the estimate is shown small with
		// 4dp margins and no divider line. Otherwise it is shown at 18 with 8dp margins and the
		// line.
		if (stad.equals(etad)) {
			etadTextView.setTextSize(11);

			companyLp.setMargins(0, TavMobileManager.getDips(4, currentActivity), 0, 0);
			// Editing the params object alone does not relayout. Setting it back applies the new
			// margins.
			companyTextView.setLayoutParams(companyLp);

			statusLp.topMargin = TavMobileManager.getDips(4, currentActivity);
			statusTextView.setLayoutParams(statusLp);

			currentFlightHistoryverticallineView.setVisibility(View.INVISIBLE);

		} else {
			etadTextView.setTextSize(18);

			companyLp.setMargins(0, TavMobileManager.getDips(8, currentActivity), 0, 0);
			companyTextView.setLayoutParams(companyLp);

			statusLp.topMargin = TavMobileManager.getDips(8, currentActivity);
			statusTextView.setLayoutParams(statusLp);

			currentFlightHistoryverticallineView.setVisibility(View.VISIBLE);
		}

		// airportTextView
		TextView airportTextView = (TextView) currentActivity.findViewById(R.id.currentFlightHistoryairportTextView);

		// For arrivals the other airport is the origin. For every other leg value it is the
		// destination.
		if (TavMobileManager.getFlightAlert().getFlightLeg().equals("ARR")) {
			airportTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? TavMobileManager.getFlightAlert().getOriginTr() : TavMobileManager.getFlightAlert().getOriginEn());
		} else {
			airportTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? TavMobileManager.getFlightAlert().getDestinationTr() : TavMobileManager.getFlightAlert().getDestinationEn());
		}
		airportTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		// The English remark is passed whatever the display language, so the status styling does
		// not depend on the language.
		TavMobileManager.changeRemark(statusTextView, TavMobileManager.getFlightAlert().getRemarknEn());
	}

	public static void setOthersPage(Others others) {
		WebView otherPageWebView = (WebView) currentActivity.findViewById(R.id.otherPageWebView);
		View otherVerticallineView = (View) currentActivity.findViewById(R.id.otherVerticallineView);
		TextView otherTitleTextView = (TextView) currentActivity.findViewById(R.id.otherTitleTextView);

		if (otherPageWebView != null) {
			otherPageWebView.setBackgroundColor(Color.TRANSPARENT);
			otherPageWebView.getSettings().setJavaScriptEnabled(true);
			if (others != null && others.getDescription() != null) {
				// Backslashes and CR/LF/tab are stripped, and escaped angle brackets become real
				// ones. htmlEncode and then Html.fromHtml(...).toString() decode the entities
				// back. For example, "&lt;b&gt;Hi\n&lt;/b&gt;" becomes "<b>Hi</b>", and the
				// WebView renders it as markup.
				String encodedHtmlContent = TextUtils.htmlEncode(others.getDescription().replaceAll("\\\\", "").replaceAll("(\\r|\\n|\\t)", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">"));
				// A null encoding means the data is not base64, so it is taken as the text itself.
				otherPageWebView.loadData(Html.fromHtml(encodedHtmlContent).toString(), "text/html; charset=UTF-8", null);
			}
			otherPageWebView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final WebView.HitTestResult hr = ((WebView) v).getHitTestResult();

					// A tap is a DOWN and UP whose Y values differ by under 10 pixels. For
					// example, a DOWN at 200 and an UP at 206 differ by 6 and count as a tap.
					// Anything longer is treated as a scroll.
					if (event.getAction() == MotionEvent.ACTION_UP) {

						mapViewUpY = event.getY();

						float distance = Math.abs(mapViewDownY - mapViewUpY);

						// A short tap on an image marked for full screen opens it in a dialog
						if (distance < 10) {
							if (hr.getType() == WebView.HitTestResult.IMAGE_TYPE) {
								// Only images whose URL carries isFullScreen=true open full
								// screen. The whole URL is handed to the fragment.
								if (hr != null && hr.getExtra() != null && hr.getExtra().contains("isFullScreen=true")) {
									try {
										// Fetch image in full size with imageUrl
										if (fullPageImageViewFragment != null) {
											fullPageImageViewFragment.setImageURL(hr.getExtra());
											fullPageImageViewFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);

											// Prevents a second show() while the dialog is already
											// attached.
											if (!fullPageImageViewFragment.isAdded()) {
												fullPageImageViewFragment.show(TavMobileManager.getTavMobileActivity().getFragmentManager(), "FullPageImageViewFragment");
											}
										}
									} catch (Exception e) {
									}
								}
							}
						}

					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mapViewDownY = event.getY();
					}
					// Returning false leaves the event to the WebView, so scrolling and links keep
					// working.
					return false;
				}

			});

		}

		// The title is replaced only while flightAlert is null.
		if (staticPageTitleTextView != null && flightAlert == null) {
			staticPageTitleTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "İLİŞKİLİ BİLGİLER" : "EXTERNAL CONTENT");
		}

		if (otherTitleTextView != null && others != null) {
			otherTitleTextView.setText(others.getTitle());
		}
		
		if(otherVerticallineView!=null){
			otherVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		}

	}

	public static void setMapPage(Page page) {
		// The map views are kept in static fields, unlike the other-page views, which stay local.
		mapWebView = (WebView) currentActivity.findViewById(R.id.mapWebView);
		mapverticalPopuplineView = (View) currentActivity.findViewById(R.id.mapverticalPopuplineView);
		mapPageTextView = (TextView) currentActivity.findViewById(R.id.mapPageTextView);

		if (mapWebView != null) {
			mapWebView.setBackgroundColor(Color.TRANSPARENT);
			mapWebView.getSettings().setJavaScriptEnabled(true);
			// Passing true also clears cached files on disk, so resources are fetched again on
			// each load.
			mapWebView.clearCache(true);
			if (page != null) {
				String encodedHtmlContent = TextUtils.htmlEncode(page.getDescription().replaceAll("\\\\", "").replaceAll("(\\r|\\n|\\t)", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">"));
				mapWebView.loadData(Html.fromHtml(encodedHtmlContent).toString(), "text/html; charset=UTF-8", null);
				// The tap listener is attached only when there is a page to show.
				mapWebView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						final WebView.HitTestResult hr = ((WebView) v).getHitTestResult();

						if (event.getAction() == MotionEvent.ACTION_UP) {

							mapViewUpY = event.getY();

							float distance = Math.abs(mapViewDownY - mapViewUpY);

							// A short tap on an image marked for full screen opens it in a dialog
							if (distance < 10) {
								if (hr.getType() == WebView.HitTestResult.IMAGE_TYPE) {
									if (hr != null && hr.getExtra() != null && hr.getExtra().contains("isFullScreen=true")) {
										try {
											// Fetch image in full size with imageUrl
											if (fullPageImageViewFragment != null) {
												fullPageImageViewFragment.setImageURL(hr.getExtra());
												fullPageImageViewFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);

												if (!fullPageImageViewFragment.isAdded()) {
													fullPageImageViewFragment.show(TavMobileManager.getTavMobileActivity().getFragmentManager(), "FullPageImageViewFragment");
												}
											}
										} catch (Exception e) {
										}
									}
								}
							}

						} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
							mapViewDownY = event.getY();
						}
						return false;
					}

				});
			}

		}

		if (mapverticalPopuplineView != null) {
			mapverticalPopuplineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		}

		if (mapPageTextView != null && page != null) {
			mapPageTextView.setText(page.getTitle());
		}

	}

	/*
	 * Tabs custom view
	 */
	private static View createTabView(final Context context, final String text, final int drawableId) {

		// Inflating with a null root ignores the layout params set on the tab layout's root
		// element.
		final View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		final TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		final ImageView icon = (ImageView) view.findViewById(R.id.tabIconImageView);
		icon.setImageResource(drawableId);
		return view;
	}

	
}
