package aero.tav.mobile;

import aero.tav.mobile.adapter.TavMobileCampaignAdapter;
import aero.tav.mobile.components.AnimatedExpandableListView;
import aero.tav.mobile.components.CircleImageView;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.components.ParallaxImageView;
import aero.tav.mobile.components.SettingsToggle;
import aero.tav.mobile.components.TwitterCoverListView;
import aero.tav.mobile.components.VerticalPager;
import aero.tav.mobile.enums.ScreenType;
import aero.tav.mobile.fragments.FullPageImageViewFragment;
import aero.tav.mobile.fragments.ProfileFragment;
import aero.tav.mobile.models.CarParkStatus;
import aero.tav.mobile.models.Currency;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.models.FlightHistory;
import aero.tav.mobile.models.FlightTrack;
import aero.tav.mobile.models.Point;
import aero.tav.mobile.models.TranslatorCategory;
import aero.tav.mobile.tasks.CarParkCalculatorHttpTask;
import aero.tav.mobile.tasks.GetCarParkStatusHttpTask;
import aero.tav.mobile.tasks.GetCurrencyHttpTask;
import aero.tav.mobile.tasks.GetMenuListHttpTask;
import aero.tav.mobile.tasks.TaskObserver;
import aero.tav.mobile.watch.TAVMobileServiceProvider;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Main screen of the app. Holds the shared view references and state, and
 * runs the start-up and menu-loading logic.
 */
public class MainActivity extends FragmentActivity implements TaskObserver, DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener, JsonDownloadListener, OnAugmentedJsonParserListener {

	public static final int TAKE_PHOTO_CODE = 1;
	public static final int SPEAK_NOW_CODE = 2;
	public static final int MY_REQUEST_CODE = 3;
	public static final int AUGMENTED_REALITY_CAMERA_REQUEST_CODE = 4;
	/**
	 * Request codes passed through FragmentActivity must fit in the lower 16 bits, and 49374 does.
	 * It matches the ZXing IntentIntegrator request code, so scanner results can be told apart.
	 * The codes above must stay distinct from it and from each other.
	 */
	public static final int ACTION_ZXING_SCANNER = 49374;
	private static View verticalPopuplineView;
	private static View mapverticalPopuplineView;
	/**
	 * Held in a static field for the same reason: Picasso keeps Targets weakly, and the strong
	 * reference keeps the header callback alive until loading ends.
	 */
	private static Target headerImageTarget = new Target() {

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			// The list view may not be assigned yet when the bitmap arrives. In that case the
			// image is dropped, not retried.
			if (listView != null) {
				listView.setHeaderImage(bitmap);
			}
		}

		// A failed header load leaves the current header unchanged.
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}
	};
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";
	private static final int CENTRAL_PAGE_INDEX = 1;
	private static Flight dynamicCurrentFlight = null;
	public static CircleImageView personalImageView;
	public static TextView personalNameTextView;

	public static ImageView weatherButtonImageView;
	public static RelativeLayout weatherButtonRelativeLayout;
	public static RelativeLayout flightinfodetailRelativeLayout;

	public static ImageView flightButtonImageView;
	public static RelativeLayout flightButtonRelativeLayout;
	public static ImageView flightTrackButtonImageView;
	public static RelativeLayout flightTrackButtonRelativeLayout;
	public static ImageView augmentedRealityButtonImageView;
	public static RelativeLayout augmentedRealityButtonRelativeLayout;
	public static ImageView infoButtonImageView;
	public static RelativeLayout imageinfoButtonRelativeLayout;
	public static RelativeLayout hiddenNotifierMenuRelativeLayout;
	private static ImageView notifiermenuImageView;
	private static ImageView notifiermenuRefreshImageView;
	private static TextView notificationFlightCodeTextView;
	private static ImageView notificationFlightPlaneImageView;
	private static TextView notificationFlightStatusTextView;
	private static TextView notificationFlightGateTextView;
	private static TextView notificationFlightGateLabelTextView;

	public static LinearLayout llNotifierBoard_Flight;
	public static RelativeLayout othersRelativeLayout;

	public static int x;
	public static int y;
	private static TextView flightinfoFlightNumberTextView;// for flightinfo
															// detail part
	private static TextView flightinfoDateTextView;
	private static TextView flightinfoFromTextView;
	private static TextView flightinfoToTextView;
	private static TextView flightinfoGateNumberTextView;
	private static TextView flightinfoEtadTextView;
	private static TextView flightinfoStadTextView;
	private static TextView flightinfoCheckinNumberTextView;
	private static TextView flightinfoBaggageNumberTextView;
	private static TextView flightinfoRemarkTextView;
	public static TextView shareFlightTextView;
	public static TextView addFlightAlertTextView;
	public static TextView staticPageTitleTextView;// for staticpage detail
													// part
	private static TextView airportNameDetailTextView;
	private static TextView descriptionTextView;
	private static ImageView airportLogoImageView;
	private static TextView infoDetailFirstTextView;
	private static TextView infoDetailSecondTextView;
	private static TextView infoDetailThirdTextView;
	private static TextView infoDetailFourthTextView;
	private static LinearLayout infoDetailTwoWayLinearLayout;
	private static LinearLayout infoDetailThreeWayLinearLayout;
	private static LinearLayout infoDetailFourthWayLinearLayout;
	private static TextView dateTextView;
	private static TextView timeTextView;
	private static TextView reminderTextView;

	static TimePickerDialog timePickerDialog;
	static DatePickerDialog datePickerDialog;

	private static TimePickerDialog startTimePickerDialog;
	private static DatePickerDialog startDatePickerDialog;
	private static TimePickerDialog endTimePickerDialog;
	private static DatePickerDialog endDatePickerDialog;
	static DatePickerDialog.OnDateSetListener currentOnDateListener;

	static TimePickerDialog.OnTimeSetListener currentOnTimeListener;

	private static TextView startDateTextView;

	private static TextView endDateTextView;

	private static TextView startTimeTextView;
	private static TextView endTimeTextView;

	private static EditText reminderTextEditText;

	private static RadioButton rdbNone;
	private static RadioButton rdb1Hour;
	private static RadioButton rdb1Day;

	private static EditText resultEditText;

	private static String reminderText;

	private static Button reminderSetOrDeleteButton;

	private static String currentPageFileName;
	private static Activity currentActivity;
	private static TaskObserver currentTaskObserver;
	private static FragmentManager currentFragmentManager;

	private static RelativeLayout calculateCurrencyRelativeLayout;

	public static Currency currentCurrency;
	private static GetCurrencyHttpTask getCurrencyHttpTask;
	public static float mapViewDownY;
	public static float mapViewUpY;

	public static boolean isCameraClicked = false;

	private static ListView campaignListView;

	private static ImageView addpictureImageView;
	public static FullPageImageViewFragment fullPageImageViewFragment;

	private static View carparkstatusVerticallineView;
	private static View carparkTotalCountLineView;
	private static View carParkPerFloorLineView;

	private static GetCarParkStatusHttpTask getCarParkStatusHttpTask;
	private static ArrayList<CarParkStatus> carParkStatus;

	private static TextView floorOneYellowLabelTextView;
	private static TextView floorTwoYellowLabelTextView;
	private static TextView floorThreeYellowLabelTextView;
	private static TextView floorFourYellowLabelTextView;
	private static TextView floorOneRedLabelTextView;
	private static TextView floorTwoRedLabelTextView;
	private static TextView floorThreeRedLabelTextView;
	private static TextView floorFourRedLabelTextView;
	private static TextView floorOneBlueLabelTextView;
	private static TextView floorTwoBlueLabelTextView;
	private static TextView floorThreeBlueLabelTextView;
	private static TextView floorFourBlueLabelTextView;
	private static TextView floorOneLabelTextView;
	private static TextView floorTwoLabelTextView;
	private static TextView floorThreeLabelTextView;
	private static TextView floorFourLabelTextView;

	private static TextView yellowTotalTextView;
	private static TextView redTotalTextView;
	private static TextView blueTotalTextView;
	private static TextView blackTotalTextView;
	private static TextView carparkTotalCountTextView;

	private static TextView carParkPerFloorTextView;

	private static TwitterCoverListView listView;
	private static ParallaxImageView mBackground;
	private static VerticalPager mVerticalPager;
	private static File backgroundImageFile;

	private static EditText inputCurrencyEditText;
	private static Spinner sourceLanguageSpinner;
	private static Spinner destinationLanguageSpinner;

	private static ArrayList<Currency> currencies;
	private static ArrayList<Point> points;

	private static ListView currencyListView;
	private static ListView currencyTypeListView;
	private static ListView carparkDealsListView;

	private static Calendar calendar;

	private static RelativeLayout whereisMyCarRelativeLayout;
	public static ScrollView settingsRelativeLayout;
	private static RelativeLayout mapRelativeLayout;
	private static RelativeLayout carParkCalculatorRelativeLayout;
	private static LinearLayout carParkCalculatorResultLinearLayout;
	private static RelativeLayout carParkStatusRelativeLayout;
	private static RelativeLayout currencyRelativeLayout;
	private static RelativeLayout staticpageDetailRelativeLayout;
	private static RelativeLayout dynamicflightInfoRelativeLayout;
	private static RelativeLayout resultCurrencyRelativeLayout;

	private static TextView totalPriceLabelTextView;
	private static TextView totalPriceTextView;
	private static TextView totalTimeLabelTextView;
	private static TextView totalTimeTextView;

	private static TextView calculateTextView;
	private static Button pointlistButton;
	private static WebView mapWebView;
	public static WebView adsWebView;
	private static Button qrCodeButton;

	private static LinearLayout dynamicInfoLinearLayout;
	private static LinearLayout dynamicWeatherLinearLayout;
	private static LinearLayout dynamicAugmentedRealityLinearLayout;
	private static LinearLayout dynamicFlightTrackLinearLayout;

	private static TextView resultHistoryTextView;
	private static ListView historyResultListView;

	private static ImageView imgWeather_icon;
	private static TextView txtWeather_temperature;
	private static TextView txtWeather_temperatureDesc;
	private static TextView txtWeather_temperatureShortDesc;

	private static TextView txtWeather_low;
	private static TextView txtWeather_lowDesc;
	private static TextView txtWeather_high;
	private static TextView txtWeather_highDesc;
	private static TextView txtWeather_sunrise;
	private static TextView txtWeather_sunriseDesc;
	private static TextView txtWeather_sunset;
	private static TextView txtWeather_sunsetDesc;
	private static TextView txtWeather_cityName;

	private static Button cameraButton;
	private static Button categoriesButton;
	private static ListView lv_categories;
	private static ListView lv_pointlist;

	public static boolean isBottom = true;
	public static ArrayList<HashMap<String, String>> categories;

	public static TextView myAccountTextView;

	private static RelativeLayout augmentedRealityRelativeLayout;
	private static RelativeLayout flightTrackRelativeLayout;

	private static TextView carparkCalculatorTextView;
	private static TextView carparkstatusTextView;
	private static TextView optionsTextView;
	private static TextView forexSaleTextView;
	private static TextView forexBuyTextView;
	private static TextView translatorTextView;
	private static TextView toolaugmentedRealityTextView;
	private static TextView flightTrackTextView;
	private static TextView currencyTextView;
	private static TextView carParkCalculateTextView;

	private static View translatorVerticallineView;
	private static TextView currencyLabelTextView;

	private static View selectcurrencyverticallineView;
	private static AnimatedExpandableListView translatorlistviewresult;
	private static View currencyVerticallineView;
	private static View whereismycarVerticallineView;
	private static View flightTrackVerticallineView;

	private static View augmentedRealityVerticallineView;
	private static View carparkCalculatorVerticallineView;

	private static RelativeLayout translatorRelativeLayout;
	private static ImageView changeTranslatorImageView;

	public static SettingsToggle showPersonalProfileButton;
	private static TextView detailPageTextView;
	private static TextView mapPageTextView;
	private static TextView resultCampaignTextView;

	private static ArrayList<TranslatorCategory> translatorCategories;

	private static ProgressBar progress_bar;

	private static TextView followInstructionsTextView;

	private static TAVMobileServiceProvider tavMobileServiceProvider;
	private static ArrayList<FlightTrack> flightTrackData;
	private static ListView flightTrackListView;
	private static TextView flightTrackInfoTextView;
	private static ProgressBar flightTrackProgressBar;
	private static ProgressDialog directAlert;
	private static EditText flightTrackTextSearchEditText;
	private static CarParkCalculatorHttpTask carParkCalculatorHttpTask;
	private static TabHost tabHost;
	private static ArrayList<FlightHistory> flightHistories;
	private static boolean isInitialCategory = false;
	private static int selectedDay = 0;
	private static int selectedMonth = 0;
	private static int selectedYear = 0;
	private static int selectedTab;
	private static TavMobileCampaignAdapter tavMobileCampaignAdapter;
	private static boolean isTabAdded = false;
	private static boolean willRemoved;
	private static Flight flightAlert = null;

	private static ScreenType activeDisplayView;
	private static TavMobileApplication tavMobileApplication;
	private static int selectedHourOfDay;
	private static int selectedMinute;
	private static ImageView remarkImageView;
	private static LinearLayout dtpTime;
	private static LinearLayout endTime;
	private static LinearLayout startTime;
	private static LinearLayout dtpDate;
	private static LinearLayout endDate;
	private static LinearLayout startDate;
	private static TextView startTimeLabelTextView;
	private static TextView endTimeLabelTextView;
	private static ProfileFragment profileFragment;
	private boolean doubleBackToExitPressedOnce = false;
	private static TextView flightSourceShortCodeTextView;
	private static TextView flightDestinationShortCodeTextView;
	public static final int width = 50;
	public static final int height = 50;
	private SensorManager sensorManager = null;
	private static boolean mIsBound;

	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast to LocalBinder holds only when the service runs in this process and hands
			// back its local binder. A binder from another process would throw ClassCastException
			// here.
			tavMobileServiceProvider = ((TAVMobileServiceProvider.LocalBinder) service)
					.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The system calls this when the service's process dies, not on unbindService. Here
			// the provider is cleared and the bound flag reset.
			tavMobileServiceProvider = null;
			mIsBound = false;
			
		}
	};
	public static String path;
	/**
	 * Picasso keeps only a weak reference to a Target, so this one is held in a field. Otherwise
	 * it could be collected before the image arrives, and the callback would never run.
	 */
	private Target backgroundTarget = new Target() {
		@Override
		public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadfrom) {
			// Picasso delivers this callback on the main thread, so the JPEG compression and file
			// write run on a new thread to keep disk work off the UI. Each loaded bitmap starts
			// its own thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						// createNewFile returns false without error when the file already exists,
						// and the stream below truncates it anyway. A missing parent directory
						// throws and ends in the catch.
						TavMobileManager.getBackgroundFilePath().createNewFile();
						FileOutputStream fos = new FileOutputStream(TavMobileManager.getBackgroundFilePath());
						// Quality 100 is the highest JPEG setting. JPEG keeps no alpha channel, so
						// transparent areas are not preserved.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
						fos.close();
						
					} catch (Exception e) {
						// Failures are only printed; whatever was written so far stays in the
						// file.
						e.printStackTrace();
					}
				}
			}).start();
		};

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The Facebook SDK must be initialised before activateApp logs the activation event.
		FacebookSdk.sdkInitialize(this.getApplicationContext());
		AppEventsLogger.activateApp(this);
		// currentActivity and currentTaskObserver are set before getOnlineMenuList below, which
		// builds its task from currentActivity.
		MainActivity.currentActivity = this;
		MainActivity.tavMobileApplication = (TavMobileApplication) MainActivity.currentActivity.getApplication();
		TavMobileManager.setTavMobileApplication(MainActivity.tavMobileApplication);
		TavMobileManager.setTavMobileActivity(currentActivity);
		MainActivity.currentTaskObserver = this;
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Read once per creation. The current flight below is loaded only when a stored alert
		// exists.
		flightAlert = TavMobileManager.getFlightAlert();
		currentFragmentManager = getSupportFragmentManager();
		calendar = Calendar.getInstance();

		// Both picker listeners point at this instance, which implements the date and time
		// callbacks.
		currentOnTimeListener = this;
		currentOnDateListener = this;
		fullPageImageViewFragment = new FullPageImageViewFragment();
		findViews();
		
		prepareNotification();
		getOnlineMenuList();

		// Beacon monitoring runs for public profiles or while advertising is active
		if (TavMobileManager.getCurrentUser() != null && TavMobileManager.getCurrentUser().getIsPublic()
				|| TavMobileManager.checkIsAdvertisementActive()) {
			if (currentActivity != null) {
				// From API 26 the system restricts starting services from the background, so the
				// service is started as a foreground service. It then has to call startForeground
				// within a few seconds, or the system stops the app.
				if (Build.VERSION.SDK_INT >= 26) {
					currentActivity.startForegroundService(new Intent(currentActivity,
							TavMobileBeaconsMonitoringService.class));
				} else {
					currentActivity.startService(new Intent(currentActivity, TavMobileBeaconsMonitoringService.class));
				}
			}
		} else if (currentActivity != null) {
			// When neither condition holds, a monitoring service left running from earlier is
			// stopped. Stopping a service that is not running has no effect.
			currentActivity.stopService(new Intent(currentActivity, TavMobileBeaconsMonitoringService.class));
		}
		
		// bindService only starts the connection. onServiceConnected is delivered later on the
		// main thread, so right after a first bind the provider is still null. The check below
		// therefore calls findPeers only when the static provider is left over from an earlier
		// binding and isConnectedWear is false. A false return means the bind failed, and
		// onServiceConnected will not come.
		mIsBound = bindService(new Intent(this, TAVMobileServiceProvider.class), mConnection,
		        BIND_AUTO_CREATE);
		if (mIsBound && tavMobileServiceProvider != null && !TAVMobileServiceProvider.isConnectedWear) {
			tavMobileServiceProvider.findPeers();
		}
		
		if (flightAlert != null) {
			getCurrentFlight(flightAlert, false, false);
		}
		// Runs on every creation, after the beacon service has been started or stopped.
		TavMobileManager.clearBeaconCampaigns();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	/**
	 * Starts the menu download with XML and flight-info parsing both switched off. This activity,
	 * a TaskObserver, is passed to start.
	 */
	private void getOnlineMenuList() {

		GetMenuListHttpTask getMenuListHttpTask = new GetMenuListHttpTask(currentActivity);
		getMenuListHttpTask.setCurrentActivity(currentActivity);
		getMenuListHttpTask.setIsFlightInfoParser(false);
		getMenuListHttpTask.setIsXMLParser(false);
		getMenuListHttpTask.start(currentActivity, this, false,
				getString(R.string.loading), "", false);
	}

	/**
	 * getToken returns null while no token has been generated yet, so a null token can be stored.
	 * Any exception, for example from an uninitialised Firebase app, is swallowed and leaves the
	 * stored token unchanged.
	 */
	private void prepareNotification() {
		try {
			String token = FirebaseInstanceId.getInstance().getToken();

			TavMobileManager.setDeviceToken(token);
		} catch (Exception e) {
		}
	}

}
