package aero.tav.mobile;

import aero.tav.mobile.adapter.TavMobileCustomSpinnerAdapter;
import aero.tav.mobile.adapter.TavMobileStaticPageAdapter;
import aero.tav.mobile.adapter.TavMobileTranslatorAdapter;
import aero.tav.mobile.components.AnimatedExpandableListView;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.components.ParallaxImageView;
import aero.tav.mobile.components.TwitterCoverListView;
import aero.tav.mobile.components.VerticalPager;
import aero.tav.mobile.enums.ScreenType;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.models.Page;
import aero.tav.mobile.models.TranslatorCategory;
import aero.tav.mobile.tasks.GetAdvertisementsHttpTask;
import aero.tav.mobile.tasks.GetCurrentFligthHttpTask;
import aero.tav.mobile.tasks.GetPageBasedAdHttpTask;
import aero.tav.mobile.tasks.TaskObserver;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;

/**
 * Main screen that also serves as the date and time picker callback, the JSON download listener
 * and the HTTP task observer. Views are kept in static fields so the static methods below can
 * reach them without an instance. Those fields point into whichever layout findViews or
 * setTranslatorPage last looked up.
 */
public class MainActivity extends FragmentActivity implements TaskObserver,
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, JsonDownloadListener, OnAugmentedJsonParserListener {
	public static WebView adsWebView;
	private static TavMobileApplication tavMobileApplication;
	private static ParallaxImageView mBackground;
	private static VerticalPager mVerticalPager;
	private static TextView detailPageTextView;
	public static TextView staticPageTitleTextView;
	private static ImageView notificationFlightPlaneImageView;
	private static ImageView notifiermenuRefreshImageView;
	private static ImageView notifiermenuImageView;
	private static TextView notificationFlightCodeTextView;
	private static TextView notificationFlightGateTextView;
	private static TextView notificationFlightGateLabelTextView;
	private static TextView notificationFlightStatusTextView;
	public static RelativeLayout hiddenNotifierMenuRelativeLayout;
	private static View verticalPopuplineView;
	public static RelativeLayout flightinfodetailRelativeLayout;
	/**
	 * Must be set before findViews or any static task method runs, because both use it directly.
	 */
	private static Activity currentActivity;
	/**
	 * Every HTTP task started here reports back to this observer.
	 */
	private static TaskObserver currentTaskObserver;
	private static String currentPageFileName;
	private static TwitterCoverListView listView;

	public static ScrollView settingsRelativeLayout;
	public static RelativeLayout othersRelativeLayout;
	private static ArrayList<TranslatorCategory> translatorCategories;
	private static AnimatedExpandableListView translatorlistviewresult;
	private static TextView translatorTextView;
	private static View translatorVerticallineView;
	private static Spinner sourceLanguageSpinner;
	private static Spinner destinationLanguageSpinner;
	private static ImageView changeTranslatorImageView;
	private static RelativeLayout staticpageDetailRelativeLayout;
	private static RelativeLayout mapRelativeLayout;
	private static RelativeLayout whereisMyCarRelativeLayout;
	private static RelativeLayout carParkStatusRelativeLayout;
	private static RelativeLayout translatorRelativeLayout;
	private static RelativeLayout carParkCalculatorRelativeLayout;
	private static RelativeLayout currencyRelativeLayout;
	private static RelativeLayout augmentedRealityRelativeLayout;
	private static RelativeLayout flightTrackRelativeLayout;
	public static ImageView infoButtonImageView;
	public static ImageView flightButtonImageView;
	public static ImageView weatherButtonImageView;
	public static RelativeLayout imageinfoButtonRelativeLayout;
	public static RelativeLayout flightButtonRelativeLayout;
	public static RelativeLayout weatherButtonRelativeLayout;
	public static RelativeLayout flightTrackButtonRelativeLayout;
	public static ImageView flightTrackButtonImageView;
	public static RelativeLayout augmentedRealityButtonRelativeLayout;
	public static ImageView augmentedRealityButtonImageView;
	
	private static RelativeLayout dynamicflightInfoRelativeLayout;
	private static LinearLayout dynamicWeatherLinearLayout;
	private static LinearLayout dynamicInfoLinearLayout;
	private static LinearLayout dynamicAugmentedRealityLinearLayout;
	private static LinearLayout dynamicFlightTrackLinearLayout;

	/**
	 * The notifier button reads this to pick a direction: true slides the pager up, false slides
	 * it down.
	 */
	public static boolean isBottom = true;
	public static LinearLayout llNotifierBoard_Flight;
	private static Flight flightAlert;

	/**
	 * Caches the main layout's views into the static fields, styles the notifier bar for the
	 * current flight alert and calls initViews last. Some lookups go through currentActivity, so
	 * that must already be set.
	 */
	private void findViews() {
		
		
		mBackground = (ParallaxImageView) findViewById(android.R.id.background);

		notificationFlightPlaneImageView = (ImageView) findViewById(R.id.notificationFlightPlaneImageView);
		notifiermenuRefreshImageView = (ImageView) findViewById(R.id.notifiermenuRefreshImageView);
		notifiermenuImageView = (ImageView) findViewById(R.id.notifiermenuImageView);
		notificationFlightCodeTextView = (TextView) findViewById(R.id.notificationFlightCodeTextView);
		notificationFlightGateTextView = (TextView) findViewById(R.id.notificationFlightGateTextView);
		notificationFlightGateLabelTextView = (TextView) findViewById(R.id.notificationFlightGateLabelTextView);
		notificationFlightStatusTextView = (TextView) findViewById(R.id.notificationFlightStatusTextView);
		changeNotificationFields(TavMobileManager.getTavMobileActivity(), true);
		
		
		mVerticalPager = (VerticalPager) findViewById(R.id.pager);
		detailPageTextView = (TextView) findViewById(R.id.detailPageTextView);
		verticalPopuplineView = (View) findViewById(R.id.verticalPopuplineView);
		listView = (TwitterCoverListView) findViewById(R.id.layout_listview);
		flightinfodetailRelativeLayout = (RelativeLayout) findViewById(R.id.flightinfodetailRelativeLayout);
		settingsRelativeLayout = (ScrollView) findViewById(R.id.settingsRelativeLayout);
		mapRelativeLayout = (RelativeLayout) currentActivity.findViewById(R.id.mapRelativeLayout);
		whereisMyCarRelativeLayout = (RelativeLayout) currentActivity.findViewById(R.id.whereisMyCarRelativeLayout);
		carParkStatusRelativeLayout = (RelativeLayout) currentActivity.findViewById(R.id.carParkStatusRelativeLayout);
		translatorRelativeLayout = (RelativeLayout) currentActivity.findViewById(R.id.translatorRelativeLayout);
		carParkCalculatorRelativeLayout = (RelativeLayout) currentActivity
				.findViewById(R.id.carParkCalculatorRelativeLayout);
		augmentedRealityRelativeLayout = (RelativeLayout) currentActivity.findViewById(R.id.augmentedRealityRelativeLayout);
		flightTrackRelativeLayout = (RelativeLayout) currentActivity.findViewById(R.id.flightTrackRelativeLayout);
		
		
		staticpageDetailRelativeLayout = (RelativeLayout) findViewById(R.id.staticpageDetailRelativeLayout);
		othersRelativeLayout = (RelativeLayout) findViewById(R.id.othersRelativeLayout);
		
		staticPageTitleTextView = (TextView) findViewById(R.id.staticPageTitleTextView);
		adsWebView = (WebView) findViewById(R.id.adsWebView);
		hiddenNotifierMenuRelativeLayout = (RelativeLayout) findViewById(R.id.hiddenNotifierMenuRelativeLayout);
		llNotifierBoard_Flight = (LinearLayout) findViewById(R.id.llNotifierBoard_Flight);
				
		infoButtonImageView = (ImageView) findViewById(R.id.infoButtonImageView);
		flightButtonImageView = (ImageView) findViewById(R.id.flightButtonImageView);
		weatherButtonImageView = (ImageView) findViewById(R.id.weatherButtonImageView);
		imageinfoButtonRelativeLayout = (RelativeLayout) findViewById(R.id.imageinfoButtonRelativeLayout);
		
		
		flightButtonRelativeLayout = (RelativeLayout) findViewById(R.id.flightButtonRelativeLayout);
		weatherButtonRelativeLayout = (RelativeLayout) findViewById(R.id.weatherButtonRelativeLayout);
		flightTrackButtonRelativeLayout = (RelativeLayout) findViewById(R.id.flightTrackButtonRelativeLayout);
		augmentedRealityButtonRelativeLayout = (RelativeLayout) findViewById(R.id.augmentedRealityButtonRelativeLayout);
		augmentedRealityButtonImageView = (ImageView) findViewById(R.id.augmentedRealityButtonImageView);
		flightTrackButtonImageView = (ImageView) findViewById(R.id.flightTrackButtonImageView);
		
		
		dynamicflightInfoRelativeLayout = (RelativeLayout) findViewById(R.id.dynamicflightInfoRelativeLayout);
		
		dynamicWeatherLinearLayout = (LinearLayout) findViewById(R.id.dynamicWeatherLinearLayout);
		dynamicInfoLinearLayout = (LinearLayout) findViewById(R.id.dynamicInfoLinearLayout);
		dynamicAugmentedRealityLinearLayout = (LinearLayout) findViewById(R.id.dynamicAugmentedRealityLinearLayout);
		dynamicFlightTrackLinearLayout = (LinearLayout) findViewById(R.id.dynamicFlightTrackLinearLayout);
		
		currencyRelativeLayout = (RelativeLayout) findViewById(R.id.currencyRelativeLayout);
		
		// Fully transparent, so the page behind shows through around the ad content.
		if(adsWebView != null)
			adsWebView.setBackgroundColor(0x00000000);
		
		// A leg of exactly "ARR" gets the arrival icon and any other leg gets the departure icon.
		// With no alert, the company button is shown instead.
		if (flightAlert != null) {
			if (flightAlert.getFlightLeg().equals("ARR"))
				notificationFlightPlaneImageView
						.setImageResource(R.drawable.icon_plane_arrival);
			else
				notificationFlightPlaneImageView
						.setImageResource(R.drawable.icon_plane_destination);
		}
		else
			notificationFlightPlaneImageView
				.setImageResource(R.drawable.button_company);
		// Icons are tinted with the selected airport's colour, the same colour used for the static
		// page divider.
		notificationFlightPlaneImageView.setColorFilter(TavMobileManager.getSelectedAirport()
				.getRGBCode());
		notifiermenuRefreshImageView
				.setImageResource(R.drawable.icon_refresh);
		notifiermenuRefreshImageView.setColorFilter(TavMobileManager.getSelectedAirport()
				.getRGBCode());
		notifiermenuRefreshImageView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View target) {
						// getCurrentFlight dereferences its flight at once, so this refresh
						// depends on flightAlert being set. The notifier menu is only made visible
						// below when it is.
						getCurrentFlight(flightAlert, false, true);
					}
				});
		// Only "TR" gets the Turkish label; every other language falls back to English.
		notificationFlightGateLabelTextView.setText(TavMobileManager
				.getApplicationLanguage().equals("TR") ? "KAPI: " : "GATE: ");
		notifiermenuImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View target) {
				if (isBottom) {
					// The detail content is filled before sliding, so the page that slides up
					// already shows this alert.
					if (flightAlert != null)
						MainActivity.setFlightInfoDetailContent(flightAlert);
					MainActivity
							.SlideToAbove(ScreenType.screenTypeFlightInfoPage);
				} else
					MainActivity.SlideToDown();
			}
		});
		// Consumes clicks on the notifier area
		hiddenNotifierMenuRelativeLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View target) {
					}
				});
		
		if(flightAlert != null)
            hiddenNotifierMenuRelativeLayout.setVisibility(View.VISIBLE);
		
		// Hidden by default. setStaticPageDetail fills in its text but never changes its
		// visibility.
		staticPageTitleTextView.setVisibility(View.GONE);
		// Runs last, after every static view above has been assigned.
		initViews();
	}

	/**
	 * Starts the advertisement request without a progress display. The result arrives at
	 * currentTaskObserver.
	 */
	public static void getActiveAdvertisements() {
		GetAdvertisementsHttpTask getAdvertisementsHttpTask = new GetAdvertisementsHttpTask(
				currentActivity);
		getAdvertisementsHttpTask.setCurrentActivity(currentActivity);
		getAdvertisementsHttpTask.setIsFlightInfoParser(false);
		getAdvertisementsHttpTask.setIsXMLParser(false);

		getAdvertisementsHttpTask.start(
				currentActivity,
				currentTaskObserver,
				false,
				TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..."
						: "Loading...", "", false);
	}

	/**
	 * Requests the live state of a flight. A flightType other than "INTERNATIONAL" is sent as
	 * "DOM", and a leg other than "ARRIVAL" is sent as "DEP". A null flight, type or leg throws
	 * before any request is made.
	 */
	public static void getCurrentFlight(Flight flight,
			boolean isFromArrivalScreen, boolean displayProgress) {
		String flightLocation = flight.getFlightType().equals("INTERNATIONAL") ? "INT"
				: "DOM";
		String flightLeg = flight.getFlightLeg().equals("ARRIVAL") ? "ARR"
				: "DEP";
		GetCurrentFligthHttpTask getLoyaltyHttpTask = new GetCurrentFligthHttpTask(
				currentActivity, flight, flightLocation, flightLeg,
				isFromArrivalScreen);
		getLoyaltyHttpTask.setCurrentActivity(currentActivity);
		// The flag is true here, unlike the advertisement tasks.
		getLoyaltyHttpTask.setIsFlightInfoParser(true);
		getLoyaltyHttpTask.setIsXMLParser(false);

		getLoyaltyHttpTask.start(currentActivity, currentTaskObserver,
				displayProgress,
				TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..."
						: "Loading...", "", false);
	}

	/**
	 * Sends the same request as getCurrentFlight, with both the arrival-screen flag and the
	 * progress display off.
	 */
	public static void getFlightTrackState(Flight flight) {
		String flightLocation = flight.getFlightType().equals("INTERNATIONAL") ? "INT"
				: "DOM";
		String flightLeg = flight.getFlightLeg().equals("ARRIVAL") ? "ARR"
				: "DEP";
		GetCurrentFligthHttpTask getLoyaltyHttpTask = new GetCurrentFligthHttpTask(
				currentActivity, flight, flightLocation, flightLeg, false);
		getLoyaltyHttpTask.setCurrentActivity(currentActivity);
		getLoyaltyHttpTask.setIsFlightInfoParser(true);
		getLoyaltyHttpTask.setIsXMLParser(false);

		getLoyaltyHttpTask.start(currentActivity, currentTaskObserver, false,
				TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..."
						: "Loading...", "", false);
	}
	
	/**
	 * Fills the static page detail screen and then starts the page's ad request. With a page, its
	 * title, header image and file name are used. Without one, the description and the manager's
	 * current page file name are used.
	 */
	public static void setStaticPageDetail(Page page, String title,
			String description) {
		if(adsWebView != null)  {
			// clearView is deprecated from API 18, where loading about:blank is the usual way to
			// empty a WebView. Either way the previous ad is not left on screen; the view stays
			// hidden until something shows it again.
			if(Build.VERSION.SDK_INT < 18)
				adsWebView.clearView();
			else
				adsWebView.loadUrl("about:blank");
			adsWebView.setVisibility(View.GONE);
		}
		// While a flight alert is active, the title is left unchanged.
		if(staticPageTitleTextView != null && flightAlert == null)
			staticPageTitleTextView.setText(title);
		if (detailPageTextView != null && page != null)
			detailPageTextView.setText(page.getTitle());
		else
			detailPageTextView.setText(description);

		if (verticalPopuplineView != null)
			verticalPopuplineView.setBackgroundColor(TavMobileManager
					.getSelectedAirport().getRGBCode());

		// The default header goes in first. When a page is given, the second load into the same
		// Picasso target replaces it, and Picasso cancels the earlier request for that target.
		// Without a page, the default stays.
		Picasso.with(TavMobileManager.getTavMobileActivity())
				.load(R.drawable.static_page_default_header_image_phone)
				.into(headerImageTarget);

		if (page != null) {
			checkUpdatedDataForShownPage(page.getFileName(),
					page.getVersionNumber(), false);

			Picasso.with(TavMobileManager.getTavMobileActivity())
					.load(page.getHeaderImageForPhone()).into(headerImageTarget);

			currentPageFileName = page.getFileName();
		} else {
			TavMobileManager.getApplicationLanguage();
			// Version 0 is passed because there is no Page to supply a version number.
			checkUpdatedDataForShownPage(TavMobileManager.getPageFileName(), 0,
					false);

			currentPageFileName = TavMobileManager.getPageFileName();
		}
		// Transparent background.
		listView.setBackgroundColor(0);
		listView.setAdapter(new TavMobileStaticPageAdapter(TavMobileManager
				.getTavMobileActivity(), page));
		
		// currentPageFileName must be assigned above first, because the ad is requested for that
		// file.
		loadPageBasedAd(currentPageFileName);
	}

	private static void loadPageBasedAd(String currentPageFileName) {
		GetPageBasedAdHttpTask getAdvertisementsHttpTask = new GetPageBasedAdHttpTask(
				currentActivity, currentPageFileName);
		getAdvertisementsHttpTask.setCurrentActivity(currentActivity);
		getAdvertisementsHttpTask.setIsFlightInfoParser(false);
		getAdvertisementsHttpTask.setIsXMLParser(false);

		getAdvertisementsHttpTask.start(
				currentActivity,
				currentTaskObserver,
				false,
				TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..."
						: "Loading...", "", false);		
	}

	/**
	 * Wires both language spinners, the swap button and the phrase list from the stored language
	 * codes. It uses views looked up in setTranslatorPage, so that must have run first. It does
	 * nothing when no translator languages are loaded.
	 */
	public static void setLastStateOfTranslatorPage() {
		if (TavMobileManager.getTranslatorLanguages() != null) {
			// The languages and codes arrays are parallel, so a spinner position indexes both.
			final String[] translatorLanguages = TavMobileManager
					.getTranslatorLanguages();
			final String[] translatorLanguageCodes = TavMobileManager
					.getTranslatorLanguageCodes();

			// Both spinners share this one adapter, so their positions map to the same codes.
			TavMobileCustomSpinnerAdapter translatorAdapter = new TavMobileCustomSpinnerAdapter<String>(
					currentActivity, translatorLanguages);
			sourceLanguageSpinner.setAdapter(translatorAdapter);
			sourceLanguageSpinner
					.setSelection(TavMobileManager
							.getSelectionIndexByLanguageCode(TavMobileManager.sourceLanguageCode));
			sourceLanguageSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							String languageCode = translatorLanguageCodes[position];
							// Choosing the language already picked on the other side reverts this
							// spinner to its stored code and shows a toast. Source and destination
							// therefore never hold the same code through this path.
							if (languageCode
									.equals(TavMobileManager.destinationLanguageCode)) {
								sourceLanguageSpinner
										.setSelection(TavMobileManager
												.getSelectionIndexByLanguageCode(TavMobileManager.sourceLanguageCode));

								TavMobileManager
										.displaytoastmessage(
												currentActivity,
												currentActivity
														.getString(R.string.cantselectsamelanguage),
												true);
							} else {
								// The phrase categories depend on the source language, so they are
								// rebuilt on every source change.
								TavMobileManager.sourceLanguageCode = languageCode;
								translatorCategories = TavMobileManager
										.getTranslatorCategories(TavMobileManager.sourceLanguageCode);
								if (translatorlistviewresult != null) {
									TavMobileTranslatorAdapter translatorAdapter = new TavMobileTranslatorAdapter(
											translatorlistviewresult,
											currentActivity,
											tavMobileApplication,
											translatorCategories);
									translatorlistviewresult
											.setAdapter(translatorAdapter);
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			destinationLanguageSpinner.setAdapter(translatorAdapter);
			destinationLanguageSpinner
					.setSelection(TavMobileManager
							.getSelectionIndexByLanguageCode(TavMobileManager.destinationLanguageCode));
			destinationLanguageSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							String languageCode = translatorLanguageCodes[position];
							if (languageCode
									.equals(TavMobileManager.sourceLanguageCode)) {
								destinationLanguageSpinner
										.setSelection(TavMobileManager
												.getSelectionIndexByLanguageCode(TavMobileManager.destinationLanguageCode));

								TavMobileManager
										.displaytoastmessage(
												currentActivity,
												currentActivity
														.getString(R.string.cantselectsamelanguage),
												true);
							} else {
								TavMobileManager.destinationLanguageCode = languageCode;
								// Categories are still looked up by the source code. A destination
								// change only rebuilds the list with the same source.
								translatorCategories = TavMobileManager
										.getTranslatorCategories(TavMobileManager.sourceLanguageCode);
								if (translatorlistviewresult != null) {
									TavMobileTranslatorAdapter translatorAdapter = new TavMobileTranslatorAdapter(
											translatorlistviewresult,
											currentActivity,
											tavMobileApplication,
											translatorCategories);
									translatorlistviewresult
											.setAdapter(translatorAdapter);
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			changeTranslatorImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The codes are swapped before either spinner moves. When the spinners'
					// listeners fire, their same-language check compares against the already
					// swapped values and lets the change through.
					String sourceCode = TavMobileManager.sourceLanguageCode;
					TavMobileManager.sourceLanguageCode = TavMobileManager.destinationLanguageCode;
					TavMobileManager.destinationLanguageCode = sourceCode;

					translatorCategories = TavMobileManager
							.getTranslatorCategories(TavMobileManager.sourceLanguageCode);
					if (translatorlistviewresult != null) {
						TavMobileTranslatorAdapter translatorAdapter = new TavMobileTranslatorAdapter(
								translatorlistviewresult, currentActivity,
								tavMobileApplication, translatorCategories);
						translatorlistviewresult.setAdapter(translatorAdapter);
					}
					destinationLanguageSpinner
							.setSelection(TavMobileManager
									.getSelectionIndexByLanguageCode(TavMobileManager.destinationLanguageCode));

					sourceLanguageSpinner
							.setSelection(TavMobileManager
									.getSelectionIndexByLanguageCode(TavMobileManager.sourceLanguageCode));
				}
			});
			// Removes the default expand arrow.
			translatorlistviewresult.setGroupIndicator(null);
			translatorlistviewresult
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							boolean hasLabel = translatorCategories.get(
									groupPosition).getLabels().size() > 0 ? true
									: false;
							// Only groups that have labels toggle, and they use the animated
							// expand and collapse.
							if (hasLabel)
								if (translatorlistviewresult
										.isGroupExpanded(groupPosition))
									translatorlistviewresult
											.collapseGroupWithAnimation(groupPosition);
								else
									translatorlistviewresult
											.expandGroupWithAnimation(groupPosition);
							translatorlistviewresult
									.expandGroup(groupPosition);
							// Returning true consumes the click, so ExpandableListView's own
							// expand and collapse handling does not also run.
							return true;
						}
					});
		}
	}
	
	/**
	 * Looks up the translator views, restores the last language state and loads the content. The
	 * lookups must come first, because setLastStateOfTranslatorPage uses these fields directly.
	 */
	public static void setTranslatorPage() {
		// Starts from an empty category list until a language selection fills it.
		translatorCategories = new ArrayList<TranslatorCategory>();
		translatorTextView = (TextView) currentActivity
				.findViewById(R.id.translatorTextView);
		translatorlistviewresult = (AnimatedExpandableListView) currentActivity
				.findViewById(R.id.translatorlistviewresult);
		translatorVerticallineView = (View) currentActivity
				.findViewById(R.id.translatorVerticallineView);
		sourceLanguageSpinner = (Spinner) currentActivity
				.findViewById(R.id.sourceLanguageSpinner);
		destinationLanguageSpinner = (Spinner) currentActivity
				.findViewById(R.id.destinationLanguageSpinner);
		changeTranslatorImageView = (ImageView) currentActivity
				.findViewById(R.id.changeTranslatorImageView);

		if (TavMobileManager.getTranslatorLanguages() != null)
			setLastStateOfTranslatorPage();
		updateTranslatorContent();
		getTranslatorDetail();
	}

}
