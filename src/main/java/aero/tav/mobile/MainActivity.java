/*
 * Runs the app's one main screen: a three-page vertical pager around a central page, a notifier
 * bar that can grow upward into a full-height panel showing one info screen at a time, and a
 * collapsed summary of the one flight the user follows. onCreate binds the shell views into static
 * fields, seeds and downloads the menu, starts or stops beacon monitoring and binds the wear
 * service. Each set*Page or set*Detail method binds one panel's views through currentActivity and
 * starts its download. SlideToAbove then reveals that panel, and SlideToDown hides every panel.
 * Every HTTP task reports to onTaskFinished, which branches on the result code to fill the panel
 * that asked. Augmented-reality points arrive through onJsonDownloadFinished and
 * onParsingFinished, and camera, scanner, picker and speech results through the callbacks at the
 * end.
 */
package aero.tav.mobile;

import aero.tav.mobile.adapter.TavMobileCampaignAdapter;
import aero.tav.mobile.adapter.TavMobileCarParkDealsAdapter;
import aero.tav.mobile.adapter.TavMobileCategoriesAdapter;
import aero.tav.mobile.adapter.TavMobileCurrencyAdapter;
import aero.tav.mobile.adapter.TavMobileCurrencyTypeAdapter;
import aero.tav.mobile.adapter.TavMobileCustomSpinnerAdapter;
import aero.tav.mobile.adapter.TavMobileFlightHistoryAdapter;
import aero.tav.mobile.adapter.TavMobileFlightTrackAdapter;
import aero.tav.mobile.adapter.TavMobilePointListAdapter;
import aero.tav.mobile.adapter.TavMobileStaticPageAdapter;
import aero.tav.mobile.adapter.TavMobileTranslatorAdapter;
import aero.tav.mobile.components.AlarmReceiver;
import aero.tav.mobile.components.AnimatedExpandableListView;
import aero.tav.mobile.components.AugmentedJsonParser;
import aero.tav.mobile.components.CircleImageView;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.JsonDownloader;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.components.ParallaxImageView;
import aero.tav.mobile.components.SettingsToggle;
import aero.tav.mobile.components.TAVMobileService;
import aero.tav.mobile.components.TavMobileLocation;
import aero.tav.mobile.components.TwitterCoverListView;
import aero.tav.mobile.components.VerticalPager;
import aero.tav.mobile.enums.RegionStateType;
import aero.tav.mobile.enums.ScreenType;
import aero.tav.mobile.events.EventBus;
import aero.tav.mobile.events.PageChangedEvent;
import aero.tav.mobile.fragments.CentralCompositeFragment;
import aero.tav.mobile.fragments.FlightHistoryDetailFragment;
import aero.tav.mobile.fragments.FlightInfoFragment;
import aero.tav.mobile.fragments.FlightTrackMapFragment;
import aero.tav.mobile.fragments.FlightTrackOriginMapFragment;
import aero.tav.mobile.fragments.FullPageImageViewFragment;
import aero.tav.mobile.fragments.HelpFragment;
import aero.tav.mobile.fragments.HomeFragment;
import aero.tav.mobile.fragments.MoreFragment;
import aero.tav.mobile.fragments.ProfileFragment;
import aero.tav.mobile.fragments.SimpleCameraWithRadarFragment;
import aero.tav.mobile.models.ARDetailInformation;
import aero.tav.mobile.models.Campaign;
import aero.tav.mobile.models.CarParkStatus;
import aero.tav.mobile.models.Currency;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.models.FlightHistory;
import aero.tav.mobile.models.FlightTrack;
import aero.tav.mobile.models.Floor;
import aero.tav.mobile.models.Others;
import aero.tav.mobile.models.Page;
import aero.tav.mobile.models.Point;
import aero.tav.mobile.models.TranslatorCategory;
import aero.tav.mobile.models.Weather;
import aero.tav.mobile.tasks.AddFlightAlertHttpTask;
import aero.tav.mobile.tasks.CarParkCalculatorHttpTask;
import aero.tav.mobile.tasks.CheckVersionHttpTask;
import aero.tav.mobile.tasks.GetARDetailInformationHttpTask;
import aero.tav.mobile.tasks.GetAdvertisementsHttpTask;
import aero.tav.mobile.tasks.GetCampaignsHttpTask;
import aero.tav.mobile.tasks.GetCarParkStatusHttpTask;
import aero.tav.mobile.tasks.GetCurrencyHttpTask;
import aero.tav.mobile.tasks.GetCurrentFligthHttpTask;
import aero.tav.mobile.tasks.GetFlightHistoriesHttpTask;
import aero.tav.mobile.tasks.GetFlightTracksHttpTask;
import aero.tav.mobile.tasks.GetMenuListHttpTask;
import aero.tav.mobile.tasks.GetPageBasedAdHttpTask;
import aero.tav.mobile.tasks.GetTranslatorsHttpTask;
import aero.tav.mobile.tasks.GetWeatherDetailHttpTask;
import aero.tav.mobile.tasks.RemoveFlightAlertHttpTask;
import aero.tav.mobile.tasks.SetProfilePublicityHttpTask;
import aero.tav.mobile.tasks.SetRegionStateHttpTask;
import aero.tav.mobile.tasks.Task;
import aero.tav.mobile.tasks.TaskObserver;
import aero.tav.mobile.watch.TAVMobileServiceProvider;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Main screen of the app. Holds the shared view references and state, and
 * runs the start-up and menu-loading logic.
 *
 * Main screen that also serves as the date and time picker callback, the JSON download listener
 * and the HTTP task observer. Views are kept in static fields so the static methods below can
 * reach them without an instance. Those fields point into whichever layout findViews or
 * setTranslatorPage last looked up.
 *
 * Hosts several info screens whose views and data live in static fields. Each set*Detail method
 * binds its views through currentActivity, sets labels in Turkish when the app language is "TR"
 * and in English otherwise, applies the selected airport's colour, and then starts a download that
 * reports to currentTaskObserver. currentActivity must be set before any of these methods run,
 * because every findViewById goes through it.
 *
 * These members of the activity handle the car park calculator form and the car park status panel:
 * they bind the views, set up the date and time pickers, validate input, start the calculation and
 * status tasks, and apply language and colour settings.
 *
 * Settings screen host whose state is kept in static fields, so the static setSettingsPage can
 * reach views through currentActivity; that field and the selected airport must be set before it
 * is called.
 *
 * Holds the "where is my car" reminder page: one alarm with text, an optional car-park photo and
 * an optional QR scan. All state is static and shared across instances.
 *
 * Main screen. Views and state are kept in static fields so the static helpers below can update
 * them without an instance. Those helpers assume the fields were already bound; most of them skip
 * null views, but setBottomButtons and setBackgroundDefaultImage do not.
 *
 * All state is static, so the views, currentActivity and currentTaskObserver must be assigned
 * before any static helper runs. Every helper reads them without null checks.
 *
 * Views and alert state are kept in static fields, shared by all instances. setDynamicFlightInfo
 * looks the views up again from currentActivity on every call.
 */
public class MainActivity extends FragmentActivity implements TaskObserver, DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener, JsonDownloadListener, OnAugmentedJsonParserListener {

	/**
	 * Request codes shared by startActivityForResult and the permission requests. onActivityResult
	 * switches on TAKE_PHOTO_CODE and SPEAK_NOW_CODE. onRequestPermissionsResult handles
	 * MY_REQUEST_CODE, the camera grant asked for the car photo.
	 * AUGMENTED_REALITY_CAMERA_REQUEST_CODE tags the camera grant asked before an
	 * augmented-reality view and has no case of its own in that switch, so granting it does not
	 * open the camera view by itself.
	 */
	public static final int TAKE_PHOTO_CODE = 1;
	public static final int SPEAK_NOW_CODE = 2;
	public static final int MY_REQUEST_CODE = 3;
	public static final int AUGMENTED_REALITY_CAMERA_REQUEST_CODE = 4;
	public static final int ACTION_ZXING_SCANNER = 49374;
	/**
	 * Accent line of the static page panel, tinted with the selected airport's colour in
	 * setStaticPageDetail.
	 */
	private static View verticalPopuplineView;
	/**
	 * Accent line of the map panel, bound and tinted in setMapPage.
	 */
	private static View mapverticalPopuplineView;
	/**
	 * Picasso target for the static page header. A loaded bitmap becomes the header image of
	 * listView, and a failed load leaves the previous header in place. Picasso keeps only a weak
	 * reference to a Target, so this static field keeps it alive while a load runs. A later load
	 * into this same target takes over from an earlier one, which is what lets setStaticPageDetail
	 * request a default image and then the page's own image.
	 */
	private static Target headerImageTarget = new Target() {

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			// A load can finish before findViews has bound listView, and the bitmap is dropped in
			// that case.
			if (listView != null) {
				listView.setHeaderImage(bitmap);
			}
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}
	};
	/**
	 * Fragment tags for the pickers. The show calls below pass the same literal strings, which are
	 * the names the fragment manager files each picker under.
	 */
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";
	/**
	 * Index of the middle page of the three-page vertical pager. initViews snaps to it once layout
	 * is done, moveCenter returns to it, and onBackPressed treats pages 0 and 2 as the outer pages
	 * that step back towards it.
	 */
	private static final int CENTRAL_PAGE_INDEX = 1;
	/**
	 * Flight whose track was last requested by getFlightTrackForSelectedFlight. When the dynamic
	 * track result has no flight number, onTaskFinished shows this flight's origin map instead.
	 */
	private static Flight dynamicCurrentFlight = null;
	/**
	 * Profile picture and name on the settings page; setSettingsPage binds them and both open the
	 * profile sheet when clicked.
	 */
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
	/**
	 * The notifier bar whose height SlideToAbove and SlideToDown animate. Collapsed it is 40 dp
	 * tall; expanded it reaches the full screen height and covers the panels.
	 */
	public static RelativeLayout hiddenNotifierMenuRelativeLayout;
	/**
	 * Arrow that toggles the panel. The slide animations swap it between the down and up arrow
	 * when they end, and changeNotificationFields picks the arrow from isBottom.
	 */
	private static ImageView notifiermenuImageView;
	private static ImageView notifiermenuRefreshImageView;
	/**
	 * Flight code, status and gate on the collapsed bar. changeNotificationFields fills them from
	 * flightAlert and blanks them when no flight is followed.
	 */
	private static TextView notificationFlightCodeTextView;
	private static ImageView notificationFlightPlaneImageView;
	private static TextView notificationFlightStatusTextView;
	private static TextView notificationFlightGateTextView;
	private static TextView notificationFlightGateLabelTextView;

	/**
	 * Flight summary row of the bar. It trades places with staticPageTitleTextView: with a
	 * followed flight the row shows, without one the title shows and the row is made invisible.
	 */
	public static LinearLayout llNotifierBoard_Flight;
	public static RelativeLayout othersRelativeLayout;

	public static int x;
	public static int y;
	/**
	 * Flight card views, looked up again on each setDynamicFlightInfo call. onNewIntent and
	 * onResume write a pushed state into flightinfoRemarkTextView only once it has been bound.
	 */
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
	/**
	 * Add or remove button of the flight card. SlideToAbove also uses it as the guided tour's
	 * target, so it must be bound before a tour step reaches it.
	 */
	public static TextView addFlightAlertTextView;
	/**
	 * Title shown on the bar while a panel is open and no flight is followed; setStaticPageDetail
	 * and setOthersPage write to it only in that case.
	 */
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

	/**
	 * Pickers of the reminder page. setReminderPage builds them with this activity as listener, so
	 * their results land in onDateSet and onTimeSet and fill the selected* fields used to schedule
	 * the alarm.
	 */
	static TimePickerDialog timePickerDialog;
	static DatePickerDialog datePickerDialog;

	/**
	 * Pickers of the car park calculator. Each has its own inline listener that writes padded text
	 * straight into its text view, so nothing reaches onDateSet or onTimeSet from them.
	 */
	private static TimePickerDialog startTimePickerDialog;
	private static DatePickerDialog startDatePickerDialog;
	private static TimePickerDialog endTimePickerDialog;
	private static DatePickerDialog endDatePickerDialog;
	/**
	 * Set to the activity in onCreate, so the static setReminderPage can hand it to the picker
	 * factories without an instance.
	 */
	static DatePickerDialog.OnDateSetListener currentOnDateListener;

	static TimePickerDialog.OnTimeSetListener currentOnTimeListener;

	private static TextView startDateTextView;

	private static TextView endDateTextView;

	private static TextView startTimeTextView;
	private static TextView endTimeTextView;

	private static EditText reminderTextEditText;

	/**
	 * Repeat choice for the reminder. None sets a single alarm; one hour or one day sets a
	 * repeating alarm with that interval.
	 */
	private static RadioButton rdbNone;
	private static RadioButton rdb1Hour;
	private static RadioButton rdb1Day;

	private static EditText resultEditText;

	/**
	 * Copy of the stored reminder text. checkExistingReminder refreshes it from TavMobileManager
	 * on each call, and deleting a reminder empties it.
	 */
	private static String reminderText;

	/**
	 * Its tag, "set" or "delete", chooses what a click does. updateButton and checkExistingPhoto
	 * keep the tag and the label in step.
	 */
	private static Button reminderSetOrDeleteButton;

	/**
	 * File name of the static page now shown. onTaskFinished uses it to reload that page when a
	 * per-page update arrives.
	 */
	private static String currentPageFileName;
	/**
	 * Assigned in onCreate and read by every static helper; each new activity instance overwrites
	 * it, so helpers always act on the latest one.
	 */
	private static Activity currentActivity = null;
	/**
	 * Observer passed to every HTTP task started by the static helpers. It is the activity itself,
	 * so all results come back through onTaskFinished.
	 */
	private static TaskObserver currentTaskObserver;
	/**
	 * Support fragment manager, used for the pickers and the camera fragments. The profile, help,
	 * history and map dialogs are shown through currentActivity.getFragmentManager instead.
	 */
	private static FragmentManager currentFragmentManager;

	private static RelativeLayout calculateCurrencyRelativeLayout;

	/**
	 * Currency picked in the dialog. It stays null until one is picked, and the amount watcher
	 * writes no result while it is null.
	 */
	public static Currency currentCurrency;
	private static GetCurrencyHttpTask getCurrencyHttpTask;
	/**
	 * Y positions of the last touch down and up on the map or others web view. A release less than
	 * 10 pixels from the press counts as a tap.
	 */
	public static float mapViewDownY;
	public static float mapViewUpY;

	/**
	 * Guard checked before any camera view is opened, so repeated taps or several parsed batches
	 * do not open a second camera fragment.
	 */
	public static boolean isCameraClicked = false;

	private static ListView campaignListView;

	private static ImageView addpictureImageView;
	/**
	 * One instance, shared by both web views, that shows an image full screen. isAdded is checked
	 * before each show so a second tap cannot add it twice.
	 */
	public static FullPageImageViewFragment fullPageImageViewFragment;

	private static View carparkstatusVerticallineView;
	private static View carparkTotalCountLineView;
	private static View carParkPerFloorLineView;

	private static GetCarParkStatusHttpTask getCarParkStatusHttpTask;
	/**
	 * Status list from the last car park task. setCarParkStatusDetail empties it and
	 * onTaskFinished replaces it with the task's result.
	 */
	private static ArrayList<CarParkStatus> carParkStatus = null;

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

	/**
	 * Static page list whose header image comes from headerImageTarget.
	 */
	private static TwitterCoverListView listView;
	/**
	 * Parallax background. onResume registers its sensor listener and onPause removes it, so
	 * sensors run only while the screen is in front.
	 */
	private static ParallaxImageView mBackground;
	private static VerticalPager mVerticalPager;
	private static File backgroundImageFile;

	private static EditText inputCurrencyEditText;
	private static Spinner sourceLanguageSpinner;
	private static Spinner destinationLanguageSpinner;

	/**
	 * Rates from the last currency task. setCurrencyDetail empties it, and onTaskFinished replaces
	 * it when the rates arrive.
	 */
	private static ArrayList<Currency> currencies;
	/**
	 * Augmented-reality points gathered from all category downloads. onParsingFinished starts a
	 * new list for the first batch after getJsonArray and appends every later batch.
	 */
	private static ArrayList<Point> points;

	private static ListView currencyListView;
	private static ListView currencyTypeListView;
	private static ListView carparkDealsListView;

	/**
	 * Taken once in onCreate, so picker defaults and the reminder's default time are those of the
	 * activity's creation, not of when a page is opened.
	 */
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

	/**
	 * True while the panel is collapsed. SlideToAbove clears it and SlideToDown sets it before
	 * their animations start.
	 */
	public static boolean isBottom = true;
	/**
	 * The four augmented-reality categories in a fixed order: restaurant, international gate,
	 * domestic gate, other. Each map's "checked" value is the text "true" or "false", and
	 * getJsonArray and the buttons read them by index.
	 */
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

	/**
	 * Translator categories for the current source language, rebuilt each time a spinner or the
	 * swap button changes the languages.
	 */
	private static ArrayList<TranslatorCategory> translatorCategories;

	private static ProgressBar progress_bar;

	private static TextView followInstructionsTextView;

	/**
	 * Wear service object handed over by mConnection. It is null until the bind completes and
	 * again after the service disconnects, so every use checks it.
	 */
	private static TAVMobileServiceProvider tavMobileServiceProvider;
	private static ArrayList<FlightTrack> flightTrackData;
	private static ListView flightTrackListView;
	private static TextView flightTrackInfoTextView;
	private static ProgressBar flightTrackProgressBar;
	/**
	 * Progress dialog opened by getJsonArray and dismissed by onParsingFinished or
	 * onJsonDownloadFinished.
	 */
	private static ProgressDialog directAlert;
	private static EditText flightTrackTextSearchEditText;
	private static CarParkCalculatorHttpTask carParkCalculatorHttpTask;
	private static TabHost tabHost;
	private static ArrayList<FlightHistory> flightHistories;
	/**
	 * Set by getJsonArray so the next parsed batch starts a new points list; onParsingFinished
	 * clears it after that first batch.
	 */
	private static boolean isInitialCategory = false;
	/**
	 * Reminder date parts from the date picker, with a zero-based month as Calendar.set expects.
	 */
	private static int selectedDay = 0;
	private static int selectedMonth = 0;
	private static int selectedYear = 0;
	/**
	 * Augmented-reality tab: 0 categories, 1 point list, 2 camera. onParsingFinished opens the
	 * camera only when it is 2 and otherwise fills the point list.
	 */
	private static int selectedTab = 0;
	private static TavMobileCampaignAdapter tavMobileCampaignAdapter;
	/**
	 * Static; onCreate and the language listeners reset it, so every new activity builds the tabs
	 * on its own TabHost.
	 */
	private static boolean isTabAdded = false;
	/**
	 * Whether the flight card's button now removes the alert, because the shown flight is the
	 * followed one, or adds it.
	 */
	private static boolean willRemoved;
	/**
	 * The followed flight. onCreate loads it from TavMobileManager, and every add, remove or
	 * refresh writes the new value to both places.
	 */
	private static Flight flightAlert = null;

	/**
	 * Panel last revealed by SlideToAbove.
	 */
	private static ScreenType activeDisplayView;
	private static TavMobileApplication tavMobileApplication = null;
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
	/**
	 * Instance field set by the first back press and cleared 2 seconds later; a second press
	 * inside that window leaves.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	private static TextView flightSourceShortCodeTextView;
	private static TextView flightDestinationShortCodeTextView;
	public static final int width = 50;
	public static final int height = 50;
	private SensorManager sensorManager = null;
	/**
	 * True while bindService has been accepted and the service has not disconnected; onDestroy
	 * unbinds only when it is set.
	 */
	private static boolean mIsBound = false;

	/**
	 * Hands over the wear service once binding completes. Binding is asynchronous, so the provider
	 * is still unset right after bindService returns.
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			tavMobileServiceProvider = ((TAVMobileServiceProvider.LocalBinder) service)
					.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			tavMobileServiceProvider = null;
			mIsBound = false;
			
		}
	};
	/**
	 * Absolute path of the single car photo file; createImageFile sets it and the photo,
	 * permission and result code all read it.
	 */
	public static String path;
	/**
	 * Saves a downloaded airport background as a JPEG at quality 100 to TavMobileManager's
	 * background path, on a new thread so file writing stays off the main thread. It only writes
	 * the file; changeNotificationFields reads it the next time it runs with isChangeBackground.
	 * Picasso holds targets weakly, so this instance field keeps it alive during the load.
	 */
	private Target backgroundTarget = new Target() {
		@Override
		public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadfrom) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// createNewFile does nothing when the file already exists; the stream
						// opened next truncates and rewrites it either way.
						TavMobileManager.getBackgroundFilePath().createNewFile();
						FileOutputStream fos = new FileOutputStream(TavMobileManager.getBackgroundFilePath());
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
						fos.close();
						
					} catch (Exception e) {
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


	/**
	 * Order matters here: currentActivity, the application, TavMobileManager's activity and
	 * currentTaskObserver are set before findViews and before any task starts, because those read
	 * the static fields. Then the offline menu and pages are seeded, the online menu requested,
	 * beacon monitoring started or stopped, and the wear service bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The SDK is initialized before AppEventsLogger.activateApp, which relies on it.
		FacebookSdk.sdkInitialize(this.getApplicationContext());
		AppEventsLogger.activateApp(this);
		MainActivity.currentActivity = this;
		MainActivity.tavMobileApplication = (TavMobileApplication) MainActivity.currentActivity.getApplication();
		TavMobileManager.setTavMobileApplication(MainActivity.tavMobileApplication);
		TavMobileManager.setTavMobileActivity(currentActivity);
		MainActivity.currentTaskObserver = this;
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Read before findViews, which picks the bar's plane icon and visibility from it.
		flightAlert = TavMobileManager.getFlightAlert();
		currentFragmentManager = getSupportFragmentManager();
		// A new layout holds a new TabHost, so the settings tabs are built on it again.
		isTabAdded = false;
		calendar = Calendar.getInstance();

		// Set before anything can call setReminderPage, which needs both listeners to build its
		// pickers; onResume may open the reminder page right away.
		currentOnTimeListener = this;
		currentOnDateListener = this;
		// A new full-screen image fragment per activity, so it belongs to this activity's fragment
		// manager.
		fullPageImageViewFragment = new FullPageImageViewFragment();
		findViews();
		
		// The push token is stored before the menu request so later requests can use it.
		prepareNotification();
		// The bundled menu and pages fill the caches on a first start, as an airport change does.
		if (!TavMobileManager.checkMenuExists())
			TavMobileManager.createOfflineMenu(this);
		if (!TavMobileManager.checkPageExists())
			TavMobileManager.createOfflinePage(this);
		// The menu's success code makes onTaskFinished refresh MoreFragment and download the
		// airport background if needed.
		getOnlineMenuList();

		// Beacon monitoring runs for public profiles or while advertising is active
		if (TavMobileManager.getCurrentUser() != null && TavMobileManager.getCurrentUser().getIsPublic()
				|| TavMobileManager.checkIsAdvertisementActive()) {
			if (currentActivity != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					currentActivity.startForegroundService(new Intent(currentActivity,
							TavMobileBeaconsMonitoringService.class));
				} else {
					currentActivity.startService(new Intent(currentActivity, TavMobileBeaconsMonitoringService.class));
				}
			}
		} else if (currentActivity != null) {
			currentActivity.stopService(new Intent(currentActivity, TavMobileBeaconsMonitoringService.class));
		}
		
		// mIsBound reports whether the bind request was accepted; the provider arrives later in
		// onServiceConnected. The findPeers check below therefore acts only on a provider still
		// held in the static field from an earlier activity.
		mIsBound = bindService(new Intent(this, TAVMobileServiceProvider.class), mConnection,
		        BIND_AUTO_CREATE);
		if (mIsBound && tavMobileServiceProvider != null && !TAVMobileServiceProvider.isConnectedWear) {
			tavMobileServiceProvider.findPeers();
		}
		
		// A followed flight is refreshed at start without a progress dialog; its result updates
		// the bar and the wear device.
		if (flightAlert != null) {
			getCurrentFlight(flightAlert, false, false);
		}
		TavMobileManager.clearBeaconCampaigns();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	/**
	 * Requests the online menu as JSON without a progress dialog. Its success code in
	 * onTaskFinished refreshes MoreFragment and starts the background download.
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
	 * Stores the push token for later use. Any exception is swallowed so start-up goes on without
	 * push notifications.
	 */
	private void prepareNotification() {
		try {
			String token = FirebaseInstanceId.getInstance().getToken();

			TavMobileManager.setDeviceToken(token);
		} catch (Exception e) {
		}
	}

	/**
	 * Binds the shell views of activity_main and sets up the bar. changeNotificationFields runs
	 * right after the bar's views and the background are bound, because it fills both and loads
	 * the stored background. The panels are looked up here once; each set* method binds its own
	 * inner views later.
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
		// Passing true also loads the saved or bundled background into mBackground, which was
		// bound just above.
		changeNotificationFields(TavMobileManager.getTavMobileActivity(), true);
		
		
		mVerticalPager = (VerticalPager) findViewById(R.id.pager);
		detailPageTextView = (TextView) findViewById(R.id.detailPageTextView);
		verticalPopuplineView = findViewById(R.id.verticalPopuplineView);
		listView = (TwitterCoverListView) findViewById(R.id.layout_listview);
		flightinfodetailRelativeLayout = (RelativeLayout) findViewById(R.id.flightinfodetailRelativeLayout);
		settingsRelativeLayout = (ScrollView) findViewById(R.id.settingsRelativeLayout);
		// currentActivity is this instance here, so these lookups hit the same layout as
		// findViewById.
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
		
		// A transparent background lets the page show through around the ad.
		if(adsWebView != null)
			adsWebView.setBackgroundColor(Color.TRANSPARENT);
		
		// A leg of exactly "ARRIVAL" gets the arrival icon and any other leg gets the departure icon.
		// With no alert, the company button is shown instead.
		if (flightAlert != null) {
			if (flightAlert.getFlightLeg().equals("ARRIVAL"))
				notificationFlightPlaneImageView
						.setImageResource(R.drawable.icon_plane_arrival);
			else
				notificationFlightPlaneImageView
						.setImageResource(R.drawable.icon_plane_destination);
		}
		else
			notificationFlightPlaneImageView
				.setImageResource(R.drawable.button_company);
		// The airport colour tints whichever of the three icons was set.
		notificationFlightPlaneImageView.setColorFilter(TavMobileManager.getSelectedAirport()
				.getRGBCode());
		notifiermenuRefreshImageView
				.setImageResource(R.drawable.icon_refresh);
		notifiermenuRefreshImageView.setColorFilter(TavMobileManager.getSelectedAirport()
				.getRGBCode());
		// Refresh shows a progress dialog, unlike the silent refresh at start, and reads
		// flightAlert at click time so it always refreshes the flight followed then.
		// changeNotificationFields hides this button while no flight is followed.
		notifiermenuRefreshImageView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View target) {
						getCurrentFlight(flightAlert, false, true);
					}
				});
		notificationFlightGateLabelTextView.setText(TavMobileManager
				.getApplicationLanguage().equals("TR") ? "KAPI: " : "GATE: ");
		// Toggles the panel. When collapsed it first fills the flight info panel for the followed
		// flight, if any, then expands on the flight info page; when expanded it collapses.
		notifiermenuImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View target) {
				if (isBottom) {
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
		
		// The bar shows at start only with a followed flight; otherwise it keeps the visibility it
		// had in the layout.
		if(flightAlert != null)
            hiddenNotifierMenuRelativeLayout.setVisibility(View.VISIBLE);
		
		// Hidden at start; SlideToAbove shows the title when a panel opens and no flight is
		// followed.
		staticPageTitleTextView.setVisibility(View.GONE);
		initViews();
	}

	/**
	 * Loads the active advertisements without a progress dialog, with the message chosen by
	 * language; the result goes to currentTaskObserver.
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
	 * Maps the flight to short codes: "INTERNATIONAL" gives "INT" and any other type "DOM";
	 * "ARRIVAL" gives "ARR" and any other leg "DEP". An international departure is sent as INT and
	 * DEP. The task uses the flight parser; onTaskFinished reads the refreshed flight through
	 * GetCurrentFligthHttpTask.getUpdatedFlightAlert.
	 */
	public static void getCurrentFlight(Flight flight,
			boolean isFromArrivalScreen, boolean displayProgress) {
		String flightLocation = flight.getFlightType().equals("INTERNATIONAL") ? "INT"
				: "DOM";
		String flightLeg = flight.getFlightLeg().equals("ARRIVAL") ? "ARR"
				: "DEP";
		GetCurrentFligthHttpTask getCurrentFligthHttpTask = new GetCurrentFligthHttpTask(
				currentActivity, flight, flightLocation, flightLeg,
				isFromArrivalScreen);
		getCurrentFligthHttpTask.setCurrentActivity(currentActivity);
		getCurrentFligthHttpTask.setIsFlightInfoParser(true);
		getCurrentFligthHttpTask.setIsXMLParser(false);

		getCurrentFligthHttpTask.start(currentActivity, currentTaskObserver,
				displayProgress,
				TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..."
						: "Loading...", "", false);
	}

	/**
	 * Same request as getCurrentFlight with isFromArrivalScreen false and never a progress dialog.
	 */
	public static void getFlightTrackState(Flight flight) {
		String flightLocation = flight.getFlightType().equals("INTERNATIONAL") ? "INT"
				: "DOM";
		String flightLeg = flight.getFlightLeg().equals("ARRIVAL") ? "ARR"
				: "DEP";
		GetCurrentFligthHttpTask getCurrentFligthHttpTask = new GetCurrentFligthHttpTask(
				currentActivity, flight, flightLocation, flightLeg, false);
		getCurrentFligthHttpTask.setCurrentActivity(currentActivity);
		getCurrentFligthHttpTask.setIsFlightInfoParser(true);
		getCurrentFligthHttpTask.setIsXMLParser(false);

		getCurrentFligthHttpTask.start(currentActivity, currentTaskObserver, false,
				TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..."
						: "Loading...", "", false);
	}
	
	/**
	 * Fills the static page panel. The previous page's ad is blanked and hidden first, because
	 * loadPageBasedAd at the end shows a new one only when the server returns one. With a null
	 * page, the title shows description and the cached page named by
	 * TavMobileManager.getPageFileName is checked with version 0.
	 */
	public static void setStaticPageDetail(Page page, String title,
			String description) {
		if(adsWebView != null)  {
			// Before API 18 clearView blanks the WebView; from API 18 loading about:blank does the
			// same.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
				adsWebView.clearView();
			else
				adsWebView.loadUrl("about:blank");
			adsWebView.setVisibility(View.GONE);
		}
		// With a followed flight the bar shows the flight row instead of the title, so the title
		// is left alone.
		if(staticPageTitleTextView != null && flightAlert == null)
			staticPageTitleTextView.setText(title);
		if (detailPageTextView != null && page != null)
			detailPageTextView.setText(page.getTitle());
		else
			detailPageTextView.setText(description);

		if (verticalPopuplineView != null)
			verticalPopuplineView.setBackgroundColor(TavMobileManager
					.getSelectedAirport().getRGBCode());

		// The default header is requested first, so a null page, or a page whose image fails,
		// still shows a header. The page's own image, requested next on the same target, replaces
		// it when it loads.
		Picasso.with(TavMobileManager.getTavMobileActivity())
				.load(R.drawable.static_page_default_header_image_phone)
				.into(headerImageTarget);

		if (page != null) {
			// The version check reports TAV_MOBILE_PER_PAGE_UPDATED_CODE when newer data exists,
			// and onTaskFinished then rebuilds the list from currentPageFileName.
			checkUpdatedDataForShownPage(page.getFileName(),
					page.getVersionNumber(), false);

			Picasso.with(TavMobileManager.getTavMobileActivity())
					.load(page.getHeaderImageForPhone()).into(headerImageTarget);

			// Set here, before the asynchronous check can answer, so onTaskFinished reloads this
			// page and not the previous one.
			currentPageFileName = page.getFileName();
		} else {
			checkUpdatedDataForShownPage(TavMobileManager.getPageFileName(), 0,
					false);

			currentPageFileName = TavMobileManager.getPageFileName();
		}
		listView.setBackgroundColor(Color.TRANSPARENT);
		// A new adapter per call means the list shows only this page's content.
		listView.setAdapter(new TavMobileStaticPageAdapter(TavMobileManager
				.getTavMobileActivity(), page));
		
		loadPageBasedAd(currentPageFileName);
	}

	/**
	 * Asks for an ad for the page's file name without a progress dialog; the success branch of
	 * onTaskFinished cleans its HTML and shows it in adsWebView.
	 */
	private static void loadPageBasedAd(String currentPageFileName) {
		GetPageBasedAdHttpTask getPageBasedAdHttpTask = new GetPageBasedAdHttpTask(
				currentActivity, currentPageFileName);
		getPageBasedAdHttpTask.setCurrentActivity(currentActivity);
		getPageBasedAdHttpTask.setIsFlightInfoParser(false);
		getPageBasedAdHttpTask.setIsXMLParser(false);

		getPageBasedAdHttpTask.start(
				currentActivity,
				currentTaskObserver,
				false,
				TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..."
						: "Loading...", "", false);		
	}

	/**
	 * Restores both language spinners from TavMobileManager's stored codes and wires their
	 * listeners and the swap button. Languages and codes are parallel arrays, so spinner position
	 * i stands for code i. A choice equal to the other side's language is refused: the spinner is
	 * set back and a toast explains.
	 */
	public static void setLastStateOfTranslatorPage() {
		if (TavMobileManager.getTranslatorLanguages() != null) {
			final String[] translatorLanguages = TavMobileManager
					.getTranslatorLanguages();
			final String[] translatorLanguageCodes = TavMobileManager
					.getTranslatorLanguageCodes();

			TavMobileCustomSpinnerAdapter translatorAdapter = new TavMobileCustomSpinnerAdapter<String>(
					currentActivity, translatorLanguages);
			// Both spinners share one adapter and show the stored code's index.
			sourceLanguageSpinner.setAdapter(translatorAdapter);
			sourceLanguageSpinner
					.setSelection(TavMobileManager
							.getSelectionIndexByLanguageCode(TavMobileManager.sourceLanguageCode));
			sourceLanguageSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							// With codes {"en","tr","de"} and destination "tr", choosing position
							// 1 is refused and the spinner returns to the source's index; choosing
							// position 2 stores "de" as the source.
							String languageCode = translatorLanguageCodes[position];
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
								TavMobileManager.sourceLanguageCode = languageCode;
								// Categories are keyed by the source language, so the phrase list
								// follows the source side.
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
								// Only the stored destination code changes here; the categories
								// are still looked up by the source code.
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

			// Swaps the two codes through a temporary, rebuilds the list for the new source, then
			// moves both spinners to the swapped indices. If the spinners report these selections,
			// each listener finds its new code differs from the other side and stores it
			// unchanged.
			changeTranslatorImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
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
			// The default arrow is removed, as expansion is driven by the click listener below.
			translatorlistviewresult.setGroupIndicator(null);
			// Groups with labels expand or collapse with animation on click; returning true keeps
			// the list's own toggle from running as well.
			translatorlistviewresult
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							boolean hasLabel = translatorCategories.get(
									groupPosition).getLabels().size() > 0 ? true
									: false;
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
							return true;
						}
					});
		}
	}
	
	/**
	 * Binds the translator panel, restores the spinners if languages are already cached, and
	 * always requests fresh translator data. When that data arrives, the tail of onTaskFinished
	 * rebuilds the list and calls setLastStateOfTranslatorPage, so a first visit without cached
	 * languages gets wired then.
	 */
	public static void setTranslatorPage() {
		// Emptied so no categories of an earlier visit show before the new data arrives.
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

    /**
     * Null checks let this run before the translator panel has been bound.
     */
    public static void updateTranslatorContent() {
        if (translatorVerticallineView != null)
            translatorVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
        if (translatorTextView != null)
            translatorTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "ÇEVİRİLER" : "TRANSLATORS");
    }

    /**
     * Requests translator data with a progress dialog; the tail of onTaskFinished handles it
     * whatever the result code.
     */
    private static void getTranslatorDetail() {
        GetTranslatorsHttpTask getTranslatorsHttpTask = new GetTranslatorsHttpTask(
                currentActivity);
        getTranslatorsHttpTask.setCurrentActivity(currentActivity);
        getTranslatorsHttpTask.setIsFlightInfoParser(false);
        getTranslatorsHttpTask.setIsXMLParser(false);
        getTranslatorsHttpTask.start(currentActivity, currentTaskObserver, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...",
                "", false);
    }

    /**
     * Binds the currency panel, resets its state and requests rates. The converter multiplies the
     * typed amount by the picked currency's forex buying rate and shows the product in the default
     * locale's currency format, with the symbol removed and " TL" appended.
     */
    public static void setCurrencyDetail() {
        currencyTextView = (TextView) currentActivity.findViewById(R.id.currencyTextView);

        currencies = new ArrayList<Currency>();

        currencyListView = (ListView) currentActivity.findViewById(R.id.currencyListView);

        currencyVerticallineView = currentActivity.findViewById(R.id.currencyVerticallineView);
        currencyLabelTextView = (TextView) currentActivity.findViewById(R.id.currencyLabelTextView);
        forexBuyTextView = (TextView) currentActivity.findViewById(R.id.forexBuyTextView);
        forexSaleTextView = (TextView) currentActivity.findViewById(R.id.forexSaleTextView);

        calculateTextView = (TextView) currentActivity.findViewById(R.id.calculateTextView);
        inputCurrencyEditText = (EditText) currentActivity.findViewById(R.id.inputCurrencyEditText);
        resultEditText = (EditText) currentActivity.findViewById(R.id.resultEditText);

        calculateCurrencyRelativeLayout = (RelativeLayout) currentActivity.findViewById(R.id.calculateCurrencyRelativeLayout);
        resultCurrencyRelativeLayout = (RelativeLayout) currentActivity.findViewById(R.id.resultCurrencyRelativeLayout);

        // Cleared so the amount watcher writes nothing until a currency is picked in the dialog.
        currentCurrency = null;

        resultCurrencyRelativeLayout.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());

        inputCurrencyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (currentCurrency != null) {
                    // Every character that is not a digit or a dot is dropped first; what is left
                    // must be digits with one optional dot, or a dot followed by digits. "1,250.5"
                    // becomes "1250.5" and matches; "1.2.3" does not match.
                    if (inputCurrencyEditText.getText().toString().replaceAll("[^\\d.]", "").matches("\\d+\\.?\\d*|\\.\\d+")) {
                        // With an amount of 100 and a buying rate of "34.5", result is 3450.0.
                        Double result = Double.parseDouble(inputCurrencyEditText.getText().toString().replaceAll("[^\\d.]", "")) * Double.parseDouble(currentCurrency.getForexBuying());
                        // The cast relies on the default locale's currency format being a
                        // DecimalFormat, which lets its symbols be changed.
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance();
                        try {
                            DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
                            // getDecimalFormatSymbols returns a copy, so the empty symbol takes
                            // effect only when the copy is set back. In a US locale 3450.0 then
                            // formats as "3,450.00", shown as "3,450.00 TL".
                            symbols.setCurrencySymbol("");
                            formatter.setDecimalFormatSymbols(symbols);
                            String output = formatter.format(result);

                            resultEditText.setText(output + " TL");
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new RuntimeException(e);
                        }
                    } else {
                        // An emptied amount, or one that is no number such as a lone dot, shows zero
                        // instead of leaving the last result.
                        resultEditText.setText("0.00 TL");
                    }
                }
            }
        });

        // Opens the currency list dialog once the amount is a number, and otherwise explains with
        // a toast.
        calculateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when the amount is a number, as the amount watcher asks,
                // because picking a currency parses the amount right away.
                if (inputCurrencyEditText.getText().toString().replaceAll("[^\\d.]", "").matches("\\d+\\.?\\d*|\\.\\d+")) {
                    LayoutInflater inflater = currentActivity.getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.dialog_custom_currency, null);

                    // Built with the CustomDialog style and shown only after the list has been set
                    // up.
                    final AlertDialog builder = new AlertDialog.Builder(currentActivity,
                            R.style.CustomDialog).create();

                    builder.setView(dialogLayout);

                    currencyTypeListView = (ListView) dialogLayout.findViewById(R.id.listviewresult);

                    selectcurrencyverticallineView = dialogLayout.findViewById(R.id.selectcurrencyverticallineView);
                    selectcurrencyverticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());

                    // Until the rates arrive, currencies is the empty list made in
                    // setCurrencyDetail, so the dialog opens with no rows.
                    if (currencies != null) {
                        currencyTypeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        currencyTypeListView.setAdapter(new TavMobileCurrencyTypeAdapter(
                                currentActivity, tavMobileApplication, currencies));

                        currencyTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {

                                // Stored so that later typing in the amount field recomputes with
                                // this currency.
                                currentCurrency = (Currency) currencyTypeListView
                                        .getItemAtPosition(position);

                                Double result = Double.parseDouble(inputCurrencyEditText.getText().toString().replaceAll("[^\\d.]", "")) * Double.parseDouble(currentCurrency.getForexBuying());
                                DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance();
                                try {
                                    DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
                                    symbols.setCurrencySymbol("");
                                    formatter.setDecimalFormatSymbols(symbols);
                                    String output = formatter.format(result);
                                    resultEditText.setText(output + " TL");
                                    // The button label becomes the code pair, for example "USD -
                                    // TL".
                                    calculateTextView.setText(currentCurrency.getCurrencyCode() + " - TL");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    throw new RuntimeException(e);
                                }

                                builder.dismiss();
                            }
                        });
                    }
                    builder.show();
                } else {
                    TavMobileManager.displaytoastmessage(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Lütfen öncelikle para miktarını giriniz!" : "Please enter the number of bills firstly!", true);
                }
            }
        });

        // The result field gets a placeholder word as text, which the first computed result
        // replaces.
        currencyTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "DÖVİZ İŞLEMLERİ" : "CURRENCY");
        resultEditText.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Sonuç" : "Result");
        inputCurrencyEditText.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Lütfen para miktarını giriniz" : "Please enter the number of bills");
        // Emptying the input runs the watcher, but currentCurrency is null at this point, so no
        // result is written.
        inputCurrencyEditText.setText("");
        calculateTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Döviz Tipi Seçiniz" : "Select Currency Type");
        currencyLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Döviz" : "Currency");
        forexBuyTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Döviz Alımı" : "Forex Buying");
        forexSaleTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Döviz Satışı" : "Forex Selling");

        // Colours are applied once the views are bound, then the rates are requested.
        updateCurrencyContent();
        getCurrencyDetail();

        currencyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    }

    /**
     * Logs every user touch or key press with this instance's description.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Log.d("TAG", "User interaction to " + this.toString());
    }

    /**
     * Null checks let this run before the currency panel has been bound.
     */
    public static void updateCurrencyContent() {
        if (currencyVerticallineView != null)
            currencyVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());

        if (currencyLabelTextView != null)
            currencyLabelTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());

        if (forexBuyTextView != null)
            forexBuyTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());

        if (forexSaleTextView != null)
            forexSaleTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
    }

    /**
     * The rate feed is parsed as XML, unlike the other requests here. Success fills
     * currencyListView and shows the converter rows.
     */
    private static void getCurrencyDetail() {
        getCurrencyHttpTask = new GetCurrencyHttpTask(
                currentActivity);
        getCurrencyHttpTask.setCurrentActivity(currentActivity);
        getCurrencyHttpTask.setIsFlightInfoParser(false);
        getCurrencyHttpTask.setIsXMLParser(true);
        getCurrencyHttpTask.start(currentActivity, currentTaskObserver, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...",
                "", false);
    }

    /**
     * Binds every label of the status table, sets the header texts, then requests status. The
     * counts are filled when TAV_MOBILE_CAR_PARK_STATUS_SUCCESS_CODE reaches onTaskFinished.
     */
    public static void setCarParkStatusDetail() {
        carParkStatus = new ArrayList<CarParkStatus>();

        carparkstatusTextView = (TextView) currentActivity.findViewById(R.id.carparkstatusTextView);

        floorOneLabelTextView = (TextView) currentActivity.findViewById(R.id.floorOneLabelTextView);
        floorTwoLabelTextView = (TextView) currentActivity.findViewById(R.id.floorTwoLabelTextView);
        floorThreeLabelTextView = (TextView) currentActivity.findViewById(R.id.floorThreeLabelTextView);
        floorFourLabelTextView = (TextView) currentActivity.findViewById(R.id.floorFourLabelTextView);

        carparkTotalCountTextView = (TextView) currentActivity.findViewById(R.id.carparkTotalCountTextView);
        carParkPerFloorTextView = (TextView) currentActivity.findViewById(R.id.carParkPerFloorTextView);
        carParkPerFloorLineView = currentActivity.findViewById(R.id.carParkPerFloorLineView);
        carparkTotalCountLineView = currentActivity.findViewById(R.id.carparkTotalCountLineView);
        carparkstatusVerticallineView = currentActivity.findViewById(R.id.carparkstatusVerticallineView);

        blackTotalTextView = (TextView) currentActivity.findViewById(R.id.blackTotalTextView);
        redTotalTextView = (TextView) currentActivity.findViewById(R.id.redTotalTextView);
        yellowTotalTextView = (TextView) currentActivity.findViewById(R.id.yellowTotalTextView);
        blueTotalTextView = (TextView) currentActivity.findViewById(R.id.blueTotalTextView);

        floorOneRedLabelTextView = (TextView) currentActivity.findViewById(R.id.floorOneRedLabelTextView);
        floorOneBlueLabelTextView = (TextView) currentActivity.findViewById(R.id.floorOneBlueLabelTextView);
        floorOneYellowLabelTextView = (TextView) currentActivity.findViewById(R.id.floorOneYellowLabelTextView);

        floorTwoRedLabelTextView = (TextView) currentActivity.findViewById(R.id.floorTwoRedLabelTextView);
        floorTwoBlueLabelTextView = (TextView) currentActivity.findViewById(R.id.floorTwoBlueLabelTextView);
        floorTwoYellowLabelTextView = (TextView) currentActivity.findViewById(R.id.floorTwoYellowLabelTextView);

        floorThreeRedLabelTextView = (TextView) currentActivity.findViewById(R.id.floorThreeRedLabelTextView);
        floorThreeBlueLabelTextView = (TextView) currentActivity.findViewById(R.id.floorThreeBlueLabelTextView);
        floorThreeYellowLabelTextView = (TextView) currentActivity.findViewById(R.id.floorThreeYellowLabelTextView);

        floorFourRedLabelTextView = (TextView) currentActivity.findViewById(R.id.floorFourRedLabelTextView);
        floorFourBlueLabelTextView = (TextView) currentActivity.findViewById(R.id.floorFourBlueLabelTextView);
        floorFourYellowLabelTextView = (TextView) currentActivity.findViewById(R.id.floorFourYellowLabelTextView);

        // The block headers are set only here; updateCarParkStatusContent does not reset them.
        TextView headerOutdoorLabelTextView = (TextView) currentActivity.findViewById(R.id.headerOutdoorLabelTextView);
        headerOutdoorLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "AÇIK KAT" : "OUTDOOR BLOCK");

        TextView headerRedLabelTextView = (TextView) currentActivity.findViewById(R.id.headerRedLabelTextView);
        headerRedLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "KIRMIZI BLOK" : "RED BLOCK");

        TextView headerYellowLabelTextView = (TextView) currentActivity.findViewById(R.id.headerYellowLabelTextView);
        headerYellowLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "SARI BLOK" : "YELLOW BLOCK");

        TextView headerBlueLabelTextView = (TextView) currentActivity.findViewById(R.id.headerBlueLabelTextView);
        headerBlueLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "MAVİ BLOK" : "BLUE BLOCK");

        carparkTotalCountTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Toplam Boş Alan" : "Total Spaces Free");
        carParkPerFloorTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş Alan (kat bazlı)" : "Free Spaces (floor based)");

        updateCarParkStatusContent();

        getCarParkStatus();
    }

    /**
     * Binds the flight track list, clears the search, starts from an empty list and requests
     * tracks for flightStatus. On success onTaskFinished puts the full data into the list, and the
     * search watcher filters flightTrackData from then on.
     */
    public static void setFlightTrackDetail(String flightStatus) {
        flightTrackData = new ArrayList<FlightTrack>();
        flightTrackTextView = (TextView) currentActivity.findViewById(R.id.flightTrackTextView);
        flightTrackListView = (ListView) currentActivity.findViewById(R.id.flightTrackListView);
        flightTrackTextSearchEditText = (EditText) currentActivity.findViewById(R.id.flightTrackTextSearchEditText);
        // An empty adapter first, so rows from an earlier visit disappear while the request runs.
        flightTrackListView.setAdapter(new TavMobileFlightTrackAdapter(currentActivity, tavMobileApplication, flightTrackData));
        flightTrackTextSearchEditText.setText("");

        flightTrackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's track is handed to a new map fragment on each tap.
                FlightTrack flightTrack = (FlightTrack) flightTrackListView.getItemAtPosition(position);
                FlightTrackMapFragment flightTrackMapFragment = new FlightTrackMapFragment();
                flightTrackMapFragment.setFlightTrack(flightTrack);
                // The theme makes the map full screen.
                flightTrackMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                flightTrackMapFragment.show(currentActivity.getFragmentManager(), "FlightTrackMapFragment");
            }
        });

        flightTrackTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "UÇUŞ TAKİP" : "FLIGHT TRACK");
        flightTrackTextSearchEditText.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uçuş Ara" : "Search Flight");

        flightTrackTextSearchEditText
                .addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {

                    }

                    // METHOD WHICH WILL HANDLE DYNAMIC SEARCHING OF FLIGHT
                    // TRACKS
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Case-insensitive substring match on the airline code joined to the
                        // number, the airline name, and the Turkish or English origin and
                        // destination. "tk1" matches IATA "TK" with number "1234", since "TK1234"
                        // lower-cases to "tk1234". An empty query matches every track.
                        if (flightTrackData != null) {
                            ArrayList<FlightTrack> tempSearchedFlightTracks = new ArrayList<FlightTrack>();
                            for (FlightTrack flightTrack : flightTrackData) {
                                if ((flightTrack.getAirlineIata() + flightTrack.getFlightNumber()).toLowerCase().contains(s.toString().toLowerCase()) || flightTrack.getAirlineName().toLowerCase().contains(s.toString().toLowerCase()) || flightTrack.getOriginTr().toLowerCase().contains(s.toString().toLowerCase())
                                        || flightTrack.getOriginEn().toLowerCase().contains(s.toString().toLowerCase()) || flightTrack.getDestinationTr().toLowerCase().contains(s.toString().toLowerCase()) || flightTrack.getDestinationEn().toLowerCase().contains(s.toString().toLowerCase())) {
                                    tempSearchedFlightTracks.add(flightTrack);
                                }
                            }

                            // A new adapter per keystroke holds only the matches; flightTrackData
                            // itself is never changed by the filter.
                            flightTrackListView.setCacheColorHint(Color.TRANSPARENT);
                            flightTrackListView.setTextFilterEnabled(true);

                            flightTrackListView.setAdapter(new TavMobileFlightTrackAdapter(currentActivity, tavMobileApplication, tempSearchedFlightTracks));
                        }
                    }

                    // THIS IS A DUMMY METHOD FOR TEXT WATCHER
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }
                });

        flightTrackVerticallineView = currentActivity.findViewById(R.id.flightTrackVerticallineView);

        updateFlightTrackContent();

        // Runs last, after the listeners are wired, so a quick result lands in a ready list.
        getFlightTrackData(flightStatus);
    }

    /**
     * Requests the track list with a progress dialog; onTaskFinished fills flightTrackListView on
     * success.
     */
    private static void getFlightTrackData(String flightStatus) {
        GetFlightTracksHttpTask getFlightTracksHttpTask = new GetFlightTracksHttpTask(currentActivity, flightStatus);
        getFlightTracksHttpTask.setCurrentActivity(currentActivity);
        getFlightTracksHttpTask.setIsFlightInfoParser(false);
        getFlightTracksHttpTask.setIsXMLParser(false);
        getFlightTracksHttpTask.start(currentActivity, currentTaskObserver, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...",
                "", false);
    }

    /**
     * Null check lets this run before the panel is bound.
     */
    private static void updateFlightTrackContent() {
        if (flightTrackVerticallineView != null)
            flightTrackVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
    }
			
	/**
	 * Builds the augmented-reality panel with three tabs: categories, point list and camera.
	 * Categories are rebuilt on each call with only restaurants checked. Point list and camera
	 * need a connection and at least one checked category; both start downloads through
	 * getJsonArray, and onParsingFinished uses selectedTab to choose between listing points and
	 * opening the camera.
	 */
	public static void setAugmentedReality() {

		
		toolaugmentedRealityTextView = (TextView) currentActivity.findViewById(R.id.toolaugmentedRealityTextView);
		augmentedRealityVerticallineView = currentActivity.findViewById(R.id.augmentedRealityVerticallineView);
		
		lv_pointlist = (ListView) currentActivity.findViewById(R.id.lv_pointlist);				
		lv_categories	= (ListView) currentActivity.findViewById(R.id.lv_categories);
		// A new list on each call, so earlier choices are reset to restaurants only.
		categories = new ArrayList<HashMap<String, String>>();
				
		HashMap<String, String> restaurantCategory = new HashMap<String, String>();
		restaurantCategory.put("name", "Restaurant");
		restaurantCategory.put("nametr", "Restoran");
		restaurantCategory.put("checked", "true");
		categories.add(restaurantCategory);

		HashMap<String, String> internationalGateCategory = new HashMap<String, String>();
		internationalGateCategory.put("name", "International Gate");				
		internationalGateCategory.put("nametr", "Dış Hat Kapılar");				
		internationalGateCategory.put("checked", "false");
		categories.add(internationalGateCategory);

		HashMap<String, String> domesticGateCategory = new HashMap<String, String>();
		domesticGateCategory.put("name", "Domestic Gate");
		domesticGateCategory.put("nametr", "İç Hat Kapılar");
		domesticGateCategory.put("checked", "false");				
		categories.add(domesticGateCategory);
		
		HashMap<String, String> otherCategory = new HashMap<String, String>();
		otherCategory.put("name", "Other");
		otherCategory.put("nametr", "Diğer");
		otherCategory.put("checked", "false");
		categories.add(otherCategory);			
				
		toolaugmentedRealityTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "ARTIRILMIŞ GERÇEKLİK" : "AUGMENTED REALITY");

		TavMobileCategoriesAdapter categoriesAdapter = new TavMobileCategoriesAdapter(currentActivity, categories); 
		lv_categories.setAdapter(categoriesAdapter);
		
		
		categoriesButton = (Button)currentActivity.findViewById(R.id.categoriesButton);
		categoriesButton.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
		categoriesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switching to categories needs no connection; it only swaps which list is
				// visible.
				selectedTab = 0;
				setDefaultColorCategories();
				categoriesButton.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
				lv_categories.setVisibility(View.VISIBLE);
				lv_pointlist.setVisibility(View.GONE);
			}
		});
		categoriesButton.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Kategoriler" : "Categories");
		
		pointlistButton = (Button) currentActivity.findViewById(R.id.pointlistButton);
		pointlistButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {				
				if(!TavMobileManager.hasConnection()){
					TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR"))  ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection.", true);
				} else {
					selectedTab = 1;
					// Each "checked" value is compared with "false"; any other value counts as
					// checked. With all four unchecked nothing is downloaded.
					if(categories.get(0).get("checked").equals("false") && categories.get(1).get("checked").equals("false") && categories.get(2).get("checked").equals("false") && categories.get(3).get("checked").equals("false")){
						TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR")) ? "Lütfen en az bir kategori seçiniz" : "Please select at least one category", true);
					} else {
						setDefaultColorCategories();
						pointlistButton.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
						lv_categories.setVisibility(View.GONE);
						lv_pointlist.setVisibility(View.VISIBLE);
						
						// selectedTab is 1 at this point, so onParsingFinished puts the downloaded
						// points into lv_pointlist.
						getJsonArray(true);
					}
				}				
			}
		});
		pointlistButton.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Noktalar" : "Points");
						
		cameraButton = (Button) currentActivity.findViewById(R.id.cameraButton);
		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {	
				if(!TavMobileManager.hasConnection()){
					TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR"))  ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection.", true);
				} else {
					selectedTab = 2;
					if(categories.get(0).get("checked").equals("false") && categories.get(1).get("checked").equals("false") && categories.get(2).get("checked").equals("false") && categories.get(3).get("checked").equals("false")){
						TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR")) ? "Lütfen en az bir kategori seçiniz" : "Please select at least one category", true);
					} else {
						// Points are cleared so they are always loaded again for the checked categories
						points = null;
						setDefaultColorCategories();
						cameraButton.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());									
										
						if(points==null || points.size()==0){
							if(!TavMobileManager.hasConnection()){
								TavMobileManager.displaytoastmessage(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR"))  ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection.", true);
							} else {
								
								// selectedTab is 2 at this point, so onParsingFinished opens the
								// camera view once points arrive.
								getJsonArray(true);
							}
						} else {

							if (TavMobileManager.hasCompass()) {
									
								boolean isPermissionGranted = isCameraPermissionGranted();

								if(isPermissionGranted) {
									if (TavMobileManager.isGPSEnabled()) {
										
										TavMobileLocation currentLocationGPS = new TavMobileLocation(
												currentActivity);										
										TavMobileManager.currentLocation = currentLocationGPS.getLocation();											
										
										if (TavMobileManager.currentLocation != null) {
		
											if (isCameraClicked == false) {
												isCameraClicked = true;
														
												SimpleCameraWithRadarFragment fragment = new SimpleCameraWithRadarFragment();
												fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
												
												fragment.setPoints(points);
												fragment.setIsGateView(false);
												fragment.setDestination(null);
												
												fragment.show(currentFragmentManager, "AugmentedReality");																							
											}											
										}

									} else {
										Toast.makeText(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR")) ? "Lütfen GPS özelliğini çalışır duruma getirin!" : "Please turn on GPS at your device!", Toast.LENGTH_SHORT).show();
									}
								}
							} else {

								TavMobileManager
										.displaytoastmessage(
												currentActivity,
												(TavMobileManager.getApplicationLanguage().equals("TR")) ? "Artırılmış Gerçeklik özelliği pusula kullanılarak çalışmaktadır!"
														: "Augmented Reality feature can not run without compass!",
												false);
							}
						}
					}
				}				
			}
		});
		// All three tabs start white, then categories is tinted; performClick runs its handler so
		// the category list shows and the point list hides.
		setDefaultColorCategories();
		categoriesButton.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
		categoriesButton.performClick();
		cameraButton.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Kamera" : "Camera");
				
		updateAugmentedRealityContent();
	}
			
	/**
	 * White marks an unselected tab; the chosen tab is tinted afterwards by its own handler.
	 */
	private static void setDefaultColorCategories(){
		categoriesButton.setTextColor(Color.WHITE);
		pointlistButton.setTextColor(Color.WHITE);
		cameraButton.setTextColor(Color.WHITE);
	}
	
	/**
	 * Starts one download per checked category, each reporting to the activity as
	 * JsonDownloadListener. isInitialCategory is set first so the first parsed batch starts a new
	 * points list and later batches append. Airport "IST" uses one set of type names and every
	 * other airport the izmir-prefixed set; the PARAM_ placeholders are not filled here.
	 */
	public static void getJsonArray(boolean startLoading) {
		
		isInitialCategory = true;
				
		// The progress dialog is skipped while the activity is finishing. The first parsed or
		// failed download dismisses it, so with several categories later batches arrive after it
		// has closed.
		if(!currentActivity.isFinishing()) {
			directAlert = ProgressDialog.show(currentActivity, "", (TavMobileManager.getApplicationLanguage().equals("TR")) ? "Yükleniyor..." : "Loading...", true, true);
			directAlert.show();
		}
		
		if(categories.get(0).get("checked").equals("true")){
			String strPoints = (TavMobileManager.getSelectedAirport().getCode().equals("IST")) ? "http://api.airport-guide.example/tavmobilecms/api/poi/?type=restaurants&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD" : "http://api.airport-guide.example/tavmobilecms/api/poi/?type=izmir-restaurants&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD";			
			JsonDownloader downloader = new JsonDownloader();
			// The cast holds because the activity implements JsonDownloadListener. Each category
			// passes the same point code "restoran".
			downloader.setonParsingFinishedListener((JsonDownloadListener) currentActivity,  strPoints, "restoran");
			// The URL travels with the listener call above, so the execute call passes an empty
			// array.
			downloader.execute(new URL[] {});			
		}
		
		if(categories.get(1).get("checked").equals("true")){
			String strPoints = (TavMobileManager.getSelectedAirport().getCode().equals("IST")) ? "http://api.airport-guide.example/tavmobilecms/api/poi/?type=intGates&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD" : "http://api.airport-guide.example/tavmobilecms/api/poi/?type=izmir-intGates&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD";
			JsonDownloader downloader = new JsonDownloader();
			downloader.setonParsingFinishedListener((JsonDownloadListener) currentActivity,  strPoints, "restoran");
			downloader.execute(new URL[] {});			
		}
		
		if(categories.get(2).get("checked").equals("true")){
			String strPoints = (TavMobileManager.getSelectedAirport().getCode().equals("IST")) ? "http://api.airport-guide.example/tavmobilecms/api/poi/?type=domGates&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD" : "http://api.airport-guide.example/tavmobilecms/api/poi/?type=izmir-domGates&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD";
			JsonDownloader downloader = new JsonDownloader();
			downloader.setonParsingFinishedListener((JsonDownloadListener) currentActivity,  strPoints, "restoran");
			downloader.execute(new URL[] {});			
		}
		
		if(categories.get(3).get("checked").equals("true")){
			String strPoints = (TavMobileManager.getSelectedAirport().getCode().equals("IST")) ? "http://api.airport-guide.example/tavmobilecms/api/poi/?type=other&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD" : "http://api.airport-guide.example/tavmobilecms/api/poi/?type=izmir-other&lat=PARAM_LAT&lon=PARAM_LON&alt=PARAM_ALT&radius=PARAM_RAD";
			JsonDownloader downloader = new JsonDownloader();
			downloader.setonParsingFinishedListener((JsonDownloadListener) currentActivity,  strPoints, "restoran");
			downloader.execute(new URL[] {});			
		}
		
	}
		
	/**
	 * Null check lets this run before the panel is bound.
	 */
	private static void updateAugmentedRealityContent() {
		if (augmentedRealityVerticallineView != null)
			augmentedRealityVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
	}
	
	/**
	 * Binds the calculator form, builds four pickers, clears earlier input and errors, and
	 * validates on Calculate. Dates are written as MM.dd.yyyy and times as HH:mm, so the click
	 * handler can parse both back with one pattern.
	 */
	public static void setCarParkCalculator()
	{		
		carparkCalculatorTextView = (TextView) currentActivity.findViewById(R.id.carparkCalculatorTextView);
		carparkCalculatorVerticallineView = currentActivity.findViewById(R.id.carparkCalculatorVerticallineView);
		carParkCalculateTextView = (TextView) currentActivity.findViewById(R.id.carParkCalculateTextView);
		carParkCalculatorResultLinearLayout = (LinearLayout) currentActivity.findViewById(R.id.carParkCalculatorResultLinearLayout);
		
		startDate = (LinearLayout) currentActivity.findViewById(R.id.startDate);
		
		startTime = (LinearLayout) currentActivity.findViewById(R.id.startTime);
		startDateTextView = (TextView) currentActivity.findViewById(R.id.startDateTextView);
		startTimeTextView = (TextView) currentActivity.findViewById(R.id.startTimeTextView);
		
		totalTimeTextView = (TextView) currentActivity.findViewById(R.id.totalTimeTextView);
		totalPriceTextView = (TextView) currentActivity.findViewById(R.id.totalPriceTextView);
		descriptionTextView = (TextView) currentActivity.findViewById(R.id.descriptionTextView);
		carparkDealsListView = (ListView) currentActivity.findViewById(R.id.carparkDealsListView);
	
		startTimeLabelTextView = (TextView) currentActivity.findViewById(R.id.startTimeLabelTextView);		
		endTimeLabelTextView = (TextView) currentActivity.findViewById(R.id.endTimeLabelTextView);
		
		endDate = (LinearLayout) currentActivity.findViewById(R.id.endDate);
		endTime = (LinearLayout) currentActivity.findViewById(R.id.endTime);		
		endDateTextView = (TextView) currentActivity.findViewById(R.id.endDateTextView);
		endTimeTextView = (TextView) currentActivity.findViewById(R.id.endTimeTextView);
		
		optionsTextView = (TextView) currentActivity.findViewById(R.id.optionsTextView);
		totalPriceLabelTextView = (TextView) currentActivity.findViewById(R.id.totalPriceLabelTextView);
		totalTimeLabelTextView = (TextView) currentActivity.findViewById(R.id.totalTimeLabelTextView);
		
		startDateTextView.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Tarih" : "Date");
		startTimeTextView.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Zaman" : "Time");
		endDateTextView.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Tarih" : "Date");
		endTimeTextView.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Zaman" : "Time");
		
		optionsTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Fırsatlar: " : "Deals: ");
		totalPriceLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Toplam Ücret: " : "Price: ");
		totalTimeLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Toplam Süre: " : "Parking Time: ");
		
		carParkCalculateTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hesapla" : "Calculate");
		carparkCalculatorTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "OTOPARK HESAPLAMA" : "CAR PARK CALCULATOR");
		
		startTimeLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Başlangıç Zamanı:" : "Start Time");		
		endTimeLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Bitiş Zamanı:" : "End Time");
		
		carParkCalculateTextView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		
		// Defaults to the date of calendar, taken when the activity was created.
		startDatePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear,
					int dayOfMonth) {	
				
				// monthOfYear is zero-based, so one is added, and single digits get a leading
				// zero. Year 2024, month index 2, day 5 becomes "03.05.2024".
				String month = Integer.toString(monthOfYear + 1);
				
				if(month.length() == 1)
				{
					month = "0" + month;
				}
				
				String day = Integer.toString(dayOfMonth);
				
				if(day.length() == 1)
				{
					day = "0" + day;
				}
				
				if(startDateTextView != null)
				{
					startDateTextView.setText(month + "." + day + "." + year);
				}
			}
		}, calendar.get(Calendar.YEAR),
		   calendar.get(Calendar.MONTH),
		   calendar.get(Calendar.DAY_OF_MONTH),
		   true);
		
		
		startDate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				startDatePickerDialog.setVibrate(true);
				// Years outside 1985 to 2028 cannot be picked.
				startDatePickerDialog.setYearRange(1985, 2028);
				
				// A fast second tap would add the same fragment twice, so it is shown only while
				// not added.
				if(!startDatePickerDialog.isAdded())
				{
					startDatePickerDialog.show(currentFragmentManager, "datepicker");
				}
			}
		});
		
		
		startTimePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
				
				// Hour 9 and minute 5 become "09:05", the HH:mm form the calculator parses.
				String hour = Integer.toString(hourOfDay);
				
				if(hour.length() == 1)
				{
					hour = "0" + hour;
				}
				
				String minuteString = Integer.toString(minute);
				
				if(minuteString.length() == 1)
				{
					minuteString = "0" + minuteString;
				}
				
				if(startTimeTextView != null)
				{
					startTimeTextView.setText(String.format("%s:%s", hour, minuteString));
				}		
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), 
		   calendar.get(Calendar.MINUTE), false, false);
		
		startTime.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				startTimePickerDialog.setVibrate(true);
				startTimePickerDialog.setCloseOnSingleTapMinute(false);
				
				if(!startTimePickerDialog.isAdded())
				{
					startTimePickerDialog.show(currentFragmentManager, "timepicker");
				}
			}
		});
	
		
		// Errors and texts from an earlier visit are cleared so the form starts blank.
		startDateTextView.setError(null);
		startTimeTextView.setError(null);
		endDateTextView.setError(null);
		endTimeTextView.setError(null);
		
		startDateTextView.setText("");
		startTimeTextView.setText("");
		endDateTextView.setText("");
		endTimeTextView.setText("");		
		
		// Hidden until a new calculation succeeds; onTaskFinished shows it.
		carParkCalculatorResultLinearLayout.setVisibility(View.GONE);
		
		endDatePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear,
					int dayOfMonth) {	
				// Same padding as the start picker, so both dates parse with one pattern.
				String month = Integer.toString(monthOfYear + 1);
				
				if(month.length() == 1)
				{
					month = "0" + month;
				}
				
				String day = Integer.toString(dayOfMonth);
				
				if(day.length() == 1)
				{
					day = "0" + day;
				}
				
				if(endDateTextView != null)
				{
					endDateTextView.setText(month + "." + day + "." + year);
				}
			}
		}, calendar.get(Calendar.YEAR),
		   calendar.get(Calendar.MONTH),
		   calendar.get(Calendar.DAY_OF_MONTH),
		   true);
		
		endDate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				endDatePickerDialog.setVibrate(true);
				endDatePickerDialog.setYearRange(1985, 2028);
				
				if(!endDatePickerDialog.isAdded())
				{
					endDatePickerDialog.show(currentFragmentManager, "datepicker");
				}
			}
		});
		
		
		endTimePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
				
				String hour = Integer.toString(hourOfDay);
				
				if(hour.length() == 1)
				{
					hour = "0" + hour;
				}
				
				String minuteString = Integer.toString(minute);
				
				if(minuteString.length() == 1)
				{
					minuteString = "0" + minuteString;
				}
				
				if(endTimeTextView != null)
				{
					endTimeTextView.setText(String.format("%s:%s", hour, minuteString));
				}	
				
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), 
		   calendar.get(Calendar.MINUTE), false, false);
		
		endTime.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				endTimePickerDialog.setVibrate(true);
				endTimePickerDialog.setCloseOnSingleTapMinute(false);
				
				if(!endTimePickerDialog.isAdded())
				{
					endTimePickerDialog.show(currentFragmentManager, "timepicker");
				}
			}
		});
		
		
		// Needs a connection. Each empty field gets its own error, so all missing fields show at
		// once. With all four filled, start and end are parsed as "MM.dd.yyyy HH:mm"; the end must
		// be strictly later, so equal times get the checkyourdate toast.
		carParkCalculateTextView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {		
				
				if(!TavMobileManager.hasConnection())
				{
					TavMobileManager.displaytoastmessage(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection." , true);					
				}
				else
				{
					String startDate = null;
					
					if(startDateTextView != null)
					{
						startDate = startDateTextView.getText().toString();
					}
					
					String startTime = null;
					
					if(startTimeTextView != null)
					{
						startTime = startTimeTextView.getText().toString();
					}
					
					String endDate = null;
							
					if(endDateTextView != null)
					{
						endDate = endDateTextView.getText().toString();
					}
					
					String endTime = null;
					
					if(endTimeTextView != null)
					{
						endTime = endTimeTextView.getText().toString();
					}				
					
					boolean hasCalcError = false;
					
					if(startDate.length() == 0)
					{						
						hasCalcError = true;	
						
						startDateTextView.setError(TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş bırakmayınız!" : "Don't leave it blank!");
					}
					else
					{
						startDateTextView.setError(null);
					}
					
					if(startTime.length() == 0)
					{
						hasCalcError = true;
						
						startTimeTextView.setError(TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş bırakmayınız!" : "Don't leave it blank!");
					}
					else
					{
						startTimeTextView.setError(null);
					}
					
					if(endDate.length() == 0)
					{
						hasCalcError = true;
						
						endDateTextView.setError(TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş bırakmayınız!" : "Don't leave it blank!");
					}
					else
					{
						endDateTextView.setError(null);
					}
					
					if(endTime.length() == 0)
					{
						hasCalcError = true;
						
						endTimeTextView.setError(TavMobileManager.getApplicationLanguage().equals("TR") ? "Boş bırakmayınız!" : "Don't leave it blank!");
					}
					else
					{
						endTimeTextView.setError(null);
					}			
					
					if(!hasCalcError)
					{
						// Pattern matching the picker output: "03.05.2024" and "09:05" join into
						// "03.05.2024 09:05".
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd.yyyy HH:mm");
					 
						Date first = null;
						
						Date second;
						
						try {
							first = simpleDateFormat.parse(String.format("%s %s", startDate, startTime));
							second = simpleDateFormat.parse(String.format("%s %s", endDate, endTime));
						} catch (ParseException e) {
							e.printStackTrace();
							second = null;
						}
					
						// Zero or negative means the end is at or before the start.
						if(second.compareTo(first) <= 0)
						{
							TavMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.checkyourdate), true);
						}
						else
						{
							// The server gets the same "MM.dd.yyyy HH:mm" strings the check just
							// parsed.
							calculateCarParking(String.format("%s %s", startDate, startTime), String.format("%s %s", endDate, endTime));
						}					
					}
				}	
			}
		});
		
		updateCarParkCalculatorContent();
	}
	
	/**
	 * Runs the calculation with a progress dialog; the success code fills the totals, description
	 * and deals list.
	 */
	private static void calculateCarParking(String coming, String going)
	{
		carParkCalculatorHttpTask = new CarParkCalculatorHttpTask(currentActivity, coming, going);
		
		carParkCalculatorHttpTask.setCurrentActivity(currentActivity);
		carParkCalculatorHttpTask.setIsFlightInfoParser(false);
		carParkCalculatorHttpTask.setIsXMLParser(false);
		
		carParkCalculatorHttpTask.start(currentActivity, currentTaskObserver, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...", "", false);
	}

	private static void updateCarParkCalculatorContent()
	{		
		if(carparkCalculatorVerticallineView != null)
		{
			carparkCalculatorVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		}
	}	
	
	/**
	 * Requests the current status with a progress dialog; onTaskFinished fills the table on
	 * success.
	 */
	private static void getCarParkStatus()
	{
		getCarParkStatusHttpTask = new GetCarParkStatusHttpTask(currentActivity);
		
		getCarParkStatusHttpTask.setCurrentActivity(currentActivity);
		getCarParkStatusHttpTask.setIsFlightInfoParser(false);
		getCarParkStatusHttpTask.setIsXMLParser(false);
		
		getCarParkStatusHttpTask.start(currentActivity, currentTaskObserver, true, TavMobileManager.getApplicationLanguage().equals("TR") ? "Yükleniyor..." : "Loading...", "", false);
	}	
	
	/**
	 * Returns the total of the entry whose colour name matches. The loop does not stop at a match,
	 * so with duplicate names the last one counts, and with no match the result is 0. For entries
	 * red=12 and blue=7, "red" gives 12.
	 */
	private int getTotalFromColorName(ArrayList<CarParkStatus> carParkStatusList, String colorName)
	{
		int total = 0;
		
		for(int i = 0; i < carParkStatusList.size(); i++)
		{
			if(carParkStatusList.get(i).getColorName().equals(colorName))
			{
				total = carParkStatusList.get(i).getTotal();
			}
		}
		
		return total;
	}
	
	/**
	 * Finds the colour, then the floor by name inside it. ("red", "Floor2") gives the count of
	 * Floor2 in the red entry; the result is 0 when either is missing, and the last match counts
	 * on duplicates.
	 */
	private int getPerFloorFromColorAndFloorName(ArrayList<CarParkStatus> carParkStatusList, String colorName, String floorName)
	{
		int total = 0;
		
		for(int i = 0; i < carParkStatusList.size(); i++)
		{
			if(carParkStatusList.get(i).getColorName().equals(colorName))
			{
				List<Floor> floorList = carParkStatusList.get(i).getFloors();
				
				for(int j = 0; j < floorList.size(); j++)
				{
					if(carParkStatusList.get(i).getFloors().get(j).getName().equals(floorName))
					{
						total = carParkStatusList.get(i).getFloors().get(j).getCount();
					}
				}
			}
		}
		
		return total;
	}	
	
	/**
	 * Null checks let this run before the status panel is bound; it colours the lines and writes
	 * the title and floor names in the app language.
	 */
	private static void updateCarParkStatusContent()
	{	
		if(carparkstatusVerticallineView != null)
		{
			carparkstatusVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		}
		
		if(carParkPerFloorLineView != null)
		{
			carParkPerFloorLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		}
		
		if(carparkTotalCountLineView != null)
		{
			carparkTotalCountLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		}
		
		if(carparkstatusTextView != null)
		{
			carparkstatusTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "OTOPARK DURUMU" : "CAR PARK STATUS");
		}		
		
		
		if(floorOneLabelTextView != null)
		{			
			floorOneLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "KAT 1" : "FLOOR 1");
		}
		
		if(floorTwoLabelTextView != null)
		{
			floorTwoLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "KAT 2" : "FLOOR 2");
		}
		
		if(floorThreeLabelTextView != null)
		{		
			floorThreeLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "KAT 3" : "FLOOR 3");
		}
		
		if(floorFourLabelTextView != null)
		{
			floorFourLabelTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "KAT 4" : "FLOOR 4");
		}
		
	}	
	
	/**
	 * Builds the three settings tabs once per TabHost, refreshes every label and line colour, and
	 * wires profile, language, guide, rating, sharing and terms actions. Tabs other than My
	 * Account need a signed-in user; without one the tab switch is undone with a toast.
	 */
	public static void setSettingsPage() {
		TextView settingsTextView = (TextView)currentActivity.findViewById(R.id.settingsTextView);
		TextView guideVideoTextView = (TextView)currentActivity.findViewById(R.id.guideVideoTextView);
		TextView rateUsTextView = (TextView)currentActivity.findViewById(R.id.rateUsTextView);
		TextView shareUsTextView = (TextView)currentActivity.findViewById(R.id.shareUsTextView);
		TextView termofservicesTextView = (TextView)currentActivity.findViewById(R.id.termofservicesTextView);
		// Adding tabs twice to one TabHost would duplicate them, so they are added only while
		// isTabAdded is false; onCreate and the language listeners reset it for a new layout.
		if(!isTabAdded)
		{
			tabHost = (TabHost)currentActivity.findViewById(R.id.tabHost);
			// A TabHost found by id must be set up before tabs can be added.
			tabHost.setup();
			TabHost.TabSpec ts;
 			View myAccountTab = createTabView(tabHost.getContext(),TavMobileManager.getApplicationLanguage().equals("TR") ? "Hesabım" : "My Account", R.drawable.icon_avatar);
 			// Kept static so later visits, which skip tab building, can still recolour it.
 			myAccountTextView = (TextView) myAccountTab.findViewById(R.id.tabsText);
			ts = tabHost.newTabSpec("My Account");
			ts.setContent(R.id.settingsLinearLayout);
			ts.setIndicator(myAccountTab);
			tabHost.addTab(ts);
			
			View myFlightsTab = createTabView(tabHost.getContext(), TavMobileManager.getApplicationLanguage().equals("TR") ? "Uçuş Geçmişim" : "Flight Histories", R.drawable.icon_travel);
			// Final, so the tab listener below can recolour it.
			final TextView myFlightsTextView = (TextView)myFlightsTab.findViewById(R.id.tabsText);
			ts = tabHost.newTabSpec("My Flights");
			ts.setContent(R.id.myFlightsLinearLayout);
			ts.setIndicator(myFlightsTab);
			tabHost.addTab(ts);
			
			View myCampaignsTab = createTabView(tabHost.getContext(),TavMobileManager.getApplicationLanguage().equals("TR") ? "Kampanyalarım" : "My Campaigns", R.drawable.icon_campaign);
			final TextView myCampaignsTextView = (TextView) myCampaignsTab.findViewById(R.id.tabsText);
			ts = tabHost.newTabSpec("My Campaigns");
			ts.setContent(R.id.myCampaignsLinearLayout);
			ts.setIndicator(myCampaignsTab);
			tabHost.addTab(ts);
			
			myAccountTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
			myFlightsTextView.setTextColor(Color.WHITE);
			myCampaignsTextView.setTextColor(Color.WHITE);
			
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			    @Override
			    public void onTabChanged(String tabId) {
			        if(tabId.equals("My Flights")) {
			        	if(TavMobileManager.getCurrentUser() == null) {
			        		TavMobileManager.displaytoastmessage(TavMobileManager.getTavMobileActivity(), TavMobileManager.getApplicationLanguage().equals("TR") ? "TAV Mobile uygulamasına giriş yapmanız gerekmektedir!" : "You must logged in TAV Mobile!", true);
			        		// Going back to tab 0 fires this listener again with "My Account",
			        		// which restores the tab colours.
			        		tabHost.setCurrentTab(0);
			        	}
			        	else {
			        		myAccountTextView.setTextColor(Color.WHITE);
			        		myFlightsTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
			        		myCampaignsTextView.setTextColor(Color.WHITE);
			        		currentActivity.findViewById(R.id.currentFlightVerticallineView).setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
			        		currentActivity.findViewById(R.id.currentFlightHistoryVerticallineView).setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
			        		// The cached history shows first; getFlightHistory then refreshes it,
			        		// and its success code calls prepareFlightHistoryList again.
			        		prepareFlightHistoryList();
			        		getFlightHistory();
			        	}
			        }
			        else if(tabId.equals("My Campaigns")) {
			        	if(TavMobileManager.getCurrentUser() == null) {
			        		TavMobileManager.displaytoastmessage(TavMobileManager.getTavMobileActivity(), TavMobileManager.getApplicationLanguage().equals("TR") ? "TAV Mobile uygulamasına giriş yapmanız gerekmektedir!" : "You must logged in TAV Mobile!", true);
			        		tabHost.setCurrentTab(0);
			        	}
			        	else {
			        		myAccountTextView.setTextColor(Color.WHITE);
			        		myFlightsTextView.setTextColor(Color.WHITE);
			        		myCampaignsTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
			        		currentActivity.findViewById(R.id.currentCampaignVerticallineView).setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
			        		// Cached campaigns show first; getCampaigns refreshes them and its
			        		// success code rebuilds the list.
			        		prepareCampaignList();
			        		getCampaigns();
			        	}
			        }
			        else if(tabId.equals("My Account")) {
			        	myAccountTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
		        		myFlightsTextView.setTextColor(Color.WHITE);
		        		myCampaignsTextView.setTextColor(Color.WHITE);
		        		tabHost.setCurrentTab(0);
			        }
			    }
			});
			isTabAdded = true ;
		}
		else {
			// On later visits only the selection and the first tab's colour are reset.
			if(tabHost != null)
				tabHost.setCurrentTab(0);
			if(myAccountTextView != null)
				myAccountTextView.setTextColor(TavMobileManager.getSelectedAirport().getRGBCode());
		}
		SettingsToggle showAdvertisingToggleButton = (SettingsToggle)currentActivity.findViewById(R.id.showAdvertisingToggleButton);
		SettingsToggle showGuideToggleButton = (SettingsToggle)currentActivity.findViewById(R.id.showGuideToggleButton);
		showPersonalProfileButton = (SettingsToggle)currentActivity.findViewById(R.id.showPersonalProfileButton);
		RadioButton turkishRadioButton = (RadioButton)currentActivity.findViewById(R.id.turkishRadiobutton);
		RadioButton englishRadioButton = (RadioButton)currentActivity.findViewById(R.id.englishRadiobutton);
		View settingsVerticallineView = currentActivity.findViewById(R.id.settingsVerticallineView);
		View applicationLanguageLineView = currentActivity.findViewById(R.id.applicationLanguageLineView);
		View personalLineView = currentActivity.findViewById(R.id.personalLineView);
		View activateShowCaseLineView = currentActivity.findViewById(R.id.activateShowCaseLineView);
		View activateAdvertisingLineView = currentActivity.findViewById(R.id.activateAdvertisingLineView);
		View applicationSettingsOtherButtonsLineView = currentActivity.findViewById(R.id.applicationSettingsOtherButtonsLineView);
		TextView changeApplicationLanguageTextView = (TextView)currentActivity.findViewById(R.id.changeApplicationLanguageTextView);
		TextView activateShowCaseTextView = (TextView)currentActivity.findViewById(R.id.activateShowCaseTextView);
		TextView activateAdvertisingTextView = (TextView)currentActivity.findViewById(R.id.activateAdvertisingTextView);
		TextView showAdvertisingTextView = (TextView)currentActivity.findViewById(R.id.showAdvertisingTextView);
		TextView applicationSettingsOtherButtonsTextView = (TextView)currentActivity.findViewById(R.id.applicationSettingsOtherButtonsTextView);
		TextView showGuideTextView = (TextView)currentActivity.findViewById(R.id.showGuideTextView);
		TextView turkishTextView = (TextView)currentActivity.findViewById(R.id.turkishTextView);
		TextView englishTextView = (TextView)currentActivity.findViewById(R.id.englishTextView);
		TextView warningDataTextView = (TextView)currentActivity.findViewById(R.id.warningDataTextView);
		final TextView personalTextView = (TextView)currentActivity.findViewById(R.id.personalTextView);
		TextView personalAllowTextView = (TextView)currentActivity.findViewById(R.id.personalAllowTextView);
		TextView currentFlightTextView = (TextView)currentActivity.findViewById(R.id.currentFlightTextView);
		RelativeLayout currentFlightHistoryRelativeLayout = (RelativeLayout)currentActivity.findViewById(R.id.currentFlightHistoryRelativeLayout);
		historyResultListView = (ListView)currentActivity.findViewById(R.id.historyResultListView);
		campaignListView = (ListView)currentActivity.findViewById(R.id.campaignListView);
		View currentFlightVerticallineView = currentActivity.findViewById(R.id.currentFlightVerticallineView);
		
		// The current-flight section shows only while a flight is followed.
		if(TavMobileManager.getFlightAlert() != null) {
			currentFlightTextView.setVisibility(View.VISIBLE);
			currentFlightHistoryRelativeLayout.setVisibility(View.VISIBLE);
			currentFlightVerticallineView.setVisibility(View.VISIBLE);
			setCurrentFlightAtSettingsPage();
		}
		else {
			currentFlightTextView.setVisibility(View.GONE);
			currentFlightHistoryRelativeLayout.setVisibility(View.GONE);
			currentFlightVerticallineView.setVisibility(View.GONE);
		}
		
		resultHistoryTextView = (TextView)currentActivity.findViewById(R.id.resultHistoryTextView);
		resultCampaignTextView = (TextView)currentActivity.findViewById(R.id.resultCampaignTextView);
		personalNameTextView = (TextView)currentActivity.findViewById(R.id.personalNameTextView);
		personalImageView = (CircleImageView)currentActivity.findViewById(R.id.personalImageView);
		
		warningDataTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "* Uçuş bilgileri sadece bilgilendirme amaçlı yayımlanmaktadır. Örnek Havalimanı Hizmetleri Ltd. bu uçuş bilgilerinin yanlışlığından veya eksikliğinden hiçbir şekilde sorumlu olmadığı gibi bunlarla ilgili hiçbir zımni teminatı da kabul etmez." : "* The flight information is provided only for information purposes. Example Airport Services Ltd. does not verify the accuracy or completeness of this flight information and disclaims any implied warranties with regard to it.");
		personalTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hesabım: " : "Personal: ");
		changeApplicationLanguageTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uygulama Dili: " : "Application Language: ");
		activateShowCaseTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uygulama Rehberi: " : "Application Guide: ");
		activateAdvertisingTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Kampanyalar: " : "Campaigns: ");
		applicationSettingsOtherButtonsTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Diğer: " : "Others: ");
		rateUsTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uygulamayı oylayın" : "Rate application");
		guideVideoTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Yardım videosu" : "Guide video");
		shareUsTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uygulamayı paylaşın" : "Share application");
		termofservicesTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Kullanım sözleşmesi için tıklayın" : "Click to read term of services");
		showGuideTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Uygulama rehberini aktif etmek istermisiniz?" : "Do you want to enable application guide?");
		showAdvertisingTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Kampanyalardan haberdar olmak istermisiniz?" : "Do you want to be informed about the campaigns?");
		turkishTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Türkçe" : "Turkish");
		englishTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "İngilizce" : "English");
		String questionText = TavMobileManager.getApplicationLanguage().equals("TR") ? "Profilinizi erişilebilir yapmak istermisiniz? " : "Do you want to visible your profile? ";
		String detailText= TavMobileManager.getApplicationLanguage().equals("TR") ? "Detay için tıklayınız" : "Click to see detail";
		// The question is white and the detail part takes the airport colour, joined into one
		// spannable text so both parts sit in one view.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString questionSpan;
		SpannableString detailSpan;
		questionSpan = new SpannableString(questionText);
		questionSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, questionSpan.length(), 0);
		builder.append(questionSpan);
		detailSpan = new SpannableString(detailText);
		detailSpan.setSpan(new ForegroundColorSpan(TavMobileManager.getSelectedAirport().getRGBCode()), 0, detailSpan.length(), 0);
		builder.append(detailSpan);
		personalAllowTextView.setText(builder, TextView.BufferType.SPANNABLE);
		
		if(currentActivity != null)
			hideKeyboard(currentActivity);
		
		// If there is a member on TAV Mobile
		if(TavMobileManager.getCurrentUser() != null) {
			personalNameTextView.setText(TavMobileManager.getCurrentUser().getUsername());
			// Only a value longer than four characters is loaded as a picture URL, so an empty
			// value or the text "null" keeps the layout's image; the placeholder shows while the
			// load runs.
			if(TavMobileManager.getCurrentUser().getProfilePicture().length() > 4)
				Picasso.with(currentActivity)
					   .load(TavMobileManager.getCurrentUser().getProfilePicture())
					   .placeholder(R.drawable.profile_picture)
					   .into(personalImageView);	
		}
		else  	// If there is no member on TAV Mobile
			personalNameTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Giriş yapmak için tıklayın" : "Click to logged in TAV Mobile");
		
		// A new profile sheet each visit. Name and picture open it the same way; isVisible stops a
		// second show, and edit mode is on only for a signed-in user.
		profileFragment = new ProfileFragment();
		profileFragment.setSupportFragmentManager(currentFragmentManager);
		personalNameTextView.setOnClickListener(new View.OnClickListener()  {
			
			@Override
			public void onClick(View view) {
				if(!profileFragment.isVisible()) {
					boolean userExtraControl = TavMobileManager.getCurrentUser() == null ? false : true; 
					profileFragment.setIsEdit(userExtraControl);
					profileFragment.show(currentActivity.getFragmentManager(), "Profile Fragment");
				}
			}
		});
		
		personalAllowTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Opens the help text in a full-screen dialog whose theme keeps the soft keyboard
				// away.
				HelpFragment newFragment = new HelpFragment();
				int style = DialogFragment.STYLE_NORMAL, theme = 0;
				theme = R.style.FullScreenDialogWithoutSoftKeyboard;
				newFragment.setStyle(style, theme);
				newFragment.show(currentActivity.getFragmentManager(), "Help Fragment");
			}
		});
		
		personalImageView.setOnClickListener(new View.OnClickListener()  {
			
			@Override
			public void onClick(View view) {
				if(!profileFragment.isVisible()) {
					boolean userExtraControl = TavMobileManager.getCurrentUser() == null ? false : true; 
					profileFragment.setIsEdit(userExtraControl);
					profileFragment.show(currentActivity.getFragmentManager(), "Profile Fragment");
				}
			}
		});
		
		// The states match the current language, so on a fresh layout no listener is attached yet,
		// and on a reused one the states do not change and no listener runs.
		if(TavMobileManager.getApplicationLanguage().equals("TR")) {
			turkishRadioButton.setChecked(true);
			englishRadioButton.setChecked(false);
		}
		else {
			turkishRadioButton.setChecked(false);
			englishRadioButton.setChecked(true);
		}
		
		showAdvertisingToggleButton.setState();
		showGuideToggleButton.setState();
		showPersonalProfileButton.setState();
		
		showGuideToggleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-enables the tour, collapses the panel and restarts the showcase on the home
				// page.
				TavMobileManager.setInitialView(true);
				MainActivity.SlideToDown();
				HomeFragment.prepareShowCaseView();
			}
		});
		
		if (settingsTextView != null)
			settingsTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "AYARLAR" : "SETTINGS");

		if (settingsVerticallineView != null)
			settingsVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		if (applicationLanguageLineView != null)
			applicationLanguageLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		if (personalLineView != null)
			personalLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		if (activateShowCaseLineView != null)
			activateShowCaseLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		if (activateAdvertisingLineView != null)
			activateAdvertisingLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		if (applicationSettingsOtherButtonsLineView != null)
			applicationSettingsOtherButtonsLineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
		
		if (rateUsTextView != null)
			rateUsTextView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Opens the store app on this package's page; without an app for market links
					// the couldntlaunchmarket toast shows instead.
					Uri uri = Uri.parse("market://details?id=" + currentActivity.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						currentActivity.startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						TavMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.couldntlaunchmarket),true);
					}
				}
			});
		
		if (guideVideoTextView != null) {
			// The entry is shown only when the Android phone URL of the app's language is set; the
			// click handler then picks the same TR or EN URL.
			if (TavMobileManager.getGuideVideo() == null || (TavMobileManager.getGuideVideo() != null && (TavMobileManager.getApplicationLanguage().equals("TR") ? TavMobileManager.getGuideVideo().getVideoUrlForAndroidPhoneTR() : TavMobileManager.getGuideVideo().getVideoUrlForAndroidPhoneEN()).toString().length() == 0))
				guideVideoTextView.setVisibility(View.GONE);
			else {
				guideVideoTextView.setVisibility(View.VISIBLE);
				
				guideVideoTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url = "";
						
						if (TavMobileManager.getGuideVideo() != null)
							url = TavMobileManager.getApplicationLanguage().equals("TR") ? TavMobileManager.getGuideVideo().getVideoUrlForAndroidPhoneTR() : TavMobileManager.getGuideVideo().getVideoUrlForAndroidPhoneEN();
						
						// The URL of the app's language, as checked above when the entry was made
						// visible.
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						currentActivity.startActivity(i);
					}
				});
			}
		}

		if (shareUsTextView != null)
			shareUsTextView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, currentActivity.getString(R.string.appversion));
					// Html.fromHtml turns the anchor into a link span, so the shared text carries
					// the store address as a link.
					String shareMessage = TavMobileManager.getApplicationLanguage().equals("TR") ? "TAV Mobile Android \n\n\nUygulamayı indirmek için tıklayınız.\n<a href=\"https://play.google.com/store/apps/details?id=aero.tav.mobile\">https://play.google.com/store/apps/details?id=aero.tav.mobile</a>" : "TAV Mobile Android \n\n\nPlease click the link to install app. \n<a href=\"https://play.google.com/store/apps/details?id=aero.tav.mobile\">https://play.google.com/store/apps/details?id=aero.tav.mobile</a>";
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(shareMessage));
					currentActivity.startActivity(Intent.createChooser(emailIntent, currentActivity.getString(R.string.shareUs)));
				}
			});
		
		if (termofservicesTextView != null)
			termofservicesTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The terms page address differs only by language.
					String termOfServicesUrl = TavMobileManager.getApplicationLanguage().equals("TR") ? "http://www.airport-portal.example/mobile/tr-TR/default.aspx?url=/tr-TR/DigerLink/Pages/KullanmSartlari.aspx&type=Page&tip=1" : "http://www.airport-portal.example/mobile/en-EN/default.aspx?url=/en-EN/Other/Pages/TermsConditions.aspx&type=Page&tip=1" ;
					Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(termOfServicesUrl));
					currentActivity.startActivity(intent);
				}
			});
		
		// Airport "MED" offers no Turkish choice.
		if(TavMobileManager.getSelectedAirport().getCode().equals("MED"))
			turkishRadioButton.setEnabled(false);
		else
			turkishRadioButton.setEnabled(true);
	
		turkishRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the button being checked changes the language; the other one's uncheck
				// below comes back here with isChecked false.
				if (!isChecked)
					return;
				// recreate builds a new layout with a new TabHost, so tabs must be built again;
				// onCreate resets the flag as well.
				isTabAdded = false ;
				englishRadioButton.setChecked(false);
				turkishRadioButton.setChecked(true);
				
				// The language is stored first, then the activity is recreated so every label is
				// rebuilt in the new language.
				TavMobileManager.changeLanguage("TR");
				
				if (currentActivity != null)
					currentActivity.recreate();
			}
		});
		
		englishRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked)
					return;
				isTabAdded = false ;
				englishRadioButton.setChecked(true);
				turkishRadioButton.setChecked(false);
				
				TavMobileManager.changeLanguage("EN");
				
				if (currentActivity != null)
					currentActivity.recreate();
			}
		});
	}

	/**
	 * Sends the region state only while an activity and observer exist. It reads the current
	 * user's token and ID, so a signed-in user is required.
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

	/**
	 * Needs a signed-in user for its ID and token. Success makes onTaskFinished rebuild the
	 * history list.
	 */
	public static void getFlightHistory() {
		GetFlightHistoriesHttpTask getFlightHistoriesHttpTask = new GetFlightHistoriesHttpTask(currentActivity, TavMobileManager.getCurrentUser().getUserID(), TavMobileManager.getCurrentUser().getAuthToken());
		getFlightHistoriesHttpTask.setCurrentActivity(currentActivity);
		getFlightHistoriesHttpTask.setIsFlightInfoParser(false);
		getFlightHistoriesHttpTask.setIsXMLParser(false);
		getFlightHistoriesHttpTask.start(currentActivity, currentTaskObserver, false, currentActivity.getString(R.string.loading), "", false);
	}

	/**
	 * Shows a progress dialog. Success starts beacon monitoring for a public profile or stops it
	 * for a private one.
	 */
	public static void setProfilePublicity(boolean isPublic) {
		SetProfilePublicityHttpTask setProfilePublicityHttpTask = new SetProfilePublicityHttpTask(currentActivity, isPublic, TavMobileManager.getCurrentUser().getAuthToken(), TavMobileManager.getCurrentUser().getUserID());
		setProfilePublicityHttpTask.setCurrentActivity(currentActivity);
		setProfilePublicityHttpTask.setIsFlightInfoParser(false);
		setProfilePublicityHttpTask.setIsXMLParser(false);
		setProfilePublicityHttpTask.start(currentActivity, currentTaskObserver, true, currentActivity.getString(R.string.loading), "", false);
	}

	/**
	 * Needs a signed-in user. Success makes onTaskFinished rebuild the campaign list.
	 */
	private static void getCampaigns() {
		GetCampaignsHttpTask getCampaignsHttpTask = new GetCampaignsHttpTask(currentActivity, TavMobileManager.getCurrentUser().getUserID(), TavMobileManager.getCurrentUser().getAuthToken());
		getCampaignsHttpTask.setCurrentActivity(currentActivity);
		getCampaignsHttpTask.setIsFlightInfoParser(false);
		getCampaignsHttpTask.setIsXMLParser(false);
		getCampaignsHttpTask.start(currentActivity, currentTaskObserver, false, currentActivity.getString(R.string.loading), "", false);
	}

	/**
	 * Shows the user's saved flights or, with no user or an empty list, a message in the app
	 * language. A tap opens that flight's detail sheet.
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
	 * Keeps the campaigns whose language code equals the app language in lower case, so app
	 * language "TR" keeps campaigns coded "tr". With none left, only the message shows.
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
					// The adapter highlights the tapped row; notifying it redraws the list with
					// the new choice.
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

	/**
	 * Fills the current-flight card on the settings page from the stored alert. With equal
	 * scheduled and estimated times, the estimate is small, margins are 4 dp and the divider is
	 * hidden; when they differ, the estimate is 18 and margins 8 dp with the divider shown.
	 * Arrivals show the origin and any other leg the destination.
	 */
	private static void setCurrentFlightAtSettingsPage() {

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
		View currentFlightHistoryverticallineView = currentActivity.findViewById(R.id.currentFlightHistoryverticallineView);

		// Both times are compared after conversion to hour and minute, so a date difference alone
		// does not count.
		if (stad.equals(etad)) {
			etadTextView.setTextSize(11);

			companyLp.setMargins(0, TavMobileManager.getDips(4, currentActivity), 0, 0);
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

		if (TavMobileManager.getFlightAlert().getFlightLeg().equals("ARRIVAL")) {
			airportTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? TavMobileManager.getFlightAlert().getOriginTr() : TavMobileManager.getFlightAlert().getOriginEn());
		} else {
			airportTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? TavMobileManager.getFlightAlert().getDestinationTr() : TavMobileManager.getFlightAlert().getDestinationEn());
		}
		airportTextView.setTypeface(tavMobileApplication.getBoldTypeface());

		// The English remark picks the style, whatever language the text was shown in.
		TavMobileManager.changeRemark(statusTextView, TavMobileManager.getFlightAlert().getRemarknEn());
	}

	/**
	 * Fills the others panel from the given entry: content in a web view with images that open
	 * full screen on a tap, plus the title and accent line.
	 */
	public static void setOthersPage(Others others) {
		WebView otherPageWebView = (WebView) currentActivity.findViewById(R.id.otherPageWebView);
		View otherVerticallineView = currentActivity.findViewById(R.id.otherVerticallineView);
		TextView otherTitleTextView = (TextView) currentActivity.findViewById(R.id.otherTitleTextView);

		if (otherPageWebView != null) {
			otherPageWebView.setBackgroundColor(Color.TRANSPARENT);
			// Scripts in the content need JavaScript.
			otherPageWebView.getSettings().setJavaScriptEnabled(true);
			if (others != null && others.getDescription() != null) {
				// Backslashes and CR/LF/tab are stripped, and escaped angle brackets become real
				// ones. htmlEncode and then Html.fromHtml(...).toString() decode the entities
				// back. For example, "&lt;b&gt;Hi\n&lt;/b&gt;" becomes "<b>Hi</b>", and the
				// WebView renders it as markup.
				String encodedHtmlContent = TextUtils.htmlEncode(others.getDescription().replaceAll("\\\\", "").replaceAll("(\\r|\\n|\\t)", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">"));
				// Given with a base URL, the data is taken as the text itself, not as a URL with escapes.
				otherPageWebView.loadDataWithBaseURL(null, Html.fromHtml(encodedHtmlContent).toString(), "text/html; charset=UTF-8", "UTF-8", null);
			}
			otherPageWebView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final WebView.HitTestResult hr = ((WebView) v).getHitTestResult();

					if (event.getAction() == MotionEvent.ACTION_UP) {

						mapViewUpY = event.getY();

						// A press at y 200 and release at 205 is a 5-pixel move, a tap; a release
						// at 240 is a scroll and opens nothing.
						float distance = Math.abs(mapViewDownY - mapViewUpY);

						// A short tap on an image marked for full screen opens it in a dialog
						if (distance < 10) {
							if (hr.getType() == WebView.HitTestResult.IMAGE_TYPE) {
								// For an image hit, getExtra holds the image address; only
								// addresses containing "isFullScreen=true" open.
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
					// Returning false lets the web view handle the touch as usual, so scrolling
					// and links still work.
					return false;
				}

			});

		}

		// With a followed flight the bar shows the flight row, so the title is left alone.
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

	/**
	 * Same rendering as setOthersPage, but the web view's cache is cleared first and the tap
	 * listener is attached only when a page is given.
	 */
	public static void setMapPage(Page page) {
		mapWebView = (WebView) currentActivity.findViewById(R.id.mapWebView);
		mapverticalPopuplineView = currentActivity.findViewById(R.id.mapverticalPopuplineView);
		mapPageTextView = (TextView) currentActivity.findViewById(R.id.mapPageTextView);

		if (mapWebView != null) {
			mapWebView.setBackgroundColor(Color.TRANSPARENT);
			mapWebView.getSettings().setJavaScriptEnabled(true);
			// Passing true also clears cached files on disk, so the map content is not served from
			// an earlier load.
			mapWebView.clearCache(true);
			if (page != null) {
				String encodedHtmlContent = TextUtils.htmlEncode(page.getDescription().replaceAll("\\\\", "").replaceAll("(\\r|\\n|\\t)", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">"));
				mapWebView.loadDataWithBaseURL(null, Html.fromHtml(encodedHtmlContent).toString(), "text/html; charset=UTF-8", "UTF-8", null);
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

		// Inflated without a parent; the TabHost gives the indicator its layout parameters when
		// the tab is added.
		final View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		final TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		final ImageView icon = (ImageView) view.findViewById(R.id.tabIconImageView);
		icon.setImageResource(drawableId);
		return view;
	}

    
    /**
     * Binds the where-is-my-car page, restores the stored text, date and time, finds the photo
     * file, and wires pickers, camera, scanner and the set or delete button. The alarm time starts
     * as calendar's time until the pickers report.
     */
    public static void setReminderPage() {
        
        dtpTime = (LinearLayout) currentActivity.findViewById(R.id.dtpTime);
        dtpDate = (LinearLayout) currentActivity.findViewById(R.id.dtpDate);
        dateTextView = (TextView) currentActivity.findViewById(R.id.dateTextView);
        timeTextView = (TextView) currentActivity.findViewById(R.id.timeTextView);

        // Each visit resets the alarm time to calendar's, so a reminder set without touching the
        // pickers fires at the activity's creation time.
        selectedHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        selectedMinute = calendar.get(Calendar.MINUTE);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Pickers are rebuilt only when the listeners from onCreate exist.
        if (calendar != null && currentOnDateListener != null && currentOnTimeListener != null) {
            datePickerDialog = DatePickerDialog.newInstance(currentOnDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
            timePickerDialog = TimePickerDialog.newInstance(currentOnTimeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);

        }

        reminderTextView = (TextView) currentActivity.findViewById(R.id.reminderTextView);
        reminderTextEditText = (EditText) currentActivity.findViewById(R.id.reminderTextEditText);
        rdbNone = (RadioButton) currentActivity.findViewById(R.id.rdbNone);
        rdbNone.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "Hiçbiri" : "None"));
        rdb1Day = (RadioButton) currentActivity.findViewById(R.id.rdb1Day);
        rdb1Day.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "1 Gün" : "1 Day"));
        rdb1Hour = (RadioButton) currentActivity.findViewById(R.id.rdb1Hour);
        rdb1Hour.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "1 Saat" : "1 Hour"));
        reminderSetOrDeleteButton = (Button) currentActivity.findViewById(R.id.reminderSetOrDeleteButton);
        addpictureImageView = (ImageView) currentActivity.findViewById(R.id.addpictureImageView);
        qrCodeButton = (Button) currentActivity.findViewById(R.id.qrCodeButton);
        whereismycarVerticallineView = currentActivity.findViewById(R.id.whereismycarVerticallineView);
        
        // Stored text is restored only when not empty, so a blank entry keeps the hint.
        reminderText=TavMobileManager.getReminderText();
        reminderTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "ARABAM NEREDE?" : "WHERE IS MY CAR?");
        reminderTextEditText.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcı içeriğini giriniz" : "Enter reminder text");
        reminderTextEditText.setError(null);
        
  
        if(whereismycarVerticallineView!=null){
                whereismycarVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
            }
        if(reminderText !=null && !reminderText.equals("")){
            reminderTextEditText.setText(reminderText);
        }
      
        dateTextView.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Tarih" : "Date");
        timeTextView.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Zaman" : "Time");

        // Restores the date and time texts shown for a one-time reminder; the repeating branch
        // stores no texts.
        dateTextView.setText((dateTextView!=null && !TavMobileManager.getReminderDateText().equals("") ? TavMobileManager.getReminderDateText() : ""));
        timeTextView.setText((timeTextView!=null && !TavMobileManager.getReminderTimeText().equals("") ? TavMobileManager.getReminderTimeText() : ""));

        try {
            // The photo's fixed path: checkExistingPhoto shows a photo there while a reminder is
            // set.
            path = createImageFile().getAbsolutePath();
        } catch (IOException e) {
            Log.e("exception : ", e.getMessage());
        }

        // A photo is shown only while a reminder is scheduled; without one the stored photo is
        // deleted.
        checkExistingPhoto();

        if (addpictureImageView != null) {
            addpictureImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check after the permission call runs right away, before the camera
                    // returns; the new photo is shown later by setPhoto from onActivityResult.
                    checksCameraPermission();
                    checkExistingPhoto();
                }
            });
        }
        
        dtpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {
                    

                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(1985, 2028);
                if (!datePickerDialog.isAdded()) {
                    datePickerDialog.show(currentFragmentManager, "datepicker");
                }

            }
        });

        dtpTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timePickerDialog.setVibrate(true);
                timePickerDialog.setCloseOnSingleTapMinute(false);
                if (!timePickerDialog.isAdded()) {
                    timePickerDialog.show(currentFragmentManager, "timepicker");
                }

            }
        });

      

        // Starts the ZXing scan. Its result comes back through onActivityResult to
        // setScanResultData, which writes the scanned text into the reminder field.
        qrCodeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v){
                        try {
                           IntentIntegrator qrscan = new IntentIntegrator(currentActivity);
                           qrscan.initiateScan();
                        } catch (Exception e) {
                       e.printStackTrace();
                       TavMobileManager.displaytoastmessage(currentActivity,"ERROR:" + e,true);
                        }
           
                }
            });

      // Shown only for airport "IST"; other airports keep the layout's visibility.
      if(TavMobileManager.getSelectedAirport().getCode().equals("IST")){
        qrCodeButton.setVisibility(View.VISIBLE);
      }
        
        qrCodeButton.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
        reminderSetOrDeleteButton.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());

        if (reminderSetOrDeleteButton != null) {

            reminderSetOrDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    // updateButton and checkExistingPhoto set the tag to the literals "set" or
                    // "delete", so this test picks the set branch.
                    if (reminderSetOrDeleteButton.getTag() == "set") {

                        if (reminderTextEditText.getText().toString().length() == 0) {

                            
                            reminderTextEditText.setError(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcı yazı gerekli!" : "Reminder text required!");
                            return;
                            
                        }
                        Calendar times = Calendar.getInstance();
                        // The month is zero-based from onDateSet, as Calendar.set expects, and
                        // seconds are zeroed. 5 March 2024 at 09:05 is set as (2024, 2, 5, 9, 5,
                        // 0).
                        times.set(selectedYear, selectedMonth, selectedDay, selectedHourOfDay, selectedMinute, 0);
                        Intent myIntent = new Intent(currentActivity.getApplicationContext(), AlarmReceiver.class);
                        myIntent.putExtra(TavMobileManager.UDKEY_REMINDER_TEXT, reminderTextEditText.getText().toString());
                        myIntent.putExtra("times", times.getTimeInMillis());
                        TavMobileManager.setReminderText(reminderTextEditText.getText().toString());
                        
                        // Request code 123456 and the AlarmReceiver target name the single
                        // reminder. FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with that
                        // identity before making a new one, so only one reminder exists;
                        // checkExistingReminder and the delete branch use the same code.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity.getApplicationContext(), 123456, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                        AlarmManager alarmManager = (AlarmManager) currentActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

                        if (rdbNone.isChecked()) {
                            TavMobileManager.setReminderDateText(dateTextView.getText().toString());
                            TavMobileManager.setReminderTimeText(timeTextView.getText().toString());
                            // RTC_WAKEUP wakes the device at the chosen wall-clock time.
                            alarmManager.set(AlarmManager.RTC_WAKEUP, times.getTimeInMillis(), pendingIntent);
                             TavMobileManager.displaytoastmessage(currentActivity,(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcı Eklendi" : "Reminder Added"), false);
                            updateButton(reminderSetOrDeleteButton);

                        } else {

                            // One day is 24 × 60 × 60 × 1000 = 86,400,000 ms and one hour
                            // 3,600,000 ms; the value stays 0 when neither is checked.
                            long milisecond = 0;

                            if (rdb1Day.isChecked()) {
                                milisecond = 24L * 60L * 60L * 1000L;
                            } else if (rdb1Hour.isChecked()) {
                                milisecond = 60L * 60L * 1000L;
                            }

                            TavMobileManager.setReminderText(reminderTextEditText.getText().toString());
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, times.getTimeInMillis(), milisecond, pendingIntent);
                             TavMobileManager.displaytoastmessage(currentActivity,(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcı Eklendi" : "Reminder Added"), false);
                            updateButton(reminderSetOrDeleteButton);
                        }

                    } else {
                       

                        // An intent with the same target and request code matches the scheduled
                        // one, because PendingIntent matching ignores extras.
                        Intent myIntent = new Intent(currentActivity.getApplicationContext(), AlarmReceiver.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity.getApplicationContext(), 123456, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) currentActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

                        try {
                
                            alarmManager.cancel(pendingIntent);
                            // Cancelling the alarm stops it, and cancelling the PendingIntent
                            // removes it, so checkExistingReminder returns null afterwards and the
                            // button turns back to set.
                            pendingIntent.cancel();
                            // The photo belongs to the reminder, so it goes with it and the camera
                            // icon returns.
                            File file = new File(path);
                
                            if (file.exists()) {
                                file.delete();
                            }
                
                            if (addpictureImageView != null) {
                                addpictureImageView.setImageResource(R.drawable.icon_camera_white);
                            }

                            reminderTextEditText.setText("");
                            TavMobileManager.setReminderText(reminderTextEditText.getText().toString());
                            if (dateTextView != null) dateTextView.setText("");
                            if (timeTextView != null) timeTextView.setText("");
                            TavMobileManager.setReminderDateText("");
                            TavMobileManager.setReminderTimeText("");
                            TavMobileManager.displaytoastmessage(currentActivity,(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcı Silindi" : "Reminder Deleted"), false);
                            reminderText = "";

                        } catch (Exception e) {
                            
                        }

                        // Runs after the try block, so the label follows the real alarm state even
                        // if a step above failed.
                        updateButton(reminderSetOrDeleteButton);
                
                    }

                }
            });

        }

        updateButton(reminderSetOrDeleteButton);
        
          // Without a scheduled reminder the field is emptied, even when stored text was restored
          // above.
          if (checkExistingReminder() == null)
          reminderTextEditText.setText("");
            

    }
    
    /**
     * Picks tag and label from whether the reminder alarm exists, so the button always matches the
     * alarm.
     */
    private static void updateButton(Button b) {
        if (checkExistingReminder() == null) {
            b.setTag("set");
            b.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcıyı Ayarla" : "Reminder Set");
        } else {
            b.setTag("delete");
            b.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcıyı Sil" : "Reminder Delete");
        }
    }
    
    // Returns the scheduled reminder broadcast, or null when no reminder is set.
    private static PendingIntent checkExistingReminder() {
       // FLAG_NO_CREATE returns the existing PendingIntent for request code 123456 and
       // AlarmReceiver, or null; the extras added here do not affect the match. As a side effect
       // reminderText is refreshed from storage.
       Intent intent = new Intent(currentActivity.getApplicationContext(), AlarmReceiver.class);
       Bundle bundle = new Bundle();
       reminderText = TavMobileManager.getReminderText();
       bundle.putString(TavMobileManager.UDKEY_REMINDER_TEXT, reminderText);
       intent.putExtras(bundle);
       return PendingIntent.getBroadcast(currentActivity.getApplicationContext(), 123456, intent, PendingIntent.FLAG_NO_CREATE);
    }
    
    /**
     * Deletes a photo left without a reminder. With a reminder it shows the photo and switches the
     * button to delete. Failures are only logged.
     */
    private static void checkExistingPhoto() {
        
        File file;
        
        try {
           
            file= new File(path);
            
            if (file.exists()) {
               
                if (checkExistingReminder() == null) {
                   
                    file.delete();
                   
                }else if (addpictureImageView != null) {
                   
                    if (reminderSetOrDeleteButton != null) {
                        reminderSetOrDeleteButton.setTag("delete");
                        reminderSetOrDeleteButton.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcıyı Sil" : "Reminder Delete");
           
                    }

                    addpictureImageView.setImageDrawable(getResizedAndRotatedImage());
         
                }

            }

        } catch (Exception e) {
            
            e.printStackTrace();
            
        }
        
    }

    /**
     * inSampleSize 4 decodes each side at a quarter, a sixteenth of the pixels. The width is then
     * scaled to the screen width with the height unchanged, and the image turned 90 degrees. A
     * 4000 × 3000 photo decodes to 1000 × 750; on a 1080-pixel screen the scale is 1.08, giving
     * 1080 × 750, then 750 × 1080 after rotation.
     */
    private static BitmapDrawable getResizedAndRotatedImage() {
       
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int width = currentActivity.getWindowManager().getDefaultDisplay().getWidth();
        float scale = (float) width / (float) w;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, 1.0f);
        matrix.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return new BitmapDrawable(bitmap);
        
    }

    /**
     * From Android 6 (API 23) the camera grant is checked at run time. Granted goes straight to
     * takePhoto; otherwise the answer arrives in onRequestPermissionsResult under MY_REQUEST_CODE.
     * shouldShowRequestPermissionRationale is false both before the first ask and after the user
     * chose not to be asked again, so the settings hint shows in both cases.
     */
    private static void checksCameraPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (currentActivity.checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                takePhoto();

            } else {

                ActivityCompat.requestPermissions(currentActivity, new String[] {
                android.Manifest.permission.CAMERA
                }, MY_REQUEST_CODE);

                if (!currentActivity.shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                    TavMobileManager.displayCustomAlertDialog(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR") ? "BİLGİ" : "INFORMATION"), (TavMobileManager.getApplicationLanguage().equals("TR") ? "Devam etmek için ayarlar sayfasından kamera kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow camera access in settings."));

                }

            }

        } else {

            takePhoto();

        }
    }
    
    /**
     * Same pattern as the camera check, for storage, with request code 1; a false result means the
     * answer arrives later through onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (currentActivity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                Log.v("", "Permission is granted");
                return true;

            } else {

                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(currentActivity, new String[] {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);

                if (!currentActivity.shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    TavMobileManager.displayCustomAlertDialog(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR") ? "BİLGİ" : "INFORMATION"), (TavMobileManager.getApplicationLanguage().equals("TR") ? "Devam etmek için ayarlar sayfasından depolama kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow storage access in settings."));

                }

                return false;

            }

        } else {

            Log.v("", "Permission is granted");
            return true;

        }
    }

    /**
     * Returns true only when the camera grant already exists. Otherwise it asks with
     * AUGMENTED_REALITY_CAMERA_REQUEST_CODE and returns false, so callers open nothing this time.
     */
    public static boolean isCameraPermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (currentActivity.checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                Log.v("", "Permission is granted");
                return true;

            } else {

                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(currentActivity, new String[] {
                android.Manifest.permission.CAMERA
                }, AUGMENTED_REALITY_CAMERA_REQUEST_CODE);

                if (!currentActivity.shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {

                    TavMobileManager.displayCustomAlertDialog(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR") ? "BİLGİ" : "INFORMATION"), (TavMobileManager.getApplicationLanguage().equals("TR") ? "Devam etmek için ayarlar sayfasından kamera kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow camera access in settings."));

                }

                return false;

            }

        } else {

            Log.v("", "Permission is granted");
            return true;

        }
    }
    
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        
        // The profile photo's sheet asks through this activity, so its answers go on to the sheet.
        DialogFragment cameraDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("Custom Bottom Camera Dialog");
        if (cameraDialog != null) {
            cameraDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        
        switch (requestCode) {
          
            case MY_REQUEST_CODE:
                
                // A granted camera still needs the storage grant before the photo is taken;
                // without it the storage request goes out and no photo is taken now.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    
                    if (isStoragePermissionGranted()) {
                       
                        takePhoto();
                     
                    }
                    
                } else {
                   
                    TavMobileManager.displayCustomAlertDialog(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR") ? "BİLGİ" : "INFORMATION"), (TavMobileManager.getApplicationLanguage().equals("TR") ? "Devam etmek için ayarlar sayfasından kamera kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow camera access in settings."));
                   
                }
            
            break;        
        
        }
    
    }
    
    /**
     * One fixed name in the app's external pictures directory, so every page build and every
     * result finds the same photo.
     */
    private static File createImageFile() throws IOException {
       
        String imageFileName = "TavMobileCarPark";
        File storageDir = currentActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // One fixed file holds the car photo, so a later page build finds it again.
        File image = new File(storageDir, imageFileName + ".jpg");
        path = image.getAbsolutePath();
        return image;
    }
    
    /**
     * Shares the photo file through a FileProvider whose authority is the package name plus
     * ".my.package.name.provider", which must match the provider declared for the app. Write and
     * read grants go to every app that can handle ACTION_IMAGE_CAPTURE, since one of them is
     * picked at run time.
     */
    private static void takePhoto() {
       
        File photoFile = null;
       
        try {
            
            photoFile = createImageFile();
        
        } catch (IOException ex) {
           
            Log.e("exception : ", ex.getMessage());
            
        }
        
        if (photoFile != null) {
           
            Uri photoUri = FileProvider.getUriForFile(currentActivity, currentActivity.getApplicationContext().getPackageName() + ".my.package.name.provider", photoFile);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> resInfoList = currentActivity.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            
            // Let every camera app write the photo into the shared file.
            for (ResolveInfo resolveInfo : resInfoList) {
               
                String packageName = resolveInfo.activityInfo.packageName;
                currentActivity.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            
            }
            
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // EXTRA_OUTPUT makes the camera write the full image to the file at path. After the
            // TAKE_PHOTO_CODE result, setPhoto decodes that same path.
            currentActivity.startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);

        }

    }
    
    /**
     * Shows the photo the camera just wrote at path.
     */
    public void setPhoto() {
        
        if(addpictureImageView!=null){
            addpictureImageView.setImageDrawable(getResizedAndRotatedImage());
        }
        
        
    }
    
    /**
     * Reads the "SCAN_RESULT" extra of a scanner result into the reminder field.
     */
    public void setScanResult(Intent intent){
        
        if(reminderTextEditText!=null){
           reminderTextEditText.setText(intent.getStringExtra("SCAN_RESULT"));
        }
    }
    
    /**
     * Called from onActivityResult with the scanned text.
     */
    public void setScanResultData(String data){
        
        // A scan started away from the reminder page opens it, as the reminder notification does.
        if (whereisMyCarRelativeLayout.getVisibility() != View.VISIBLE) {
            visibleNotificationField();
            setReminderPage();
            SlideToAbove(ScreenType.screenTypeReminderPage);
        }
        if(reminderTextEditText != null){
            reminderTextEditText.setText(data);
        }
    }

    /**
     * Starts the pager on the central page once it has a layout.
     */
    private void initViews ()
	{
	snapPageWhenLayoutIsReady ( mVerticalPager, CENTRAL_PAGE_INDEX );
	}

    /**
     * The pager can snap only after it is measured, so the snap waits for the first global layout,
     * then removes the listener so later layouts do not snap back to the centre.
     */
    private void snapPageWhenLayoutIsReady ( final View pageView,
	    final int page )
	{
	pageView.getViewTreeObserver ().addOnGlobalLayoutListener (
		new ViewTreeObserver.OnGlobalLayoutListener ()
		    {
		    @Override
		    public void onGlobalLayout ()
			{
			mVerticalPager.snapToPage ( page, 1 );
			// the listener removal method was renamed in API 16
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
			    {
			    pageView.getViewTreeObserver ()
				    .removeGlobalOnLayoutListener ( this );
			    }
			else
			    {
			    removeGlobalOnLayoutListenerForJellyBean ( pageView );
			    }
			}

		    @TargetApi ( 16 )
		    private void removeGlobalOnLayoutListenerForJellyBean (
			    View view )
			{
			view.getViewTreeObserver ()
				.removeOnGlobalLayoutListener ( this );
			}
		    } );
	}

    /**
     * Handles notification intents while the activity is running. A beacon campaign opens its
     * address in WebViewActivity, flightTrack shows the followed flight with the pushed state,
     * campaign shows the advertisement dialog, and reminder opens the reminder page. Handled
     * extras are removed; setIntent is not called, so onResume still reads the launch intent.
     */
    @Override
    protected void onNewIntent ( Intent intent )
	{
	super.onNewIntent ( intent );

	if ( intent.getBooleanExtra ( "beaconCampaign", false ) )
	    {
	    final String urlString = intent.getStringExtra (
		    "beaconCampaignUrl" );
	    final String campaignName = intent.getStringExtra (
		    "beaconCampaignName" );

	    // An empty address is ignored, and the extras are then kept.
	    if ( urlString.length () > 0 )
		{
		intent.removeExtra ( "beaconCampaign" );
		intent.removeExtra ( "beaconCampaignName" );
		intent.removeExtra ( "beaconCampaignUrl" );
		Intent browserIntent = WebViewActivity.getIntent ( this,
			campaignName, urlString );
		// NEW_TASK is set on the intent that starts the browser screen.
		browserIntent
			.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
		startActivity ( browserIntent );

		}
	    }

	if ( intent.getBooleanExtra ( "flightTrack", false ) )
	    {
	    intent.removeExtra ( "flightTrack" );
	    String state = intent.getStringExtra ( "flightState" );
	    intent.removeExtra ( "flightState" );
	    if ( flightAlert != null )
		{
		setFlightInfoDetailContent ( flightAlert );
		// Expands only when collapsed, since the panel may already be open on another page.
		if ( isBottom == true )
		    {
		    SlideToAbove ( ScreenType.screenTypeFlightInfoPage );
		    }
		if ( flightinfoRemarkTextView != null )
		    {
		    // The pushed state replaces the stored remark on both the card and the bar, and
		    // changeRemark styles each by that state.
		    flightinfoRemarkTextView.setText ( state );
		    TavMobileManager.changeRemark ( flightinfoRemarkTextView,
			    state );
		    }
		if ( notificationFlightStatusTextView != null )
		    {
		    notificationFlightStatusTextView.setText ( state );
		    TavMobileManager.changeRemark (
			    notificationFlightStatusTextView, state );
		    }
		}
	    }

	if ( intent.getBooleanExtra ( "campaign", false ) )
	    {
	    int advertisementID = intent.getIntExtra ( "advertisementID", 0 );
	    // A missing ID reads as 0, and nothing is shown in that case.
	    if ( advertisementID != 0 )
		{
		intent.removeExtra ( "campaign" );
		intent.removeExtra ( "advertisementID" );
		TavMobileManager.displayNotificationDialog ( currentActivity,
			TavMobileManager
				.getAdvertisementByBeaconAdvertisementID ( advertisementID ) );
		}

	    }
	if ( intent.getBooleanExtra ( "reminder", false ) )
	    {
	    visibleNotificationField ();
	    setReminderPage ();
	    SlideToAbove ( ScreenType.screenTypeReminderPage );
	    }
	}

    /**
     * Expands the bar over 400 ms from 40 dp to the screen height. Only when the animation ends
     * does it reveal the requested panel and set the title. It never hides panels; SlideToDown
     * hides them all, so moving between panels goes through a collapse.
     */
    public static void SlideToAbove (final ScreenType displayView )
	{
	isBottom = false;
	// With a 1920-pixel screen at density 3, 40 dp is 120 pixels, so topMargin is 1800.
	final float topMargin = TavMobileManager.getScreenHeight ()
		- TavMobileManager
			.getDips ( 40, TavMobileManager
				.getTavMobileActivity () );
	final int firstHiddenNotifierMenuRelativeLayoutHeight = TavMobileManager
		.getDips ( 40, TavMobileManager.getTavMobileActivity () );

	Animation a = new Animation ()
	    {
	    @Override
	    protected void applyTransformation ( float interpolatedTime,
		    Transformation t )
		{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hiddenNotifierMenuRelativeLayout
			.getLayoutParams ();

		// The height grows from 0 + 120 = 120 at the start to 1800 + 120 = 1920 at the end in that
		// example.
		params.height = (int) (topMargin * interpolatedTime)
			+ firstHiddenNotifierMenuRelativeLayoutHeight;
		hiddenNotifierMenuRelativeLayout.setLayoutParams ( params );
		}
	    };
	a.setDuration ( 400 ); // in ms
	hiddenNotifierMenuRelativeLayout.startAnimation ( a );
	a.setAnimationListener ( new Animation.AnimationListener ()
	    {

	    @Override
	    public void onAnimationStart ( Animation arg0 )
		{
		hiddenNotifierMenuRelativeLayout
			.setBackgroundResource ( R.drawable.notification_bar_back );
		}

	    @Override
	    public void onAnimationRepeat ( Animation arg0 )
		{

		}

	    @Override
	    public void onAnimationEnd ( Animation arg0 )
		{
		// Full opacity while expanded; SlideToDown sets 0.8 when collapsed.
		hiddenNotifierMenuRelativeLayout.setAlpha ( 1f );
		notifiermenuImageView.setAlpha ( 1f );
		llNotifierBoard_Flight.setAlpha ( 1f );
		hiddenNotifierMenuRelativeLayout.clearAnimation ();

		// The title is hidden and the flight row shown by default; with no followed flight that is
		// flipped below.
		staticPageTitleTextView.setVisibility ( View.GONE );
		llNotifierBoard_Flight.setVisibility ( View.VISIBLE );

		if ( displayView == ScreenType.screenTypeStaticPage )
		    {
		    staticpageDetailRelativeLayout.setVisibility ( View.VISIBLE );
		    }
		else if ( displayView == ScreenType.screenTypeSettingsPage )
		    {
		    settingsRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "TAV MOBILE"
			    : "TAV MOBILE" );
		    }
		else if ( displayView == ScreenType.screenTypeCurrencyPage )
		    {
		    currencyRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeMapPage )
		    {
		    mapRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeReminderPage )
		    {
		    whereisMyCarRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeCarParkStatusPage )
		    {
		    carParkStatusRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeCarParkCalculatorPage )
		    {
		    carParkCalculatorRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }

		else if ( displayView == ScreenType.screenTypeAugmentedRealityPage )
		    {
		    augmentedRealityRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeFlightTrackPage )
		    {
		    flightTrackRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeTranslatorPage )
		    {
		    translatorRelativeLayout.setVisibility ( View.VISIBLE );
		    staticPageTitleTextView.setText ( TavMobileManager
			    .getApplicationLanguage ().equals ( "TR" ) ? "ARAÇLAR"
			    : "TOOLS" );
		    }
		else if ( displayView == ScreenType.screenTypeOthersPage )
		    {
		    othersRelativeLayout.setVisibility ( View.VISIBLE );
		    }
		else if ( displayView == ScreenType.screenTypeFlightInfoPage )
		    {
		    flightinfodetailRelativeLayout
			    .setVisibility ( View.VISIBLE );
		    }
		// Without a followed flight the title takes the flight row's place.
		if ( flightAlert == null )
		    {
		    staticPageTitleTextView.setVisibility ( View.VISIBLE );
		    llNotifierBoard_Flight.setVisibility ( View.INVISIBLE );
		    }
		activeDisplayView = displayView;

		notifiermenuImageView
			.setImageResource ( R.drawable.phone_sidemenu_down_arrow );
		notifiermenuImageView.setColorFilter ( TavMobileManager
			.getSelectedAirport ().getRGBCode () );
		// During the guided tour, the next step points at the flight track button or the add-alert
		// button, depending on isPreviousClicked.
		if ( TavMobileManager.showcaseView != null
			&& TavMobileManager.checkIsInitialView () )
		    {
		    if ( TavMobileManager.isPreviousClicked )
			{
			highLightButton ( R.id.flightTrackButtonImageView );
			TavMobileManager.showcaseView
				.setShowcase (
					new ViewTarget (
						flightTrackButtonImageView ),
					true );
			TavMobileManager.showcaseView
				.setStyle ( R.style.TAVCustomShowcaseTheme );
			TavMobileManager.showcaseView
				.setContentTitle ( TavMobileManager
					.getApplicationLanguage ().equals (
						"TR" ) ? "UÇUŞ İZLEME: "
					: "FLIGHT TRACK: " );
			TavMobileManager.showcaseView
				.setContentText ( TavMobileManager
					.getApplicationLanguage ().equals (
						"TR" ) ? "Herhangi bir uçuş ile alakalı gerçek zamanlı bilgi alabilirsiniz."
					: "You can only use this feature for departing flights." );
			}
		    else
			{
			TavMobileManager.showcaseView.setShowcase (
				new ViewTarget ( addFlightAlertTextView ),
				true );
			TavMobileManager.showcaseView
				.setStyle ( R.style.TAVCustomShowcaseTheme );
			TavMobileManager.showcaseView
				.setContentTitle ( TavMobileManager
					.getApplicationLanguage ().equals (
						"TR" ) ? "UÇUŞ DURUMU: "
					: "FLIGHT ALERT: " );
			TavMobileManager.showcaseView
				.setContentText ( TavMobileManager
					.getApplicationLanguage ().equals (
						"TR" ) ? "Uçuşunuz ile ilgili son durumu bu butona basarak öğrenebilirsiniz."
					: "You can receive push notifications about the latest changes regarding your flight." );
			}
		    }

		}

	    });

	}

    /**
     * Hides every panel at once, then shrinks the bar from full height back to 40 dp over 400 ms.
     */
    public static void SlideToDown ()
	{
	isBottom = true;
	final int topMargin = TavMobileManager.getScreenHeight ()
		- TavMobileManager
			.getDips ( 40, TavMobileManager
				.getTavMobileActivity () );
	final int firstHiddenNotifierMenuRelativeLayoutHeight = TavMobileManager
		.getDips ( 40, TavMobileManager.getTavMobileActivity () );

	staticpageDetailRelativeLayout.setVisibility ( View.GONE );
	flightinfodetailRelativeLayout.setVisibility ( View.GONE );
	settingsRelativeLayout.setVisibility ( View.GONE );
	currencyRelativeLayout.setVisibility ( View.GONE );
	mapRelativeLayout.setVisibility ( View.GONE );
	whereisMyCarRelativeLayout.setVisibility ( View.GONE );
	carParkStatusRelativeLayout.setVisibility ( View.GONE );
	carParkCalculatorRelativeLayout.setVisibility ( View.GONE );
	augmentedRealityRelativeLayout.setVisibility ( View.GONE );
	flightTrackRelativeLayout.setVisibility ( View.GONE );
	translatorRelativeLayout.setVisibility ( View.GONE );
	othersRelativeLayout.setVisibility ( View.GONE );
	staticPageTitleTextView.setVisibility ( View.GONE );
	llNotifierBoard_Flight.setVisibility ( View.VISIBLE );
	staticPageTitleTextView.setText ( "" );
	Animation a = new Animation ()
	    {
	    @Override
	    protected void applyTransformation ( float interpolatedTime,
		    Transformation t )
		{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hiddenNotifierMenuRelativeLayout
			.getLayoutParams ();

		// In the example above the height goes from 120 + 1800 = 1920 at the start to 120 + 1800 −
		// 1800 = 120 at the end.
		params.height = firstHiddenNotifierMenuRelativeLayoutHeight
			+ topMargin - (int) (topMargin * interpolatedTime);
		hiddenNotifierMenuRelativeLayout.setLayoutParams ( params );
		}
	    };

	a.setDuration ( 400 ); // in ms
	hiddenNotifierMenuRelativeLayout.startAnimation ( a );
	a.setAnimationListener ( new Animation.AnimationListener ()
	    {

	    @Override
	    public void onAnimationStart ( Animation arg0 )
		{
		hiddenNotifierMenuRelativeLayout
			.setBackgroundResource ( R.drawable.notification_bar_back );
		}

	    @Override
	    public void onAnimationRepeat ( Animation arg0 )
		{
		}

	    @Override
	    public void onAnimationEnd ( Animation arg0 )
		{
		hiddenNotifierMenuRelativeLayout.setAlpha ( 0.8f );
		notifiermenuImageView.setAlpha ( 0.8f );
		llNotifierBoard_Flight.setAlpha ( 0.8f );
		hiddenNotifierMenuRelativeLayout.clearAnimation ();

		// The collapsed bar stays visible only while a flight is followed.
		if ( flightAlert == null )
		    {
		    hiddenNotifierMenuRelativeLayout.setVisibility ( View.GONE );
		    }
		else
		    {
		    hiddenNotifierMenuRelativeLayout
			    .setVisibility ( View.VISIBLE );
		    }
		notifiermenuImageView
			.setImageResource ( R.drawable.phone_sidemenu_up_arrow );
		notifiermenuImageView.setColorFilter ( TavMobileManager
			.getSelectedAirport ().getRGBCode () );

		if ( TavMobileManager.showcaseView != null
			&& TavMobileManager.checkIsInitialView () )
		    {
		    // When the tour counter in HomeFragment is 11, the next step points at the guide
		    // label.
		    if ( HomeFragment.counter == 11 )
			{
			TavMobileManager.showcaseView
				.setShowcase (
					new ViewTarget (
						HomeFragment.guidelabelTextView ),
					true );
			TavMobileManager.showcaseView
				.setStyle ( R.style.TAVCustomShowcaseTheme );
			TavMobileManager.showcaseView
				.setContentTitle ( TavMobileManager
					.getApplicationLanguage ().equals (
						"TR" ) ? "REHBER: "
					: "GUIDE: " );
			TavMobileManager.showcaseView
				.setContentText ( TavMobileManager
					.getApplicationLanguage ().equals (
						"TR" ) ? "Seçili havalimanı ile ilişkili tüm rehbersel içeriklere sağdan sola sürükleyerek ve ilgili başlıklara  tıklayarak  erişebilirsiniz."
					: "You can access guidance information about the selected airport by swiping to the left and clicking here." );
			}
		    }

		}

	    });

	}

    /**
     * Registers the background's sensors and the event bus, then handles the extras of the launch
     * intent as onNewIntent does for later ones. Here a flightTrack extra always expands the
     * panel, and the reminder extra is removed once handled.
     */
    @Override
    protected void onResume ()
	{
	super.onResume ();

	TavMobileApplication.activityResumed ();

	if ( (mBackground != null) )
	    {
	    mBackground.registerSensorManager ();
	    }
	// Registered here and unregistered in onPause, so bus events arrive only while the screen is
	// in front.
	EventBus.getInstance ().register ( this );

	if ( getIntent ().getBooleanExtra ( "flightTrack", false ) )
	    {
	    getIntent ().removeExtra ( "flightTrack" );
	    String state = getIntent ().getStringExtra ( "flightState" );
	    getIntent ().removeExtra ( "flightState" );
	    if ( flightAlert != null )
		{
		setFlightInfoDetailContent ( flightAlert );
		SlideToAbove ( ScreenType.screenTypeFlightInfoPage );
		if ( flightinfoRemarkTextView != null )
		    {
		    flightinfoRemarkTextView.setText ( state );
		    TavMobileManager.changeRemark ( flightinfoRemarkTextView,
			    state );
		    }
		if ( notificationFlightStatusTextView != null )
		    {
		    notificationFlightStatusTextView.setText ( state );
		    TavMobileManager.changeRemark (
			    notificationFlightStatusTextView, state );
		    }
		}
	    }
	if ( getIntent ().getBooleanExtra ( "campaign", false ) )
	    {
	    int advertisementID = getIntent ().getIntExtra (
		    "advertisementID", 0 );
	    if ( advertisementID != 0 )
		{
		getIntent ().removeExtra ( "campaign" );
		getIntent ().removeExtra ( "advertisementID" );
		TavMobileManager.displayNotificationDialog ( currentActivity,
			TavMobileManager
				.getAdvertisementByBeaconAdvertisementID ( advertisementID ) );
		}
	    }
	if ( getIntent ().getBooleanExtra ( "reminder", false ) )
	    {
	    getIntent ().removeExtra ( "reminder" );
	    visibleNotificationField ();
	    setReminderPage ();
	    SlideToAbove ( ScreenType.screenTypeReminderPage );
	    }

	if ( getIntent ().getBooleanExtra ( "beaconCampaign", false ) )
	    {
	    final String urlString = getIntent ().getStringExtra (
		    "beaconCampaignUrl" );
	    final String campaignName = getIntent ().getStringExtra (
		    "beaconCampaignName" );

	    if ( urlString.length () > 0 )
		{
		getIntent ().removeExtra ( "beaconCampaign" );
		getIntent ().removeExtra ( "beaconCampaignName" );
		getIntent ().removeExtra ( "beaconCampaignUrl" );
		Intent browserIntent = WebViewActivity.getIntent ( this,
			campaignName, urlString );
		browserIntent
			.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
		startActivity ( browserIntent );

		}
	    }
	}

    @Override
    protected void onStop ()
	{
	super.onStop ();
	}

    @Override
    public void onWindowFocusChanged ( boolean hasFocus )
	{
	super.onWindowFocusChanged ( hasFocus );
	}

    /**
     * The resumed flag, the sensors and the bus are released before the superclass pause, the
     * reverse of onResume.
     */
    @Override
    protected void onPause ()
	{
	TavMobileApplication.activityPaused ();

	if ( (mBackground != null) )
	    {
	    mBackground.unregisterSensorManager ();
	    }
	EventBus.getInstance ().unregister ( this );
	super.onPause ();
	}

    /**
     * snapToPage with 300; from page 2 this moves to page 1.
     */
    public static void moveUp ()
	{
	mVerticalPager.snapToPage ( mVerticalPager.getCurrentPage () - 1, 300 );
	}

    public static void moveCenter ()
	{
	mVerticalPager.snapToPage ( CENTRAL_PAGE_INDEX, 300 );
	}

    public static void moveBottom ()
	{
	mVerticalPager.snapToPage ( mVerticalPager.getCurrentPage () + 1, 300 );
	}

    /**
     * Asks whether the cached file has a newer version than shownPageLocationID.
     * useLocalVersionForFirstUpdateTest is passed in the progress-dialog position, and every call
     * shown passes false.
     */
    private static void checkUpdatedDataForShownPage (
	    final String cachedDataFilename, final int shownPageLocationID,
	    boolean useLocalVersionForFirstUpdateTest )
	{
	CheckVersionHttpTask checkTask = new CheckVersionHttpTask (
		currentActivity, cachedDataFilename, shownPageLocationID );

	checkTask.setCurrentActivity ( currentActivity );
	checkTask.setIsFlightInfoParser ( false );
	checkTask.setIsXMLParser ( false );
	checkTask.start (
		currentActivity,
		currentTaskObserver,
		useLocalVersionForFirstUpdateTest,
		TavMobileManager.getApplicationLanguage ().equals ( "TR" ) ? "Yükleniyor..."
			: "Loading...", "", false );
	}

    /**
     * The bus finds this method by its annotation and its PageChangedEvent parameter; the method
     * name plays no part. Vertical paging is on only when the page reports vertical neighbours.
     */
    @Subscribe
    public void onLocationChanged ( PageChangedEvent event )
	{
	mVerticalPager.setPagingEnabled ( event.hasVerticalNeighbors () );
	}

 
  /**
   * Refreshes the bar from flightAlert and, when asked, the background. The gate shows "---" when
   * empty or the text "null". A flight with IATA "XX", number "123" and an empty gate shows "XX
   * 123" and "---"; with no followed flight every field is blank and the gate label hidden.
   */
  public static void changeNotificationFields(Activity activity, boolean isChangeBackground)
  {
    // The plane icon is the arrival one only for the exact leg "ARRIVAL"; every other value gets
    // the departure icon.
    if ((notificationFlightPlaneImageView != null) && (flightAlert != null)) {
      if (flightAlert.getFlightLeg().equals("ARRIVAL")) {
        notificationFlightPlaneImageView.setImageResource(R.drawable.icon_plane_arrival);

        notificationFlightPlaneImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      } else {
        notificationFlightPlaneImageView.setImageResource(R.drawable.icon_plane_destination);

        notificationFlightPlaneImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      }
      notificationFlightPlaneImageView.setVisibility(View.VISIBLE);
    } else if (notificationFlightPlaneImageView != null) {
      notificationFlightPlaneImageView.setVisibility(View.GONE);
    }

    if ((notifiermenuRefreshImageView != null) && (flightAlert != null)) {
      notifiermenuRefreshImageView.setImageResource(R.drawable.icon_refresh);
      notifiermenuRefreshImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      notifiermenuRefreshImageView.setVisibility(View.VISIBLE);
    }
    else if (notifiermenuRefreshImageView != null) {
      notifiermenuRefreshImageView.setVisibility(View.GONE);
    }

    if (isChangeBackground)
    {
      // The saved background is used when TavMobileManager reports it exists for the selected
      // airport; otherwise the bundled image for the airport code is shown.
      backgroundImageFile = TavMobileManager.getBackgroundFilePath();

      if (TavMobileManager.isSelectedAirportBackgroundExists())
      {
        if (mBackground != null)
        {
          Bitmap bmp = BitmapFactory.decodeFile(backgroundImageFile.getAbsolutePath());

          mBackground.setImageBitmap(bmp);
        }
      }
      else {
        setBackgroundDefaultImage();
      }

      if (mBackground != null) {
        mBackground.setParallaxIntensity(1.2F);
      }
      if (mBackground != null) {
        mBackground.setAlpha(230);
      }

    }

    if (notifiermenuImageView != null)
    {
      // The arrow points up while collapsed and down while expanded.
      if (isBottom) {
        notifiermenuImageView.setImageResource(R.drawable.phone_sidemenu_up_arrow);
        notifiermenuImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      }
      else {
        notifiermenuImageView.setImageResource(R.drawable.phone_sidemenu_down_arrow);
        notifiermenuImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      }

    }

    if (notificationFlightCodeTextView != null) {
      notificationFlightCodeTextView.setText(flightAlert == null ? "" : 
        new StringBuilder(String.valueOf(flightAlert.getAirlineIata())).append(" ").append(flightAlert.getFlightNumber()).toString());
    }

    if (notificationFlightGateTextView != null) {
      notificationFlightGateTextView.setText(flightAlert == null ? "" : 
        flightAlert.getGate().length() > 0 ? 
        flightAlert.getGate().equals("null") ? "---" : 
        flightAlert.getGate() : "---");
    }

    if (notificationFlightGateLabelTextView != null) {
      notificationFlightGateLabelTextView.setVisibility(flightAlert == null ? View.GONE : View.VISIBLE);
    }

    if (notificationFlightStatusTextView != null)
    {
      notificationFlightStatusTextView.setText(flightAlert == null ? "" : 
        TavMobileManager.getApplicationLanguage().equals("TR") ? flightAlert.getRemarknTr() : flightAlert.getRemarknEn());

      // The English remark picks the style, whichever language was shown.
      if (flightAlert != null)
        TavMobileManager.changeRemark(notificationFlightStatusTextView, flightAlert.getRemarknEn());
    }
  }

  /**
   * Picks a bundled background by airport code; an unlisted code leaves the current image in
   * place.
   */
  private static void setBackgroundDefaultImage()
  {
    if (TavMobileManager.getSelectedAirport().getCode().equals("IST")) {
      mBackground.setImageResource(R.drawable.background_ist);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("ADB")) {
      mBackground.setImageResource(R.drawable.background_adb);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("BJV")) {
      mBackground.setImageResource(R.drawable.background_bjv);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("BUS")) {
      mBackground.setImageResource(R.drawable.background_bus);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("ESB")) {
      mBackground.setImageResource(R.drawable.background_esb);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("GZP")) {
      mBackground.setImageResource(R.drawable.background_gzp);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("MIR")) {
      mBackground.setImageResource(R.drawable.background_mir);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("NBE")) {
      mBackground.setImageResource(R.drawable.background_nbe);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("OHD")) {
      mBackground.setImageResource(R.drawable.background_ohd);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("SKP")) {
      mBackground.setImageResource(R.drawable.background_skp);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("TBS")) {
      mBackground.setImageResource(R.drawable.background_tbs);
    }
    else if (TavMobileManager.getSelectedAirport().getCode().equals("MED")) {
      mBackground.setImageResource(R.drawable.background_med);
    }
  }

  public static void hideKeyboard(Activity activity)
  {
    if (activity != null) {
      // Nothing happens when no view has focus, because the window token comes from the focused
      // view.
      InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

      if ((activity.getCurrentFocus() != null) && (inputManager != null)) {
        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

        inputManager.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
      }
    }
  }

  /**
   * Checks in this order: end the guided tour, collapse an open panel, return from outer pager
   * page 0 or 2 to the centre, move the inner pager from its first or last page to the middle, and
   * only then ask for a second press within 2 seconds to leave.
   */
  public void onBackPressed()
  {
    if (TavMobileManager.checkIsInitialView()) {
      TavMobileManager.setInitialView(false);
      TavMobileManager.showcaseView.hide();
      TavMobileManager.showcaseView = null;
      // The campaign hint may follow the end of the tour.
      displayCampaingMessage();
    }
    else if (!isBottom) {
      SlideToDown();
    }
    else if (mVerticalPager.getCurrentPage() == 0) {
      moveBottom();
    }
    else if (mVerticalPager.getCurrentPage() == 2) {
      moveUp();
    }
    else if ((CentralCompositeFragment.getSmartViewPager() != null) && (CentralCompositeFragment.getSmartViewPager().getCurrentItem() == 0)) {
      CentralCompositeFragment.moveNext();
    }
    else if ((CentralCompositeFragment.getSmartViewPager() != null) && (CentralCompositeFragment.getSmartViewPager().getCurrentItem() == 2)) {
      CentralCompositeFragment.movePrevious();
    }
    else if (this.doubleBackToExitPressedOnce) {
      super.onBackPressed();
    } else {
      this.doubleBackToExitPressedOnce = true;
      TavMobileManager.displaytoastmessage(currentActivity, 
        TavMobileManager.getApplicationLanguage().equals("TR") ? "\u00c7\u0131kmak i\u00e7in tekrar geri tu\u015funa bas\u0131n\u0131z" : "Please click back again to exit", false);

      // Clears the flag after 2000 ms, so only a second press inside that window leaves.
      new Handler().postDelayed(new Runnable()
      {
        public void run() {
          MainActivity.this.doubleBackToExitPressedOnce = false;
        }
      }
      , 2000L);
    }

  }

  /**
   * Shown once, only while campaigns are off; the first-view flag is cleared so it never repeats.
   */
  public static void displayCampaingMessage()
  {
    if (!TavMobileManager.checkIsAdvertisementActive()) {
      if (TavMobileManager.checkIsFirstView())
      {
        TavMobileManager.setIsFirstView(false);

        TavMobileManager.displayCustomAlertDialog(currentActivity, 
          TavMobileManager.getApplicationLanguage().equals("TR") ? "B\u0130LG\u0130" : "INFORMATION", 
          TavMobileManager.getApplicationLanguage().equals("TR") ? "\u00d6zel f\u0131rsat ve kampanyalarla ilgili anl\u0131k bildirim almak  istiyorsan\u0131z Ayarlar sayfas\u0131ndan Kampanyalar mod\u00fcl\u00fcn\u00fc aktif hale getiriniz." : "If you wish to receive push notifications about special offers using our application, you must activate the 'campaign' module on the settings page.");
      }
    }
  }

  /**
   * Shows the bar, so a panel can open even when no flight is followed.
   */
  public static void visibleNotificationField()
  {
    if (hiddenNotifierMenuRelativeLayout != null)
      hiddenNotifierMenuRelativeLayout.setVisibility(View.VISIBLE);
  }

 
 
  /**
   * Writes "FLIGHT NUMBER: XX 123" or its Turkish form as the title, then opens the flight tab.
   */
  public static void setFlightInfoDetailContent(Flight currentFlight)
  {
    staticPageTitleTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "U\u00c7U\u015e NUMARASI: " + currentFlight.getAirlineIata() + " " + currentFlight.getFlightNumber() : 
      "FLIGHT NUMBER: " + currentFlight.getAirlineIata() + " " + currentFlight.getFlightNumber());

    setBottomButtons(R.id.flightButtonImageView, currentFlight);
  }

  /**
   * Rebuilds the five-tab flight panel on every call: binds views, resets icons to white, hides
   * all tab contents, wires each tab to call this method again with its own id, then shows and
   * tints only the chosen tab. A tab click therefore reruns the whole setup with that tab's id.
   */
  private static void setBottomButtons(int menuID, final Flight currentFlight)
  {
    progress_bar = (ProgressBar)currentActivity.findViewById(R.id.progress_bar);
    txtWeather_cityName = (TextView)currentActivity.findViewById(R.id.txtWeather_cityName);
    flightTrackProgressBar = (ProgressBar)currentActivity.findViewById(R.id.flightTrackProgressBar);
    txtWeather_temperature = (TextView)currentActivity.findViewById(R.id.txtWeather_temperature);
    txtWeather_temperatureDesc = (TextView)currentActivity.findViewById(R.id.txtWeather_temperatureDesc);
    flightTrackInfoTextView = (TextView)currentActivity.findViewById(R.id.flightTrackInfoTextView);
    txtWeather_low = (TextView)currentActivity.findViewById(R.id.txtWeather_low);
    txtWeather_high = (TextView)currentActivity.findViewById(R.id.txtWeather_high);
    imgWeather_icon = (ImageView)currentActivity.findViewById(R.id.imgWeather_icon);
    txtWeather_sunset = (TextView)currentActivity.findViewById(R.id.txtWeather_sunset);
    txtWeather_sunrise = (TextView)currentActivity.findViewById(R.id.txtWeather_sunrise);
    txtWeather_temperatureShortDesc = (TextView)currentActivity.findViewById(R.id.txtWeather_temperatureShortDesc);
    txtWeather_sunsetDesc = (TextView)currentActivity.findViewById(R.id.txtWeather_sunsetDesc);
    txtWeather_sunriseDesc = (TextView)currentActivity.findViewById(R.id.txtWeather_sunriseDesc);
    txtWeather_lowDesc = (TextView)currentActivity.findViewById(R.id.txtWeather_lowDesc);
    txtWeather_highDesc = (TextView)currentActivity.findViewById(R.id.txtWeather_highDesc);

    txtWeather_lowDesc.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "D\u00fc\u015f\u00fck" : "Low");
    txtWeather_highDesc.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Y\u00fcksek" : "High");

    txtWeather_sunsetDesc.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "G\u00fcn Bat\u0131m\u0131" : "Sunset");
    txtWeather_sunriseDesc.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "G\u00fcn Do\u011fu\u015fu" : "Sunrise");

    if (currentFlight != null) {
      // With a gate, five buttons at weight 0.2 fill the row, because 5 × 0.2 = 1.0. Without one,
      // the augmented-reality button is GONE and the remaining four take 0.25 each, again 1.0 in
      // total. Width 0 with a wrapped height lets the weight set the width.
      if (currentFlight.getGate().length() > 0) {
        augmentedRealityButtonRelativeLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.weight = 0.2F;
        layoutParams.gravity = Gravity.CENTER;

        imageinfoButtonRelativeLayout.setLayoutParams(layoutParams);
        flightButtonRelativeLayout.setLayoutParams(layoutParams);
        weatherButtonRelativeLayout.setLayoutParams(layoutParams);
        augmentedRealityButtonRelativeLayout.setLayoutParams(layoutParams);
        flightTrackButtonRelativeLayout.setLayoutParams(layoutParams);
      }
      else {
        augmentedRealityButtonRelativeLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.weight = 0.25F;
        layoutParams.gravity = Gravity.CENTER;

        imageinfoButtonRelativeLayout.setLayoutParams(layoutParams);
        flightButtonRelativeLayout.setLayoutParams(layoutParams);
        weatherButtonRelativeLayout.setLayoutParams(layoutParams);
        augmentedRealityButtonRelativeLayout.setLayoutParams(layoutParams);
        flightTrackButtonRelativeLayout.setLayoutParams(layoutParams);
      }
    }

    // Hidden on every call; setWeatherDetail and setDynamicFlightTrack show them again while their
    // requests run.
    progress_bar.setVisibility(View.GONE);
    flightTrackProgressBar.setVisibility(View.GONE);

    flightButtonImageView.setImageResource(R.drawable.icon_flight_info);
    // White is the colour of an unselected tab. The selected tab is
    // re-tinted with the airport colour in the switch.
    flightButtonImageView.setColorFilter(Color.WHITE);

    weatherButtonImageView.setImageResource(R.drawable.icon_weather_white);
    weatherButtonImageView.setColorFilter(Color.WHITE);

    infoButtonImageView.setImageResource(R.drawable.icon_info_white);
    infoButtonImageView.setColorFilter(Color.WHITE);

    augmentedRealityButtonImageView.setImageResource(R.drawable.icon_augmented);
    augmentedRealityButtonImageView.setColorFilter(Color.WHITE);

    flightTrackInfoTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Se\u00e7ti\u011finiz u\u00e7u\u015f ile alakal\u0131 detaylar\u0131 harita \u00fczerinden takip edebilirsiniz. Bu \u00f6zellik ger\u00e7ek zamanl\u0131 \u00e7al\u0131\u015fmaktad\u0131r. Bundan dolay\u0131 internet ba\u011flant\u0131n\u0131z\u0131n oldu\u011fundan emin olunuz." : "This application runs in real time online, so check that your mobile device is connected to the Internet.");

    // Flight tracking is only available for departures; other flights get a greyed-out icon
    if ((currentFlight.getFlightLeg() == null) || (!currentFlight.getFlightLeg().equals("DEPARTURE"))) {
      flightTrackButtonImageView.setImageResource(R.drawable.icon_flighttrack);
      flightTrackButtonImageView.setColorFilter(Color.GRAY);
    } else {
      flightTrackButtonImageView.setImageResource(R.drawable.icon_flighttrack);

      flightTrackButtonImageView.setColorFilter(Color.WHITE);
    }

    // All contents are hidden, and the switch below shows only the chosen one.
    dynamicflightInfoRelativeLayout.setVisibility(View.GONE);
    dynamicWeatherLinearLayout.setVisibility(View.GONE);
    dynamicInfoLinearLayout.setVisibility(View.GONE);
    dynamicAugmentedRealityLinearLayout.setVisibility(View.GONE);
    dynamicFlightTrackLinearLayout.setVisibility(View.GONE);

    flightButtonImageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MainActivity.setBottomButtons(R.id.flightButtonImageView, currentFlight);
      }
    });
    weatherButtonImageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MainActivity.setBottomButtons(R.id.weatherButtonImageView, currentFlight);
      }
    });
    infoButtonImageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MainActivity.setBottomButtons(R.id.infoButtonImageView, currentFlight);
      }
    });

    augmentedRealityButtonImageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // A flight without a gate has nothing to point the camera at, so a toast explains instead.
        if ((currentFlight == null) || (currentFlight.getGate().length() <= 0)) {
          TavMobileManager.displaytoastmessage(MainActivity.currentActivity, 
            MainActivity.currentActivity.getString(R.string.thisflightdonthavegatenumber), false);
        }
        else {
          MainActivity.setBottomButtons(R.id.augmentedRealityButtonImageView, currentFlight);
        }
      }
    });
    flightTrackButtonImageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Only departures open the track; other legs get a toast.
        if ((currentFlight.getFlightLeg() != null) && (currentFlight.getFlightLeg().equals("DEPARTURE")))
        {
          MainActivity.setBottomButtons(R.id.flightTrackButtonImageView, currentFlight);
        }
        else
          TavMobileManager.displaytoastmessage(MainActivity.currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Bu \u00f6zellik sadece gidi\u015f u\u00e7u\u015flar\u0131 i\u00e7in \u00e7al\u0131\u015fmaktad\u0131r!" : "You can only use this feature for departing flights!", false);
      }
    });
    // Each case loads its data, shows its content and tints its icon; an id with no case leaves
    // every tab hidden.
    switch (menuID) {
    case R.id.infoButtonImageView:
      setDynamicInfo(currentFlight);
      dynamicInfoLinearLayout.setVisibility(View.VISIBLE);
      infoButtonImageView.setImageResource(R.drawable.icon_info_white);
      infoButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      break;
    case R.id.weatherButtonImageView:
      setWeatherDetail(currentFlight);
      dynamicWeatherLinearLayout.setVisibility(View.VISIBLE);
      weatherButtonImageView.setImageResource(R.drawable.icon_weather_white);
      weatherButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      break;
    case R.id.flightButtonImageView:
      setDynamicFlightInfo(currentFlight);
      dynamicflightInfoRelativeLayout.setVisibility(View.VISIBLE);
      flightButtonImageView.setImageResource(R.drawable.icon_flight_info);
      flightButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      break;
    case R.id.augmentedRealityButtonImageView:
      setAugmentedRealityData(currentFlight);
      dynamicAugmentedRealityLinearLayout.setVisibility(View.VISIBLE);
      augmentedRealityButtonImageView.setImageResource(R.drawable.icon_augmented);
      augmentedRealityButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
      break;
    case R.id.flightTrackButtonImageView:
      setDynamicFlightTrack(currentFlight);
      dynamicFlightTrackLinearLayout.setVisibility(View.VISIBLE);
      flightTrackButtonImageView.setImageResource(R.drawable.icon_flighttrack);
      flightTrackButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
    }
  }
    
    // Resets every tab button to white, then tints the selected one with the airport colour
    public static void highLightButton(int selectedId) {
    	
	   		flightButtonImageView.setImageResource(R.drawable.icon_flight_info);
	    	flightButtonImageView.setColorFilter(Color.WHITE);
	    	
	    	weatherButtonImageView.setImageResource(R.drawable.icon_weather_white);
	    	weatherButtonImageView.setColorFilter(Color.WHITE);
	    	
	    	infoButtonImageView.setImageResource(R.drawable.icon_info_white);
	    	infoButtonImageView.setColorFilter(Color.WHITE);
	    	
	    	augmentedRealityButtonImageView.setImageResource(R.drawable.icon_augmented);
	    	augmentedRealityButtonImageView.setColorFilter(Color.WHITE);
	    	
	    	flightTrackButtonImageView.setImageResource(R.drawable.icon_flighttrack);
	    	flightTrackButtonImageView.setColorFilter(Color.WHITE);
	    	
			switch (selectedId) {
			case R.id.flightButtonImageView:
		    	flightButtonImageView.setImageResource(R.drawable.icon_flight_info);
		    	flightButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
		    	
				break;
			case R.id.weatherButtonImageView:
		    	weatherButtonImageView.setImageResource(R.drawable.icon_weather_white);
		    	weatherButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
				break;
			case R.id.infoButtonImageView:
		    	infoButtonImageView.setImageResource(R.drawable.icon_info_white);
		    	infoButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
				break;
			case R.id.augmentedRealityButtonImageView:
		    	augmentedRealityButtonImageView.setImageResource(R.drawable.icon_augmented);
		    	augmentedRealityButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
				break;
			case R.id.flightTrackButtonImageView:
		    	flightTrackButtonImageView.setImageResource(R.drawable.icon_flighttrack);
		    	flightTrackButtonImageView.setColorFilter(TavMobileManager.getSelectedAirport().getRGBCode());
				break;
			default:
				break;
			}
		}
	
    /**
     * Records the flight as the augmented-reality target, then needs GPS and a current location
     * before asking the server for gate coordinates; with no location it returns without a
     * message. The answer opens the camera view in onTaskFinished.
     */
    private static void setAugmentedRealityData( Flight jsonCurrentFlight) {
		// Set before the GPS check, so they stay set even when it returns early.
		TavMobileManager.isFlightGateActivated = true;
		TavMobileManager.selectedFlightForAugmentedReality = jsonCurrentFlight;
		
		if(!TavMobileManager.isGPSEnabled()){
			Toast.makeText(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR")?"Lütfen GPS özelliğini çalışır duruma getirin!":"Please turn on GPS at your device!", Toast.LENGTH_SHORT).show();
			return;
		}
	
		TavMobileLocation location = new TavMobileLocation(currentActivity);
		TavMobileManager.currentLocation = location.getLocation();
		if(TavMobileManager.currentLocation == null)
			return;
		
		GetARDetailInformationHttpTask taskObject = new GetARDetailInformationHttpTask(currentActivity,TavMobileManager.currentLocation,jsonCurrentFlight);
		taskObject.setCurrentActivity(currentActivity);
		taskObject.setIsFlightInfoParser(false);
		taskObject.setIsXMLParser(false);
		taskObject.start(currentActivity,currentTaskObserver,false,TavMobileManager.getApplicationLanguage().equals("TR")?"Yükleniyor...":"Loading...","",false);
		
	}
    
    /**
     * Shows the spinner, which onTaskFinished hides when the dynamic track arrives.
     */
    private static void setDynamicFlightTrack(Flight jsonCurrentFlight){

		flightTrackProgressBar.setVisibility(View.VISIBLE);
		getFlightTrackForSelectedFlight(jsonCurrentFlight.getFlightType().equals("INTERNATIONAL")?"INT":"DOM", jsonCurrentFlight);
	}

	private static void getFlightTrackForSelectedFlight(String areaType,Flight jsonCurrentFlight) {
		
		// Kept so onTaskFinished can fall back to the origin map when no track is returned.
		dynamicCurrentFlight = jsonCurrentFlight;
		GetFlightTracksHttpTask taskObject = new GetFlightTracksHttpTask(currentActivity, areaType,jsonCurrentFlight);
		taskObject.setCurrentActivity(currentActivity);
		taskObject.setIsFlightInfoParser(false);
		taskObject.setIsXMLParser(false);
		taskObject.start(currentActivity,currentTaskObserver,false,TavMobileManager.getApplicationLanguage().equals("TR")?"Yükleniyor...":"Loading...","",false);
	}
	
    /**
     * Shows the destination name in the app language but always asks the weather service by the
     * English name.
     */
    private static void setWeatherDetail(Flight jsonCurrentFlight){

    	txtWeather_cityName.setText(TavMobileManager.getApplicationLanguage().equals("TR")?jsonCurrentFlight.getDestinationTr():jsonCurrentFlight.getDestinationEn());
    	txtWeather_cityName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    	progress_bar.setVisibility(View.VISIBLE);
    	getWeatherDetailByCityName(jsonCurrentFlight.getDestinationEn());
		
	}

    /**
     * Needs a connection; the result code tells onTaskFinished to fill the weather views or show
     * dashes.
     */
    private static void getWeatherDetailByCityName(String areaCode) {
    	

		if (!TavMobileManager.hasConnection()) {
			TavMobileManager.displaytoastmessage(currentActivity,TavMobileManager.getApplicationLanguage().equals("TR")?"Bu özellik için internet bağlantısı gerekmektedir":"Please make sure that you have an active Internet connection.",true);
		} else {
			GetWeatherDetailHttpTask taskObject = new GetWeatherDetailHttpTask(currentActivity, areaCode);
			taskObject.setCurrentActivity(currentActivity);
			taskObject.setIsFlightInfoParser(false);
			taskObject.setIsXMLParser(false);	
			taskObject.start(currentActivity,currentTaskObserver,false,TavMobileManager.getApplicationLanguage().equals("TR")?"Yükleniyor...":"Loading...","",false);
			
		}
	}
		
	/**
	 * Builds up to four instruction rows from the leg and the English remark. Arrivals get an
	 * expected-landing row and a baggage carousel row only. For departures, row three depends on
	 * the remark and gate, and row four is boarding-not-started or boarding-started, then changed
	 * to closed for DEPARTED or GATE CLOSED and to go-to-gate for LAST CALL. The row views are
	 * bound by setDynamicFlightInfo, which runs first on the flight tab.
	 */
	private static void setDynamicInfo(Flight jsonCurrentFlight){

		followInstructionsTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR")?"Lütfen aşağıda yazılı olan maddeleri takip ediniz:":"Please follow instructions at below: ");
		if(jsonCurrentFlight.getFlightLeg().equals("ARRIVAL")){

			// "05.03.2024 14:30" is shown as "14:30".
			Spanned firstRowText = Html.fromHtml((TavMobileManager.getApplicationLanguage().equals("TR")?"Tahmini varış süresi <b>":"Landing expected at <b>")+ TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", jsonCurrentFlight.getEtad())+"</b>");
			Spanned secondRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Bagajınıza <b>"+jsonCurrentFlight.getCarousel()+"</b> numaralı counterden ulaşabilirsiniz.":"Check your baggage in at counters <b>"+jsonCurrentFlight.getCarousel()+ "</b> if necessary");

			infoDetailFirstTextView.setText(firstRowText);
			infoDetailSecondTextView.setText(secondRowText);
			
			// Rows three and four are hidden for arrivals. Row two may have been hidden for a departure.
			infoDetailTwoWayLinearLayout.setVisibility(View.VISIBLE);
			infoDetailThreeWayLinearLayout.setVisibility(View.GONE);
			infoDetailFourthWayLinearLayout.setVisibility(View.GONE);
		}
		else{		
			
			Spanned firstRowText = Html.fromHtml((TavMobileManager.getApplicationLanguage().equals("TR")?"Tahmini kalkış süresi <b>":"Departure expected at <b>")+ TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", jsonCurrentFlight.getEtad())+"</b>");
			Spanned secondRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Bagajınızı <b>"+jsonCurrentFlight.getCheckin()+"</b> numaralı counterden verebilirsiniz.":"Check your baggage in at counters <b>"+jsonCurrentFlight.getCheckin()+ "</b> if necessary");
			
			Spanned thirdRowText = null;
			Spanned fourthRowText = null;
			
			// GO TO GATE gives a gate row. BOARDING or LAST CALL give no third row. DEPARTED or
			// GATE CLOSED also remove row two. An empty gate gives the announcement note; any
			// other gate gives the boarding-at-gate row.
			if(jsonCurrentFlight.getRemarknEn().equals("GO TO GATE")){
				
				thirdRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Lütfen <b>"+jsonCurrentFlight.getGate()+"</b> numaralı kapıya gidiniz, kapıya tahmini yürüme süreniz 15 dakikadır.":"Please go to gate <b>"+jsonCurrentFlight.getGate()+"</b>, estimated time to walk there: 15 mins");
			}
			else{
				// While boarding or on last call the third row stays hidden
				if(!jsonCurrentFlight.getRemarknEn().equals("BOARDING") && !jsonCurrentFlight.getRemarknEn().equals("LAST CALL")){
					if(jsonCurrentFlight.getRemarknEn().equals("DEPARTED") || jsonCurrentFlight.getRemarknEn().equals("GATE CLOSED"))
						secondRowText = null;

					else if(jsonCurrentFlight.getGate().equals("")){
						thirdRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Kapı numarası uçuştan bir saat önce anons edilmektedir.":"The gate will be announced about 1 hour before the flight.");
					}
					
					else{
						thirdRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Uçağa geçiş <b>"+jsonCurrentFlight.getGate()+"</b> kapısından gerçekleştirilecektir. ":"Boarding will be at gate <b>"+jsonCurrentFlight.getGate()+"</b>");
					}
				}
			}

			if(jsonCurrentFlight.getRemarknEn().equals("BOARDING"))
				fourthRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Uçağa alımlar <b>"+jsonCurrentFlight.getGate()+"</b> numaralı kapıdan başlamıştır, güvenlikten sonra kapıya varış süresi tahmini 15 dakikadır.":"Boarding has started, gate <b>"+jsonCurrentFlight.getGate()+"</b>. Estimated time to walk there from security: about 15 mins");
			else
				fourthRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Uçağa alımlar henüz gerçekleştirilmemiştir.":"Boarding has not yet started.");
			
			if(jsonCurrentFlight.getRemarknEn().equals("DEPARTED"))
				fourthRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Uçağa alımlar kapatılmıştır.":"Boarding has closed.");
			
			if(jsonCurrentFlight.getRemarknEn().equals("GATE CLOSED"))
				fourthRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Uçağa alımlar kapatılmıştır.":"Boarding has closed.");
			
				
			if(jsonCurrentFlight.getRemarknEn().equals("LAST CALL"))
				fourthRowText = Html.fromHtml(TavMobileManager.getApplicationLanguage().equals("TR")?"Lütfen <b>"+jsonCurrentFlight.getGate()+"</b> numaralı kapıya gidiniz, tahmin yürüme süreniz 15 dakikadır.":"Please go to gate <b>"+jsonCurrentFlight.getGate()+"</b>, estimated time to walk there: 15 mins");
				
			infoDetailFirstTextView.setText(firstRowText);
			infoDetailSecondTextView.setText(secondRowText);
			infoDetailThirdTextView.setText(thirdRowText);
			infoDetailFourthTextView.setText(fourthRowText);
			
			// A null row is hidden, and a filled one shown again after an earlier flight hid it.
			if(thirdRowText == null)
				infoDetailThreeWayLinearLayout.setVisibility(View.GONE);
			else
				infoDetailThreeWayLinearLayout.setVisibility(View.VISIBLE);
			
			if(secondRowText == null)
				infoDetailTwoWayLinearLayout.setVisibility(View.GONE);
			else
				infoDetailTwoWayLinearLayout.setVisibility(View.VISIBLE);
			
			infoDetailFourthWayLinearLayout.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Binds and fills the flight card and the instruction rows, sets up sharing and the add or
     * remove button, and starts the remark animation. Every view is looked up again, so the card
     * follows whichever layout is current.
     */
    private static void setDynamicFlightInfo(final Flight currentFlight) {
                    
            followInstructionsTextView = (TextView)currentActivity.findViewById(R.id.followInstructionsTextView);         
            infoDetailFirstTextView = (TextView)currentActivity.findViewById(R.id.infoDetailFirstTextView);             
            infoDetailSecondTextView = (TextView)currentActivity.findViewById(R.id.infoDetailSecondTextView);           
            infoDetailThirdTextView = (TextView)currentActivity.findViewById(R.id.infoDetailThirdTextView);             
            infoDetailFourthTextView = (TextView)currentActivity.findViewById(R.id.infoDetailFourthTextView);           
            infoDetailTwoWayLinearLayout = (LinearLayout)currentActivity.findViewById(R.id.infoDetailTwoWayLinearLayout);          
            infoDetailThreeWayLinearLayout = (LinearLayout)currentActivity.findViewById(R.id.infoDetailThreeWayLinearLayout);             
            infoDetailFourthWayLinearLayout = (LinearLayout)currentActivity.findViewById(R.id.infoDetailFourthWayLinearLayout);
            
            // views of flight card info
            airportNameDetailTextView = (TextView)currentActivity.findViewById(R.id.airportNameDetailTextView);
            airportLogoImageView = (ImageView)currentActivity.findViewById(R.id.airportLogoImageView);
            flightinfoFromTextView = (TextView)currentActivity.findViewById(R.id.flightinfoFromTextView);
            flightinfoToTextView = (TextView)currentActivity.findViewById(R.id.flightinfoToTextView);
            flightSourceShortCodeTextView = (TextView)currentActivity.findViewById(R.id.flightSourceShortCodeTextView);
            flightDestinationShortCodeTextView = (TextView)currentActivity.findViewById(R.id.flightDestinationShortCodeTextView);
            flightinfoDateTextView = (TextView)currentActivity.findViewById(R.id.flightinfoDateTextView);
            flightinfoEtadTextView = (TextView)currentActivity.findViewById(R.id.flightinfoEtadTextView);
            flightinfoStadTextView = (TextView)currentActivity.findViewById(R.id.flightinfoStadTextView);
            flightinfoBaggageNumberTextView = (TextView)currentActivity.findViewById(R.id.flightinfoBaggageNumberTextView);
            flightinfoCheckinNumberTextView = (TextView)currentActivity.findViewById(R.id.flightinfoCheckinNumberTextView);
            flightinfoGateNumberTextView = (TextView)currentActivity.findViewById(R.id.flightinfoGateNumberTextView);
            flightinfoFlightNumberTextView = (TextView)currentActivity.findViewById(R.id.flightinfoFlightNumberTextView);
            flightinfoRemarkTextView = (TextView)currentActivity.findViewById(R.id.flightinfoRemarkTextView);
            remarkImageView = (ImageView)currentActivity.findViewById(R.id.remarkImageView);
            shareFlightTextView = (TextView)currentActivity.findViewById(R.id.shareFlightTextView);
            addFlightAlertTextView = (TextView)currentActivity.findViewById(R.id.addFlightAlertTextView);
            final TextView noLabelTextView = (TextView)currentActivity.findViewById(R.id.flightinfoNoLabelTextView);
            final TextView baggageLabelTextView = (TextView)currentActivity.findViewById(R.id.flightinfoBaggageTextView);
            final TextView gateLabelTextView = (TextView)currentActivity.findViewById(R.id.flightinfoGateTextView);
            
            // airport color backgrounds of the action buttons
            if (addFlightAlertTextView != null) addFlightAlertTextView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
            if (shareFlightTextView != null) shareFlightTextView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
            
            // labels config
            if (shareFlightTextView != null) shareFlightTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Uçuş Paylaş" : "Share Flight");
            if (noLabelTextView != null) noLabelTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "UÇUŞ NO" : "FLIGHT NO");
            if (baggageLabelTextView != null) baggageLabelTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "BAGAJ" : "BAGGAGE");
            if (gateLabelTextView != null) gateLabelTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "KAPI" : "GATE");
            
            // config card info
            if (airportNameDetailTextView != null) airportNameDetailTextView.setText(currentFlight.getAirlineName());
            if (airportLogoImageView != null) Picasso.with(TavMobileManager.getTavMobileActivity()).load(currentFlight.getAirlineImage()).into(airportLogoImageView);
            if (flightinfoFromTextView != null) flightinfoFromTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? currentFlight.getOriginTr() : currentFlight.getOriginEn());
            if (flightSourceShortCodeTextView != null) flightSourceShortCodeTextView.setText(currentFlight.getOriginIata());
            if (flightDestinationShortCodeTextView != null) flightDestinationShortCodeTextView.setText(currentFlight.getDestinationIata());
            if (flightinfoToTextView != null) flightinfoToTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? currentFlight.getDestinationTr() : currentFlight.getDestinationEn());
            // "05.03.2024 14:30" becomes "05 March 2024" in an English locale, using the
            // stand-alone month name.
            if (flightinfoDateTextView != null) flightinfoDateTextView.setText(TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "dd LLLL yyyy", currentFlight.getStad()));
            if (flightinfoStadTextView != null) {
                    flightinfoStadTextView.setText(TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", currentFlight.getStad()));
                    // When the estimate differs, the scheduled time is struck through and the
                    // estimate shown; the flag is added or masked out so a reused view loses an
                    // earlier strike.
                    if (!currentFlight.getEtad().equals(currentFlight.getStad())) {
                            flightinfoStadTextView.setPaintFlags(flightinfoStadTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            if (flightinfoEtadTextView != null) flightinfoEtadTextView.setVisibility(View.VISIBLE);
                    } else {
                            flightinfoStadTextView.setPaintFlags(flightinfoStadTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            if (flightinfoEtadTextView != null) flightinfoEtadTextView.setVisibility(View.INVISIBLE);
                    }
            }
            if (flightinfoEtadTextView != null) flightinfoEtadTextView.setText(TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", currentFlight.getEtad()));
            // An empty baggage, check-in or gate value shows " --- ".
            if (flightinfoBaggageNumberTextView != null) flightinfoBaggageNumberTextView.setText((currentFlight.getCarousel().length() > 0) ? currentFlight.getCarousel() : " --- ");
            if (flightinfoCheckinNumberTextView != null) flightinfoCheckinNumberTextView.setText((currentFlight.getCheckin().length() > 0) ? currentFlight.getCheckin() : " --- ");
            if (flightinfoGateNumberTextView != null) flightinfoGateNumberTextView.setText((currentFlight.getGate().length() > 0 && !currentFlight.getGate().equals("null")) ? currentFlight.getGate() : " --- ");
            if (flightinfoFlightNumberTextView != null) flightinfoFlightNumberTextView.setText(currentFlight.getAirlineIata()+ " " + currentFlight.getFlightNumber());
            if (flightinfoRemarkTextView != null) {
                    flightinfoRemarkTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? currentFlight.getRemarknTr() : currentFlight.getRemarknEn());
                    TavMobileManager.changeRemark(flightinfoRemarkTextView, currentFlight.getRemarknEn());
            }
            if (remarkImageView != null) {
                    // The remark picks the animation, which loops with 500 ms fades.
                    remarkImageView.setImageResource(TavMobileManager.getCurrentAnimationByRemarkEN(currentFlight.getRemarknEn()));
                    final AnimationDrawable currentRemarkAnimation = (AnimationDrawable)remarkImageView.getDrawable();
                    currentRemarkAnimation.setOneShot(false);
                    currentRemarkAnimation.setEnterFadeDuration(500);
                    currentRemarkAnimation.setExitFadeDuration(500);
                    currentRemarkAnimation.start();
                    
            }
            if (shareFlightTextView != null) {
                    shareFlightTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    final String originName = 
                                                    TavMobileManager.getApplicationLanguage().equals("TR") ?
                                                    currentFlight.getOriginTr() : currentFlight.getOriginEn();
                                    final String destinationName = 
                                                    TavMobileManager.getApplicationLanguage().equals("TR") ?
                                                    currentFlight.getDestinationTr() : currentFlight.getDestinationEn();
                                    // Joins airline, code, number, scheduled time and the route,
                                    // for example "Airline XX 123 - 05.03.2024 14:30 - CityA to
                                    // CityB".
                                    final String shareFlightMessage = 
                                                    currentFlight.getAirlineName()+ " "+
                                                    currentFlight.getAirlineIata()+ " "+
                                                    currentFlight.getFlightNumber()+" - "+
                                                    currentFlight.getStad()+" - "+
                                                    originName+" to "+destinationName;
                                    final Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareFlightMessage);
                                    sendIntent.setType("text/plain");
                                    TavMobileManager.getTavMobileActivity().startActivity(Intent.createChooser(sendIntent, TavMobileManager.getTavMobileActivity().getResources().getString(R.string.shareflight)));
                            }
                    });
            }
                    
            if (addFlightAlertTextView != null) {
                    // Compared by flight number only.
                    if (flightAlert != null && currentFlight.getFlightNumber().equals(flightAlert.getFlightNumber())) {
                            willRemoved = true;
                            addFlightAlertTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.remove_flight_alert, 0, 0, 0);
                            addFlightAlertTextView.setText(((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Uçuşu Sil" : "Delete Flight"));
                    } else {
                            willRemoved = false;
                            addFlightAlertTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_flight_alert, 0, 0, 0);
                            addFlightAlertTextView.setText(((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Uçuşu Ekle" : "Add Flight"));
                    }
                    addFlightAlertTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    // Needs a connection. It wakes the wear link, then removes the
                                    // alert if this flight is followed, or adds it if its remark
                                    // allows.
                                    if (!TavMobileManager.hasConnection()) {
                                            TavMobileManager.displaytoastmessage(currentActivity, 
                                                            ((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Bu özellik için internet bağlantısı gerekmektedir" : "Please make sure that you have an active Internet connection."), true);
                                    } else {
                                            if (mIsBound && tavMobileServiceProvider != null) {
                                                    if (!TAVMobileServiceProvider.isConnectedWear) tavMobileServiceProvider.findPeers();                  
                                            }
                                            
                                            if (willRemoved) {
                                                    // Without a followed flight the bar shows the title
                                                    // with this flight's number.
                                                    staticPageTitleTextView.setVisibility(View.VISIBLE);
                                                    llNotifierBoard_Flight.setVisibility(View.INVISIBLE);
                                                    staticPageTitleTextView.setText((TavMobileManager.getApplicationLanguage().equals("TR")) ? "UÇUŞ NUMARASI: "+currentFlight.getAirlineIata()+" "+currentFlight.getFlightNumber() : "FLIGHT NUMBER: "+currentFlight.getAirlineIata()+" "+currentFlight.getFlightNumber());
                                                    
                                                    removeFLightAlert(currentFlight);                               
                                                    TavMobileManager.setFlightAlert(null);
                                                    flightAlert = null;
                                                    
                                                    FlightInfoFragment.updateContent();
                                                    
                                                    if (mIsBound && tavMobileServiceProvider != null) tavMobileServiceProvider.sendData("#REMOVEFLIGHT#");
                                                    interactWithWidget(TAVMobileService.DISPLAY);
                                            } else {
                                                    // Flights already DEPARTED, LANDED or CANCELLED
                                                    // cannot be followed; the constant comes first, so a
                                                    // null remark is simply not equal.
                                                    if (!"DEPARTED".equals(currentFlight.getRemarknEn()) && !"LANDED".equals(currentFlight.getRemarknEn()) && !"CANCELLED".equals(currentFlight.getRemarknEn())) {
                                                            staticPageTitleTextView.setText("");
                                                            staticPageTitleTextView.setVisibility(View.INVISIBLE);
                                                            llNotifierBoard_Flight.setVisibility(View.VISIBLE);
                                                            
                                                            final String flightType = (currentFlight.getFlightType().equals("INTERNATIONAL")) ? "INT" : "DOM";
                                                            final String flightLeg = (currentFlight.getFlightLeg().equals("ARRIVAL")) ? "ARR" : "DEP";
                                                            addFLightAlert(currentFlight, flightType, flightLeg);
                                                            
                                                            TavMobileManager.setFlightAlert(currentFlight);
                                                            flightAlert = currentFlight;
                                                            
                                                            FlightInfoFragment.updateContent();
                                                            
                                                            if (mIsBound && tavMobileServiceProvider != null) {
                                                                    final String formattedETAD = TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", currentFlight.getEtad());
                                                                    final String formattedSTAD = TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", currentFlight.getStad());
                                                                    // Wear message: "#ADDFLIGHT#" followed by 14 fields
                                                                    // joined by ";" in a fixed order, with both times
                                                                    // cut to hour and minute.
                                                                    final String sendMessage = 
                                                                                    "#ADDFLIGHT#" +
                                                                                    currentFlight.getAirportCode() + ";" +
                                                                                    currentFlight.getAirlineIata() + ";" +
                                                                                    currentFlight.getFlightNumber() + ";" +
                                                                                    currentFlight.getOriginIata() + ";" +
                                                                                    currentFlight.getDestinationIata() + ";" +
                                                                                    currentFlight.getAirlineImage() + ";" +
                                                                                    currentFlight.getGate() + ";" +
                                                                                    currentFlight.getRemarknEn() + ";" +
                                                                                    formattedETAD + ";" +
                                                                                    formattedSTAD + ";" +
                                                                                    currentFlight.getCheckin() + ";" +
                                                                                    flightLeg + ";" +
                                                                                    currentFlight.getOriginEn() + ";" +
                                                                                    currentFlight.getDestinationEn();
                                                                    tavMobileServiceProvider.sendData(sendMessage);
                                                            }

                                                            interactWithWidget(TAVMobileService.DISPLAY);
                                                    } else {
                                                            TavMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.youcantaddthisflightforalert), true);
                                                    }
                                            }
                                    }
                                    
                                    // The label is worked out again from the new flightAlert, then
                                    // the bar is refreshed without reloading the background.
                                    if (flightAlert != null && (currentFlight.getFlightNumber().equals(flightAlert.getFlightNumber()))) {
                                            willRemoved = true;
                                            addFlightAlertTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.remove_flight_alert, 0, 0, 0);
                                            addFlightAlertTextView.setText(((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Uçuşu Sil" : "Delete Flight"));
                                    } else {
                                            willRemoved = false;
                                            addFlightAlertTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_flight_alert, 0, 0, 0);
                                            addFlightAlertTextView.setText(((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Uçuşu Ekle" : "Add Flight"));
                                    }
                                    changeNotificationFields(TavMobileManager.getTavMobileActivity(), false);
                            }
                    });
            }
                    
        }
    
    
    
    /**
     * Starts the widget service with a boolean extra named by why.
     */
    public static void interactWithWidget(String why) {
            if (TavMobileApplication.getAppContext() != null) {
                    Intent i = new Intent(TavMobileApplication.getAppContext(), TAVMobileService.class);
                    i.putExtra(why, true);
                    TavMobileApplication.getAppContext().startService(i);
            }
    }
    
    /**
     * Adds the current status. From Android 8 (API 26) it starts as a foreground service; the
     * one-argument version always uses startService.
     */
    public static void interactWithWidget(String why, String currentStatus) {
            if (TavMobileApplication.getAppContext() != null) {
                    Intent i = new Intent(TavMobileApplication.getAppContext(), TAVMobileService.class);
                    i.putExtra(why, true);
                    i.putExtra("currentStatus", currentStatus);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            TavMobileApplication.getAppContext().startForegroundService(i);
                            
                    } else {
                            TavMobileApplication.getAppContext().startService(i);
                    }
                    
            }
    }
            
    /**
     * Registers the alert without a progress dialog; its success code refreshes the widget.
     */
    protected static void addFLightAlert(Flight currentFlight, String flightType, String flightLeg) {
            final AddFlightAlertHttpTask currentTask = new AddFlightAlertHttpTask(currentActivity,
                                            currentFlight, flightType, flightLeg);
            currentTask.setCurrentActivity(currentActivity);
            currentTask.setIsFlightInfoParser(false);
            currentTask.setIsXMLParser(false);
            currentTask.start(currentActivity, currentTaskObserver,
                            false, ((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Yükleniyor..." : "Loading..."), "", false);
    }
            
    public static void removeFLightAlert(Flight currentFlight) {
            // Unregisters the alert without a progress dialog, reporting to currentTaskObserver.
            final RemoveFlightAlertHttpTask currentTask = new RemoveFlightAlertHttpTask(currentActivity,
                                            currentFlight);
            currentTask.setCurrentActivity(currentActivity);
            currentTask.setIsFlightInfoParser(false);
            currentTask.setIsXMLParser(false);
            currentTask.start(currentActivity, currentTaskObserver,
                            false, ((TavMobileManager.getApplicationLanguage().equals("TR")) ? "Yükleniyor..." : "Loading..."), "", false);
    }
            
    /**
     * Closes the wear link, unbinds only if bound, and stops speech in the translator list before
     * the activity goes.
     */
    @Override
    protected void onDestroy() {
            if (mIsBound && tavMobileServiceProvider != null) tavMobileServiceProvider.closeConnection();
            if (mIsBound) {
                    unbindService(mConnection);
                    mIsBound = false;
            }
            TavMobileTranslatorAdapter.shutdownSpeech((ExpandableListView) findViewById(R.id.translatorlistviewresult));
            super.onDestroy();
    }
                    
    /**
     * Broadcasts both messages under the action "aero.tav.mobile.DISPLAY_MESSAGE" for any
     * registered receiver.
     */
    public static void displayMessage(Context context, String alertMessage, String readableMessage) {
            Intent intent = new Intent("aero.tav.mobile.DISPLAY_MESSAGE");
            intent.putExtra("alertMessage", alertMessage);
            intent.putExtra("readableMessage", readableMessage);
            context.sendBroadcast(intent);
    }
            
    /**
     * Downloads when no background is stored for the airport or a download is flagged;
     * backgroundTarget saves the file.
     */
    private void getBackgroundImage() {
            if ((!TavMobileManager.isSelectedAirportBackgroundExists() || TavMobileManager.isNeedToDownloadBackgroundImage) && (currentActivity != null)) {
                    Picasso.with(currentActivity).load(TavMobileManager.getSelectedAirport().getBackgroundImageUrl()).into(backgroundTarget);
            }
    }

    /**
     * Every task started here reports to this one method, which branches on resultType; each
     * branch reads the views or result holders its request filled. Whatever the code, the
     * translator list is rebuilt at the end when the translator panel has been bound.
     */
    @Override
    public void onTaskFinished(Task task, final int resultType) {

        if (resultType == TavMobileManager.TAV_MOBILE_PER_PAGE_UPDATED_CODE) {
            // currentPageFileName names the page on screen, so the update reloads that page.
            Page page = TavMobileManager.getCurrentPage(currentPageFileName);
            listView.setAdapter(new TavMobileStaticPageAdapter(TavMobileManager.getTavMobileActivity(), page));
            Picasso.with(TavMobileManager.getTavMobileActivity()).load(page.getHeaderImageForPhone()).into(headerImageTarget);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_ADD_FLIGHT_ALERT_SUCCESS_CODE)
            interactWithWidget(TAVMobileService.DISPLAY);
        else if (resultType == TavMobileManager.TAV_MOBILE_GET_FLIGHT_HISTORY_SUCCESS_CODE)
            prepareFlightHistoryList();
        else if (resultType == TavMobileManager.TAV_MOBILE_AUGMENTED_REALITY_DETAIL_SUCCESS_CODE) {
            ARDetailInformation arDetailInformation = ((GetARDetailInformationHttpTask) task).getArDetailInformation();
            // Both gate coordinates must be non-empty strings before the camera opens.
            if (arDetailInformation.getGateLatitude() != null && arDetailInformation.getGateLatitude().length() >= 1 && arDetailInformation.getGateLongitude() != null && arDetailInformation.getGateLongitude().length() >= 1) {
                if (TavMobileManager.hasCompass()) {
                    if (isCameraPermissionGranted()) {
                        if (!isCameraClicked) {
                            isCameraClicked = true;
                            SimpleCameraWithRadarFragment simpleCameraWithRadarFragment = new SimpleCameraWithRadarFragment();
                            simpleCameraWithRadarFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);

                            // A local list with just the gate point; the static points list is
                            // left alone.
                            ArrayList<Point> points = new ArrayList<Point>();
                            Point point = new Point();
                            point.setID("0");
                            point.setTitle(arDetailInformation.getGate());
                            point.setTitleTR(arDetailInformation.getGate());
                            point.setLatitude(arDetailInformation.getGateLatitude());
                            point.setLongitude(arDetailInformation.getGateLongitude());
                            points.add(point);

                            simpleCameraWithRadarFragment.setPoints(points);
                            simpleCameraWithRadarFragment.setIsGateView(true);
                            simpleCameraWithRadarFragment.setDestination(arDetailInformation);
                            simpleCameraWithRadarFragment.show(currentFragmentManager, "AugmentedReality");
                        }
                    }
                }
                else
                    TavMobileManager.displaytoastmessage(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Artırılmış Gerçeklik özelliği pusula kullanılarak çalışmaktadır!" : "Augmented Reality feature can not run without compass!", false);
            }
            else  {
                if (currentActivity != null)
                    TavMobileManager.displaytoastmessage(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Lütfen kapı bilgisini kontrol ediniz!" : "Please check gate number!", true);
            }
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_PROFILE_PUBLICITY_SUCCESS_CODE) {
            String responseMessage = "";
            // The profile's new state chooses whether beacon monitoring starts or stops.
            if (TavMobileManager.getCurrentUser().getIsPublic()) {
                responseMessage = TavMobileManager.getApplicationLanguage().equals("TR") ? "Profiliniz görünür hale getirildi!" : "Your profile visibility has enabled!";
                if (currentActivity != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        currentActivity.startForegroundService(new Intent(currentActivity, TavMobileBeaconsMonitoringService.class));
                    else
                        currentActivity.startService(new Intent(currentActivity, TavMobileBeaconsMonitoringService.class));
                }
            }
            else {
                responseMessage = TavMobileManager.getApplicationLanguage().equals("TR") ? "Profiliniz görünmez hale getirildi!" : "Your profile visibility has disabled!";
                if (currentActivity != null) {
                    currentActivity.stopService(new Intent(currentActivity, TavMobileBeaconsMonitoringService.class));
                }
            }

            if (currentActivity != null)
                TavMobileManager.displaytoastmessage(currentActivity, responseMessage, false);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_GET_CAMPAIGN_SUCCESS_CODE)
            prepareCampaignList();
        else if (resultType == TavMobileManager.TAV_MOBILE_LOGOUT_SUCCESS_CODE) {
            if (currentActivity != null)
                TavMobileManager.displaytoastmessage(currentActivity, TavMobileManager.getApplicationLanguage().equals("TR") ? "Uygulamadan başarılı şekilde çıkış yaptınız!" : "You have been logged out successfully!", false);

            if (currentActivity != null) {
                currentActivity.stopService(new Intent(currentActivity, TavMobileBeaconsMonitoringService.class));
            }

            // The profile switch is redrawn from the signed-out state.
            showPersonalProfileButton.setState();
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_CURRENCY_SUCCESS_CODE) {
            // Replaces the empty list from setCurrencyDetail, so the currency dialog now has rows.
            currencies = GetCurrencyHttpTask.getCurrentCurrencies();

            if (currencyListView != null)
                currencyListView.setAdapter(new TavMobileCurrencyAdapter(currentActivity, tavMobileApplication, currencies));

            if (resultCurrencyRelativeLayout != null)
                resultCurrencyRelativeLayout.setVisibility(View.VISIBLE);

            if (calculateCurrencyRelativeLayout != null)
                calculateCurrencyRelativeLayout.setVisibility(View.VISIBLE);

            if (calculateTextView != null)
                calculateTextView.setVisibility(View.VISIBLE);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_CAR_PARK_STATUS_SUCCESS_CODE) {
            // Totals come from the "outdoor", "red", "yellow" and "blue" entries and floor counts
            // from "Floor1" to "Floor4"; the yellow label of floor four is set empty.
            carParkStatus = GetCarParkStatusHttpTask.getCurrentCarParkStatus();

            if (blackTotalTextView != null)
                blackTotalTextView.setText("" + getTotalFromColorName(carParkStatus, "outdoor"));

            if (redTotalTextView != null)
                redTotalTextView.setText("" + getTotalFromColorName(carParkStatus, "red"));

            if (yellowTotalTextView != null)
                yellowTotalTextView.setText("" + getTotalFromColorName(carParkStatus, "yellow"));

            if (blueTotalTextView != null)
                blueTotalTextView.setText("" + getTotalFromColorName(carParkStatus, "blue"));

            if (floorOneRedLabelTextView != null)
                 floorOneRedLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "red", "Floor1"));

            if (floorOneBlueLabelTextView != null)
                floorOneBlueLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "blue", "Floor1"));

            if (floorOneYellowLabelTextView != null)
                floorOneYellowLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "yellow", "Floor1"));

            if (floorTwoRedLabelTextView != null)
                 floorTwoRedLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "red", "Floor2"));

            if (floorTwoBlueLabelTextView != null)
                floorTwoBlueLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "blue", "Floor2"));

            if (floorTwoYellowLabelTextView != null)
                floorTwoYellowLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "yellow", "Floor2"));

            if (floorThreeRedLabelTextView != null)
                floorThreeRedLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "red", "Floor3"));

            if (floorThreeBlueLabelTextView != null)
                floorThreeBlueLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "blue", "Floor3"));

            if (floorThreeYellowLabelTextView != null)
                floorThreeYellowLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "yellow", "Floor3"));


            if (floorFourRedLabelTextView != null)
                floorFourRedLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "red", "Floor4"));

            if (floorFourBlueLabelTextView != null)
                floorFourBlueLabelTextView.setText("" + getPerFloorFromColorAndFloorName(carParkStatus, "blue", "Floor4"));

            if (floorFourYellowLabelTextView != null)
                floorFourYellowLabelTextView.setText("");
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_CALCULATE_CAR_PARK_SUCCESS_CODE) {

            if (carParkCalculatorResultLinearLayout != null)
                carParkCalculatorResultLinearLayout.setVisibility(View.VISIBLE);

            // The texts come from the finished task itself, not from a shared holder.
            if (totalTimeTextView != null)
                totalTimeTextView.setText(((CarParkCalculatorHttpTask) task).getTotalDate());

            if (totalPriceTextView != null)
                totalPriceTextView.setText(((CarParkCalculatorHttpTask) task).getTotalPrice());

            if (descriptionTextView != null)
                descriptionTextView.setText(((CarParkCalculatorHttpTask)task).getDescription());

            if (carparkDealsListView != null)
                carparkDealsListView.setAdapter(new TavMobileCarParkDealsAdapter(currentActivity, tavMobileApplication, ((CarParkCalculatorHttpTask) task).getCarParkDeals()));
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_GET_FLIGHT_TRACK_SUCCESS_CODE) {
            flightTrackData = GetFlightTracksHttpTask.getCurrentFlightTracks();

            // The full list replaces the empty one, and search filters this data from now on.
            flightTrackListView.setAdapter(new TavMobileFlightTrackAdapter(currentActivity, tavMobileApplication, flightTrackData));
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_WEATHER_DETAIL_SUCCESS_CODE) {
            Weather cityWeather = GetWeatherDetailHttpTask.getCityWeather();

            // temperatures are cut to at most four characters
            txtWeather_temperature.setText((cityWeather.getTemp().length() > 4 ? cityWeather.getTemp().substring(0, 4) : cityWeather.getTemp())  + "°");

            txtWeather_high.setText((cityWeather.getTempMax().length() > 4 ? "" + cityWeather.getTempMax().substring(0, 4) : cityWeather.getTempMax())  + "°");

            txtWeather_low.setText((cityWeather.getTempMin().length() > 4 ? "" + cityWeather.getTempMin().substring(0, 4) : cityWeather.getTempMin())  + "°");

            txtWeather_temperatureDesc.setText(cityWeather.getTempMain());

            txtWeather_sunrise.setText(cityWeather.getSunrise());

            txtWeather_sunset.setText(cityWeather.getSunset());

            String desc = cityWeather.getTempDescription();
            // A description longer than one character is shown in brackets.
            txtWeather_temperatureShortDesc.setText(desc.length() > 1 ? "( " + desc + " )" : "");

            Picasso.with(TavMobileManager.getTavMobileActivity()).load(cityWeather.getIcon()).into(imgWeather_icon);

            progress_bar.setVisibility(View.GONE);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_WEATHER_DETAIL_FAILED_CODE) {
            // Dashes replace every value, the default icon is shown and a city-not-found toast
            // explains.
            progress_bar.setVisibility(View.GONE);

            txtWeather_temperature.setText("-- °");

            txtWeather_high.setText("-- °");

            txtWeather_low.setText("-- °");

            txtWeather_temperatureDesc.setText("");

            txtWeather_sunrise.setText("--");

            txtWeather_sunset.setText("--");

            txtWeather_temperatureShortDesc.setText("");

            Picasso.with(TavMobileManager.getTavMobileActivity()).load(R.drawable.icon_weather_white).into(imgWeather_icon);

            TavMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.citynotfound), false);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_GET_FLIGHT_TRACK_DYNAMIC_SUCCESS_CODE) {

            flightTrackProgressBar.setVisibility(View.GONE);
            FlightTrack dynamicFlightTrack = GetFlightTracksHttpTask.getDynamicFlightTrack();
            // A track with a flight number opens its map; otherwise the origin map of
            // dynamicCurrentFlight shows.
            if (dynamicFlightTrack != null && dynamicFlightTrack.getFlightNumber() != null) {
                FlightTrackMapFragment flightTrackMapFragment = new FlightTrackMapFragment();
                flightTrackMapFragment.setFlightTrack(dynamicFlightTrack);
                flightTrackMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                flightTrackMapFragment.show(currentActivity.getFragmentManager(), "FlightTrackMapFragment");
            }
            else {
                FlightTrackOriginMapFragment flightTrackOriginMapFragment = new FlightTrackOriginMapFragment();
                flightTrackOriginMapFragment.setFlight(dynamicCurrentFlight);
                flightTrackOriginMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                flightTrackOriginMapFragment.show(currentActivity.getFragmentManager(), "FlightTrackOriginMapFragment");
            }
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_UPDATE_FLIGHT_STATE_SUCCESS_CODE) {

            // The refreshed flight becomes the followed one, and the bar, the wear device and the
            // widget are updated.
            flightAlert = GetCurrentFligthHttpTask.getUpdatedFlightAlert();

            TavMobileManager.setFlightAlert(flightAlert);
            changeNotificationFields(TavMobileManager.getTavMobileActivity(), false);

            if (mIsBound) {
                if (tavMobileServiceProvider != null && !TAVMobileServiceProvider.isConnectedWear)
                    tavMobileServiceProvider.findPeers();
            }

            // Times are cut to hour and minute, as when the alert was first added.
            String etad = TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", flightAlert.getEtad());
            String stad = TavMobileManager.formattedDateFromString("dd.MM.yyyy HH:mm", "HH:mm", flightAlert.getStad());
            String leg = flightAlert.getFlightLeg().equals("ARRIVAL") ? "ARR" : "DEP";


            String update_message = "#ADDFLIGHT#" +    flightAlert.getAirportCode() + ";" +
                    flightAlert.getAirlineIata() + ";" +
                    flightAlert.getFlightNumber() + ";" +
                    flightAlert.getOriginIata() + ";" +
                    flightAlert.getDestinationIata() + ";" +
                    flightAlert.getAirlineImage() + ";" +
                    flightAlert.getGate() + ";" +
                    flightAlert.getRemarknEn() + ";" +
                    etad + ";" +
                    stad + ";" +
                    flightAlert.getCheckin() + ";" +
                    leg + ";" +
                    flightAlert.getOriginEn() + ";" +
                    flightAlert.getDestinationEn();

            // Sent whenever a provider is held, even if mIsBound is false.
            if (tavMobileServiceProvider!=null) {
                tavMobileServiceProvider.sendData(update_message);
            }

            interactWithWidget(TAVMobileService.DISPLAY);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_SCAN_FLIGHT_STATE_SUCCESS_CODE) {

            Flight updatedFlightAlert = GetCurrentFligthHttpTask.getUpdatedFlightAlert();
            if (updatedFlightAlert != null)
                setFlightInfoDetailContent(updatedFlightAlert);

            // The panel opens even when no flight came back.
            SlideToAbove(ScreenType.screenTypeFlightInfoPage);
        }
        else if (resultType == TavMobileManager.TAV_MOBILE_SCAN_FLIGHT_STATE_FAILED_CODE)
            TavMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.flightnotfound), false);
        else if (resultType == TavMobileManager.TAV_MOBILE_GET_MENU_SUCCESS_CODE) {
            MoreFragment.updateContent();
            getBackgroundImage();

        }
        else if (resultType == TavMobileManager.TAV_MOBILE_GET_PAGE_BASED_ADVERTISEMENT_SUCCESS_CODE) {
            // The ad HTML loses backslashes and line breaks, and escaped angle brackets become
            // real ones, so "&lt;div&gt;Ad\n&lt;/div&gt;" becomes "<div>Ad</div>". Unlike the page
            // views, there is no htmlEncode round trip.
            if (adsWebView != null) {
                String html = ((GetPageBasedAdHttpTask) task).getAdHtml();
                html = html.replaceAll("\\\\", "");
                html = html.replaceAll("(\\r|\\n|\\t)", "");
                html = html.replaceAll("&lt;", "<");
                html = html.replaceAll("&gt;", ">");

                adsWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

                adsWebView.getSettings().setJavaScriptEnabled(true);

                adsWebView.setVerticalScrollBarEnabled(false);
                adsWebView.setHorizontalScrollBarEnabled(false);

                // swallow move events so the ad cannot be scrolled
                adsWebView.setOnTouchListener(new WebView.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only moves are consumed, so the ad cannot scroll but taps still reach
                        // it.
                        return (event.getAction() == MotionEvent.ACTION_MOVE);
                    }
                });

                adsWebView.setVisibility(View.VISIBLE);
            }
        }

        // Runs after every branch, so any task result refreshes a bound translator panel.
        if (translatorlistviewresult != null) {
            translatorCategories = TavMobileManager.getTranslatorCategories(TavMobileManager.sourceLanguageCode);
            if (translatorCategories != null) {
                TavMobileTranslatorAdapter tavMobileTranslatorAdapter = new TavMobileTranslatorAdapter(translatorlistviewresult, currentActivity, tavMobileApplication, translatorCategories);
                translatorlistviewresult.setAdapter(tavMobileTranslatorAdapter);
                setLastStateOfTranslatorPage();
            }
        }
    }

    private void prepareNotificationOld() {
    }

    /**
     * ZXing's parseActivityResult returns null for other request codes, so non-scan results fall
     * through to the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, data);

        if (scanResult != null) {

            // A cancelled scan has no contents and changes nothing.
            if (scanResult.getContents() != null) {
                setScanResultData(scanResult.getContents());
            }
        } else if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case TAKE_PHOTO_CODE:
                    try {
                        // The camera wrote to path through EXTRA_OUTPUT, so an existing file means
                        // a photo was taken.
                        File file = new File(path);
                        if (file.exists()) {
                            setPhoto();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case SPEAK_NOW_CODE:
                    if (resultCode == RESULT_OK) {

                        ArrayList<String> thingsYouSaid = data
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                        if (!thingsYouSaid.isEmpty()) {

                            // The first recognition result is the one the recognizer ranks most
                            // likely.
                            String searchText = thingsYouSaid.get(0);

                            if (HomeFragment.searchEditText != null) {

                                HomeFragment.searchEditText.setText(searchText);
                            }

                            if (HomeFragment.imageSearchImageView != null) {

                                // The recognized text is searched even while results are listed.
                                HomeFragment.performSearch(searchText);
                            }
                        }
                        break;
                    } else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR) {
                        // Network Error
                        if (currentActivity != null) {

                            TavMobileManager.displaytoastmessage(currentActivity,
                                    TavMobileManager.getApplicationLanguage()
                                            .equals("TR") ? "Bağlantı Hatası"
                                            : "Network Error", true);
                        }

                        break;
                    } else if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
                        // No Match
                        if (currentActivity != null) {
                            TavMobileManager.displaytoastmessage(currentActivity,
                                    TavMobileManager.getApplicationLanguage()
                                            .equals("TR") ? "Anlaşılamadı"
                                            : "No Match", true);
                        }
                        break;
                    } else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR) {
                        // Server Error
                        if (currentActivity != null) {

                            TavMobileManager.displaytoastmessage(currentActivity,
                                    TavMobileManager.getApplicationLanguage()
                                            .equals("TR") ? "Sunucu Hatası"
                                            : "Server Error", true);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

        // The picker's month starts at zero, as Calendar's does, so it is stored as it comes; only
        // the displayed day.month.year text shows it shifted up by one.
        MainActivity.selectedMonth = month;
        month = month + 1;
        MainActivity.selectedYear = year;
        MainActivity.selectedDay = day;

        if (dateTextView != null) {
            // 5 March 2024 shows "5.3.2024", joined without padding.
            dateTextView.setText(day + "." + month + "." + year);
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

        MainActivity.selectedHourOfDay = hourOfDay;
        MainActivity.selectedMinute = minute;

        if (timeTextView != null) {

            timeTextView.setText(hourOfDay + ":" + minute);
        }
    }

    /**
     * Called once per parsed category download; batches gather in points. With selectedTab 2 the
     * camera opens on the first batch with a location, with the points parsed so far, and
     * isCameraClicked stops later batches opening another. Otherwise the point list is rebuilt
     * with all points so far.
     */
    @Override
    public void onParsingFinished(ArrayList<Point> resultPointList,
                                  String selectedPointCode) {

        if (isInitialCategory) {
            points = new ArrayList<Point>();
            isInitialCategory = false;
        }

        for (int i = 0; i < resultPointList.size(); i++) {

            points.add(resultPointList.get(i));
        }

        if (selectedTab == 2) {

            if (TavMobileManager.hasCompass()) {

                if (isCameraPermissionGranted()) {

                    if (TavMobileManager.isGPSEnabled()) {
                        TavMobileManager.currentLocation = new TavMobileLocation(
                                currentActivity).getLocation();

                        if (TavMobileManager.currentLocation != null
                                && !isCameraClicked) {
                            isCameraClicked = true;

                            SimpleCameraWithRadarFragment arController = new SimpleCameraWithRadarFragment();
                            arController.setStyle(DialogFragment.STYLE_NORMAL,
                                    R.style.FullScreenDialog);
                            arController.setPoints(points);
                            arController.setIsGateView(false);
                            arController.setDestination(null);
                            arController.show(currentFragmentManager,
                                    "AugmentedReality");
                        }

                    } else {
                        Toast.makeText(
                                currentActivity,
                                TavMobileManager.getApplicationLanguage()
                                        .equals("TR") ? "Lütfen GPS özelliğini çalışır duruma getirin!"
                                        : "Please turn on GPS at your device!", Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                // no compass
                TavMobileManager
                        .displaytoastmessage(
                                currentActivity,
                                TavMobileManager.getApplicationLanguage().equals("TR") ? "Artırılmış Gerçeklik özelliği pusula kullanılarak çalışmaktadır!"
                                        : "Augmented Reality feature can not run without compass!", false);
            }

        }else {

            if (points != null) {

                TavMobilePointListAdapter adapter = new TavMobilePointListAdapter(
                        currentActivity, tavMobileApplication, points);

                lv_pointlist.setAdapter(adapter);
            }
        }

        // Each batch dismisses the same dialog opened by getJsonArray.
        directAlert.dismiss();
    }

    @Override
    public void onJsonDownloadFinished(JSONObject resultJSON,
                                       String selectedPointCode) {

        // A null result means the download failed; the dialog is closed and nothing is parsed.
        if (resultJSON != null) {

            AugmentedJsonParser parser = new AugmentedJsonParser(resultJSON,
                    selectedPointCode);

            // The cast holds because the activity implements the parser listener, so the parsed
            // points arrive in onParsingFinished.
            parser.setonParsingFinishedListener((OnAugmentedJsonParserListener) currentActivity);

            parser.execute();

        } else {

            directAlert.dismiss();
        }
    }

}
