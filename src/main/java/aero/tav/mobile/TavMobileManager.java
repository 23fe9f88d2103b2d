/*
 * Serves as the app-wide static hub. It holds shared mutable state: the current activity and
 * application, beacon scan results, open dialogs, string keys and result codes. It also carries a
 * large set of helper methods. Most getters and setters persist values as Gson JSON strings in one
 * private SharedPreferences file named by TAV_MOBILE_AIRPORT_PREFS. Per-airport keys are built by
 * replacing the [AIRPORTCODE] placeholder with the selected airport's code. The JSON parsers turn
 * server or bundled-asset payloads into model objects and hand them straight to those setters, so
 * parsing and caching happen in one call. setTavMobileApplication and setTavMobileActivity must
 * run before almost anything else, because storage, system services, screen metrics and dialogs
 * all reach the platform through those two static references.
 */
package aero.tav.mobile;

import aero.tav.mobile.enums.CallType;
import aero.tav.mobile.enums.MapType;
import aero.tav.mobile.fragments.FullPageImageViewFragment;
import aero.tav.mobile.models.Advertisement;
import aero.tav.mobile.models.Airport;
import aero.tav.mobile.models.AugmentedRealityResult;
import aero.tav.mobile.models.Beacon;
import aero.tav.mobile.models.BeaconCampaign;
import aero.tav.mobile.models.Campaign;
import aero.tav.mobile.models.ChildItem;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.models.FlightHistory;
import aero.tav.mobile.models.GroupItem;
import aero.tav.mobile.models.GuideVideo;
import aero.tav.mobile.models.LanguagePage;
import aero.tav.mobile.models.Page;
import aero.tav.mobile.models.Poi;
import aero.tav.mobile.models.Translator;
import aero.tav.mobile.models.TranslatorCategory;
import aero.tav.mobile.models.User;
import aero.tav.mobile.models.VideoText;
import aero.tav.mobile.models.iBeacon;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tav Mobile uygulamasina ait sabit degerlerin tutuldugu manager sinifi
 *
 */
public class TavMobileManager {
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // Uygulama ID'si

	/**
	 * Set once through setTavMobileApplication; nearly every SharedPreferences read and write
	 * below goes through it, so it must be assigned before any stored value is touched.
	 */
	public static TavMobileApplication tavMobileApplication;
	/**
	 * Most recently registered activity, used for system services, screen metrics, the external
	 * files directory, the fragment manager and locale changes; getApplicationLanguage falls back
	 * to EN while it is null.
	 */
	public static Activity tavMobileActivity;
	/**
	 * Static list shared across screens; parseFlights builds and returns its own local list and
	 * does not write this field.
	 */
	public static ArrayList<Flight> flights;
	/**
	 * Plain static flags that other screens read and write; this class only declares them.
	 */
	public static boolean isFlightGateActivated = false;
	public static boolean isPreviousClicked = false;
	/**
	 * Starts null and is filled lazily by getGson, which every serialization in this class goes
	 * through, so the field should not be read directly.
	 */
	private static Gson GSON;
	public static Location currentLocation;
	public static ShowcaseView showcaseView;

	/**
	 * getDeviceToken returns an empty string rather than null until setDeviceToken has been
	 * called.
	 */
	private static String deviceToken = "";
	/**
	 * Held only in memory; unlike most values here it is not written to preferences and is gone
	 * when the process ends.
	 */
	private static String pageFileName;
	/**
	 * Starts as a dashes placeholder until code elsewhere assigns a real time string.
	 */
	public static String currentTime = "--:--";

	public static TavMobileApplication getTavMobileApplication() {
		return tavMobileApplication;
	}

	public static void setTavMobileApplication(TavMobileApplication tavMobileApplication) {
		TavMobileManager.tavMobileApplication = tavMobileApplication;
	}

	public static void setTavMobileActivity(Activity tavMobileActivity) {
		TavMobileManager.tavMobileActivity = tavMobileActivity;
	}

	public static Activity getTavMobileActivity() {
		return TavMobileManager.tavMobileActivity;
	}

	public static void setDeviceToken(String deviceToken) {
		TavMobileManager.deviceToken = deviceToken;
	}

	public static String getDeviceToken() {
		return TavMobileManager.deviceToken;
	}

	public static void setPageFileName(String fileName) {
		TavMobileManager.pageFileName = fileName;
	}

	public static String getPageFileName() {
		return TavMobileManager.pageFileName;
	}

	/**
	 * The weather values are kept only in memory through the accessors below; nothing in this
	 * class persists them.
	 */
	public static int weatherDegree;

	public static void setWeatherDegree(int weatherDegree) {
		TavMobileManager.weatherDegree = weatherDegree;
	}

	public static int getWeatherDegree() {
		return TavMobileManager.weatherDegree;
	}

	public static String weatherIcon;

	public static void setWeatherIcon(String weatherIcon) {
		TavMobileManager.weatherIcon = weatherIcon;
	}

	public static String getWeatherIcon() {
		return TavMobileManager.weatherIcon;
	}

	/*
	 * Bu ayarlar push bildirimlerinde kullanilmaktadir
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "aero.tav.mobile.DISPLAY_MESSAGE";
	/**
	 * Intent extra keys; generateNotification puts the same message under both EXTRA_MESSAGE and
	 * READABLE_MESSAGE in the bundle it attaches.
	 */
	public static final String EXTRA_MESSAGE = "alertMessage";
	public static final String READABLE_MESSAGE = "readableMessage";
	// URL Calls

	/*
	 * Anlik doviz kurun alinacagi servis adresi
	 */
	public static String CURRENCY_URL_CALL = "http://www.tcmb.gov.tr/kurlar/today.xml";

	/*
	 * Uzak sunucuya uye olan kullanicinin uygulama ayarlarini degistirebilecegi servis adresi
	 */
	public static String UPDATE_ACCOUNT_URL_CALL = "http://mobileapp.airportguide.example/TavMobileCMS/api/account/update";

	/*
	 * Uygulama icerisinden yeni bir hesabin olusturulabilecegi servis adresi
	 */
	public static String CREATE_ACCOUNT_URL_CALL = "http://mobileapp.airportguide.example/TavMobileCMS/api/account/create";

	/*
	 * Uygulama icerisinde daha once olusturulan hesaba giris yapilabilmesi icin gerekli servis adresi
	 */
	public static String SIGNIN_URL_CALL = "http://mobileapp.airportguide.example/TavMobileCMS/api/account/signin";

	/*
	 * Uygulama icerisinden ayarlanan kullaniciyi logout etmek icin kullanilan servis adresi
	 */
	public static String LOGOUT_URL_CALL = "http://mobileapp.airportguide.example/TavMobileCMS/api/account/logout";

	/**
	 * These endpoint strings are public and non-final, so any code can reassign them at runtime,
	 * and because they are static every reader sees the change at once.
	 */
	public static String CHANGE_ACCOUNT_STATUS_URL_CALL = "http://mobileapp.airportguide.example/tavmobilecms/api/account/changeStatus";

	/*
	 * Bölgesel servisler icin kullanilan servis adresi
	 */
	public static String SET_REGION_STATE_URL_CALL = "http://mobileapp.airportguide.example/tavmobilecms/api/region/regionstate";

	/*
	 * Havalimani ve dile gore aktif reklamlarin alindigi servis adresi
	 */
	public static String ADVERTISEMENT_URL_CALL = "http://mobileapp.airportguide.example/tavmobilecms/api/beacon/GetActiveAdvertisementsByAirportCodeAndLanguage";

	/*
	 * Sayfa bazli reklamlarin alindigi servis adresi
	 */
	public static String PAGE_BASED_ADVERTISEMENT_URL_CALL = "http://mobileapp.airportguide.example/tavmobilecms/api/ad/getads";

	public static String CAR_PARK_STATUS_URL_CALL = "http://mobileapp.airportguide.example/tavmobilecms/api/carpark/getcarparkstatus";

	public static String FLIGHT_HISTORY_URL_CALL = "http://mobileapp.airportguide.example/tavmobilecms/api/FlightAlert/getFlightHistory";

	public static String GET_CAMPAIGNS_URL_CALL = "http://mobileapp.airportguide.example/tavmobilecms/api/campaign/getcampaigns";

	/*
	 * Havayolu logolarinin alindigi adres
	 */
	public static String AIRLINE_IMAGE_URL = "http://mobileapp.airportguide.example/airlines-new/";
	/*
	 * Ucus verilerinin alindigi varsayilan AWS adresi
	 */
	public static String AWS_FLIGHT_URL_CALL = "https://s3.eu-central-1.amazonaws.com/tavmobile/";
	/*
	 * Ucus listesinin alindigi servis adresi
	 */
	public static String SOAP_FLIGHT_URL_CALL = "http://mobileapi.airportguide.example/flights";
	/*
	 * SOAP API Methodu (Mobil Web Servis )
	 */
	public static String SOAP_FLIGHT_URL_ACTION = "getCurrentFlightList";
	/*
    *AR Detail
	*/
	public static String GET_AUGMENTED_REALITY_URL_CALL = "http://mobileapp.airportguide.example/tavmobilecms/api/ar/detail";

	/**
	 * Integer codes that callers compare against to tell which request finished; each value is
	 * distinct, mostly stepping by 10000, and the 170000 declared further down fills the slot
	 * between 160000 and 180000.
	 */
	public static int TAV_MOBILE_REMOTE_SEARCH_CODE = 110000;

	public static int TAV_MOBILE_PER_PAGE_UPDATED_CODE = 10000;
	/**
	 * Unlike its neighbours this code is 200 rather than a multiple of 10000.
	 */
	public static int TAV_MOBILE_PER_PAGE_SUCCESS_CODE = 200;
	public static int TAV_MOBILE_CURRENCY_SUCCESS_CODE = 20000;
	public static int TAV_MOBILE_CAR_PARK_STATUS_SUCCESS_CODE = 30000;
	public static int TAV_MOBILE_ADD_FLIGHT_ALERT_SUCCESS_CODE = 40000;
	public static int TAV_MOBILE_CALCULATE_CAR_PARK_SUCCESS_CODE = 50000;
	public static int TAV_MOBILE_AUGMENTED_REALITY_SUCCESS_CODE = 60000;
	public static int TAV_MOBILE_GET_FLIGHTS_SUCCESS_CODE = 70000;
	public static int TAV_MOBILE_GET_FLIGHT_TRACK_SUCCESS_CODE = 80000;
	public static int TAV_MOBILE_UPDATE_FLIGHT_STATE_SUCCESS_CODE = 90000;
	public static int TAV_MOBILE_WEATHER_SUCCESS_CODE = 100000;
	public static int TAV_MOBILE_WEATHER_DETAIL_SUCCESS_CODE = 120000;
	public static int TAV_MOBILE_GET_FLIGHT_TRACK_DYNAMIC_SUCCESS_CODE = 130000;
	public static int TAV_MOBILE_SCAN_FLIGHT_STATE_SUCCESS_CODE = 140000;
	public static int TAV_MOBILE_SCAN_FLIGHT_STATE_FAILED_CODE = 150000;
	public static int TAV_MOBILE_WEATHER_DETAIL_FAILED_CODE = 160000;

	public static int TAV_MOBILE_GET_ADVERTISEMENT_SUCCESS_CODE = 180000;
	public static int TAV_MOBILE_GET_ADVERTISEMENT_FAILED_CODE = 190000;

	public static int TAV_MOBILE_GET_PAGE_BASED_ADVERTISEMENT_SUCCESS_CODE = 200000;

	public static int TAV_MOBILE_CREATE_AN_ACCOUNT_SUCCESS_CODE = 210000;
	public static int TAV_MOBILE_CREATE_AN_ACCOUNT_FAILED_CODE = 220000;
	public static int TAV_MOBILE_SIGN_IN_ACCOUNT_SUCCESS_CODE = 230000;
	public static int TAV_MOBILE_SIGN_IN_ACCOUNT_FAILED_CODE = 240000;
	public static int TAV_MOBILE_LOGOUT_SUCCESS_CODE = 250000;
	public static int TAV_MOBILE_LOGOUT_FAILED_CODE = 260000;
	public static int TAV_MOBILE_UPDATE_ACCOUNT_SUCCESS_CODE = 270000;
	public static int TAV_MOBILE_UPDATE_ACCOUNT_FAILED_CODE = 280000;
	public static int TAV_MOBILE_GET_FLIGHT_HISTORY_SUCCESS_CODE = 290000;
	public static int TAV_MOBILE_GET_CAMPAIGN_SUCCESS_CODE = 300000;
	public static int TAV_MOBILE_PROFILE_PUBLICITY_SUCCESS_CODE = 310000;
	public static int TAV_MOBILE_PROFILE_PUBLICITY_FAILED_CODE = 320000;
	public static int TAV_MOBILE_PROFILE_FLIGHT_HISTORY_SUCCESS_CODE = 330000;
	public static int TAV_MOBILE_PROFILE_FLIGHT_HISTORY_FAILED_CODE = 340000;
	public static int TAV_MOBILE_AUGMENTED_REALITY_DETAIL_SUCCESS_CODE = 350000;
	public static int TAV_MOBILE_AUGMENTED_REALITY_DETAIL_FAILED_CODE = 360000;
	public static int TAV_MOBILE_AUGMENTED_REALITY_INT_ARRIVAL_SUCCESS_CODE = 370000;
	public static int TAV_MOBILE_AUGMENTED_REALITY_INT_DEPARTURE_SUCCESS_CODE = 380000;
	public static int TAV_MOBILE_AUGMENTED_REALITY_DOM_ARRIVAL_SUCCESS_CODE = 390000;
	public static int TAV_MOBILE_AUGMENTED_REALITY_DOM_DEPARTURE_SUCCESS_CODE = 400000;
	public static int TAV_MOBILE_AUGMENTED_REALITY_FAILED_CODE = 410000;

	/**
	 * Preference key under which setProfileIsPublic stores a boolean; it is public so other
	 * classes can read the flag with the same string.
	 */
	public static String UDKEY_SHOW_PROFILE = "UDKEY_SHOW_PROFILE";

	/**
	 * Static hand-off slot for the flight picked for augmented reality; starts null.
	 */
	public static Flight selectedFlightForAugmentedReality = null;

	/**
	 * Placed apart from the other codes but part of the same numbering, between 160000 and 180000.
	 */
	public static int TAV_MOBILE_GET_MENU_SUCCESS_CODE = 170000;

	/**
	 * Not persisted, so it is false again after every process start.
	 */
	public static boolean isNeedToDownloadBackgroundImage = false;

	/**
	 * Returns only "TR" or "EN". A stored choice wins: exactly "TR" gives TR and any other stored
	 * value gives EN. With nothing stored the device locale decides, so a device language of "tr"
	 * gives TR and, for example, "de" gives EN. With no activity registered it returns EN without
	 * reading preferences.
	 */
	public static String getApplicationLanguage() {
		if (tavMobileActivity == null)
			return "EN";
		// Reads through the activity while setApplicationLanguage writes through the application;
		// both open the same private file by name, so they see the same value.
		String selectedLanguage = tavMobileActivity.getSharedPreferences(TavMobileManager.TAV_MOBILE_AIRPORT_PREFS, Context.MODE_PRIVATE)
				.getString(TavMobileManager.UDKEY_SELECTED_LANGUAGE, null);

		if (selectedLanguage != null)
			return selectedLanguage.equals("TR") ? "TR" : "EN";
		else
			return Locale.getDefault().getLanguage().equals("tr") ? "TR" : "EN";
	}

	/**
	 * Stores the code verbatim and getApplicationLanguage normalises on read, so storing "tr" in
	 * lower case would read back as EN.
	 */
	public static void setApplicationLanguage(String languageCode) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_SELECTED_LANGUAGE, languageCode);
		// commit writes synchronously, so the very next read sees the new value; every setter in
		// this class commits the same way.
		editor.commit();
	}

	/**
	 * Uygulama ilk indirilip açılmadan önceki karşılama ekranıyla ilgili key
	 */
	public static String UDKEY_INITIALVIEW_KEY = "UDKEY_INITIALVIEW_KEY";
	/**
	 * Uygulama kural sözleşmesini kabul edildi mi ediilmedi mi onu tespit eden poliige key i
	 */
	public static String UDKEY_ACCEPT_PRIVACY_KEY = "UDKEY_ACCEPT_PRIVACY_KEY";
	/**
	 * Uygulama 'unbox' ekranının açılıp açılmadığını belirten key i
	 */
	private static String UDKEY_IS_FIRST_VIEW = "UDKEY_IS_FIRST_VIEW";

	/**
	 * Public reminder key; the date and time reminder keys further down are public too, while most
	 * other keys stay private to this class.
	 */
	public static String UDKEY_REMINDER_TEXT = "UDKEY_REMINDER_TEXT";

	/**
	 * Uygulamaya dair reklam ekranlarının aktif olup olmadığını belirten key i
	 */
	public static String UDKEY_IS_ADVERTISEMENT_ACTIVE_KEY = "UDKEY_IS_ADVERTISEMENT_ACTIVE_KEY";
	/**
	 * Reklamlar için
	 */
	private static String UDKEY_ADVERTISEMENT_KEY = "UDKEY_ADVERTISEMENT_KEY";
	/**
	 * iBeacon kampanyaları için ilgili key i
	 */
	private static String UDKEY_BEACON_CAMPAIGN_KEY = "UDKEY_BEACON_CAMPAIGN_KEY";
	/**
	 * Holds the whole translator list as JSON; every translator lookup below re-reads and
	 * re-parses this one value on each call.
	 */
	private static String UDKEY_TRANSLATOR_KEY = "UDKEY_TRANSLATOR_KEY";
	/**
	 * Menü listesi için
	 */
	private static String UDKEY_MENU_LIST = "UDKEY_MENU_LIST_[AIRPORTCODE]";

	/**
	 * getCurrentUser returns null until setCurrentUser or a successful parseCurrentUser has stored
	 * a value under this key.
	 */
	private static String UDKEY_CURRENT_USER = "UDKEY_CURRENT_USER";

	/**
	 * Per-airport key: [AIRPORTCODE] is replaced by the selected code, so ESB gives
	 * UDKEY_CACHED_ALL_PAGES_ESB and each airport keeps its own page cache.
	 */
	private static String UDKEY_CACHED_ALL_PAGES = "UDKEY_CACHED_ALL_PAGES_[AIRPORTCODE]";

	/**
	 * Used as a preference key; getFlightURL falls back to AWS_FLIGHT_URL_CALL when nothing is
	 * stored under it.
	 */
	public static String FLIGHT_URL_ADDRESS_TEXT = "FLIGHT_URL_ADDRESS_TEXT";

	private static String UDKEY_CURRENT_FLIGHT_ALERT = "UDKEY_CURRENT_FLIGHT_ALERT";

	public static String UDKEY_REMINDER_DATE_TEXT = "UDKEY_REMINDER_DATE_TEXT";
	public static String UDKEY_REMINDER_TIME_TEXT = "UDKEY_REMINDER_TIME_TEXT";

	/**
	 * Holds a JSON array of advertisement IDs that grows by one entry on each
	 * setDisplayedAdvertisement call.
	 */
	private static String UDKEY_DISPLAYED_ADVERTISEMENT_KEY = "UDKEY_DISPLAYED_ADVERTISEMENT_KEY";

	private static String UDKEY_CURRENT_VIDEO_TEXT = "UDKEY_CURRENT_VIDEO_TEXT";

	/**
	 * Like the video text key above, this holds a single JSON object that each setter call
	 * replaces.
	 */
	private static String UDKEY_CURRENT_GUIDE_VIDEO = "UDKEY_CURRENT_GUIDE_VIDEO";

	/**
	 * Ceviride varsayilan hedef dil kodu
	 */
	public static String destinationLanguageCode = "TR";

	/**
	 * Ceviride varsayilan kaynak dil kodu
	 */
	public static String sourceLanguageCode = "EN";
	/**
	 * Statik sayfalarin dillere gore tutuldugu liste
	 */
	public static ArrayList<LanguagePage> languagePages = new ArrayList<>();
	/**
	 * Static dialog handles: each display method replaces the held instance, and the touch
	 * handlers read these fields at touch time, so they always act on the latest dialog.
	 */
	public static ProgressDialog customProgressDialog;
	public static Dialog customAlertDialog;

	public static Dialog customCampaignDialog;
	public static Dialog customNotificationDialog;

	/**
	 * Int key read by getAugmentedRealityVersionCode, which falls back to 0 when it is absent.
	 */
	private static String UDKEY_CURRENT_AUGMENTED_VERSION = "UDKEY_CURRENT_AUGMENTED_VERSION";

	/**
	 * The stored key strings end in _NEW and differ from the constant names; changing these
	 * strings would leave anything already saved under the old strings unread.
	 */
	private static String UDKEY_CURRENT_AIRPORT = "UDKEY_CURRENT_AIRPORT_NEW";
	private static String UDKEY_CURRENT_ALL_AIRPORT_DATA = "UDKEY_CURRENT_ALL_AIRPORT_DATA_NEW";
	/*
	 * iBeacon bluetooth cihazimizin tutuldugu Array Type
	 */
	public static ArrayList<iBeacon> IBeacons;

	/**
	 * Private, so callers go through getApplicationLanguage and setApplicationLanguage rather than
	 * reading the raw key.
	 */
	private static String UDKEY_SELECTED_LANGUAGE = "UDKEY_SELECTED_LANGUAGE";
	public static AugmentedRealityResult augmentedRealityResult = null;

	/**
	 * The single preferences file name used by every read and write in this class, always opened
	 * with MODE_PRIVATE.
	 */
	public static String TAV_MOBILE_AIRPORT_PREFS = "TAV_MOBILE_AIRPORT_PREFS";

	/**
	 * Creates the shared Gson on first use and hands back that same instance on every later call.
	 */
	private static Gson getGson() {
		if (GSON == null) {
			GSON = new Gson();
		}
		return GSON;
	}

	/**
	 * Returns the second space-separated token, so "day 14:05" yields "14:05"; the input needs at
	 * least one space, otherwise index 1 is out of range and an ArrayIndexOutOfBoundsException is
	 * thrown.
	 */
	public static String getCurrentHourAndMinute(String fullCurrentTime) {
		String[] fullTimeList = fullCurrentTime.split(" ");
		return fullTimeList[1];
	}

	/**
	 * Pixel height of the given activity's default display; the no-argument overload further down
	 * does the same through the registered activity.
	 */
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		return displayMetrics.heightPixels;
	}

	/**
	 * The file name depends on the selected airport, e.g. code ESB gives background_ESB.png in the
	 * app's external files directory, so switching airport points at a different file.
	 */
	public static File getBackgroundFilePath() {
		return new File(TavMobileManager.getTavMobileActivity().getExternalFilesDir(null),
				"background_" + getSelectedAirport().getCode() + ".png");
	}

	/**
	 * True only when the file both exists and can be read; a missing file or unavailable external
	 * storage gives false.
	 */
	public static boolean isSelectedAirportBackgroundExists() {
		boolean result = false;

		File backgroundFileNamePath = TavMobileManager.getBackgroundFilePath();
		if (backgroundFileNamePath.exists() && backgroundFileNamePath.canRead()) {
			result = true;
		}
		return result;
	}

	/*
	 * dp degerini xdpi'ye gore piksele ceviren metot
	 */
	public static int dpToPx(int dp, Activity activity) {
		// Scales by horizontal dpi over DENSITY_DEFAULT (160) rather than by density: with xdpi
		// 320 the factor is 2, so 10 dp becomes 20 px, and Math.round picks the nearest whole
		// pixel.
		return Math.round(dp * (activity.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/*
	 * Piksel degerini xdpi'ye gore dp'ye ceviren metot
	 */
	public static int pxToDp(int px, Activity activity) {
		// Inverse of dpToPx with the same xdpi factor: with xdpi 320, 45 px gives 22.5, which
		// Math.round turns into 23 dp.
		return Math.round(px / (activity.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Counts any active network as connected without checking that it can reach a server; it needs
	 * the registered activity to obtain the service.
	 */
	public static boolean hasConnection() {
		ConnectivityManager connectivityMgr = (ConnectivityManager) tavMobileActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityMgr.getActiveNetworkInfo();
		if (activeNetwork != null) { // connected to the internet
			return true;
		}
		return false;
	}

	/*
	 * Basit bir uygulama analiz takibi icin kullanilan API metodlari
	 */

	public static void sendGAScreen(String screenName) {
		// Setting the screen name on the shared tracker before sending makes the screen-view hit
		// carry that name, and later hits from the same tracker keep it.
		TavMobileApplication.getGaTracker().setScreenName(screenName);
		TavMobileApplication.getGaTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Sends one event hit with all three fields; the campaign and advertisement dialogs below call
	 * it with category "Campaign".
	 */
	public static void sendGAEvent(String category, String action, String label) {
		TavMobileApplication.getGaTracker().send(
				new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	/**
	 * Replaces the stored selected airport with its full JSON form; getSelectedAirport parses it
	 * back into a new object on each call.
	 */
	public static void setAirport(Airport airport) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_CURRENT_AIRPORT, getGson().toJson(airport));
		editor.commit();
	}

	/**
	 * Builds and saves the built-in default only when no airport string is stored at all; if a
	 * string exists but still parsed to null, this returns a blank Airport without saving it.
	 */
	public static Airport setDefaultAirport() {

		Airport airport = new Airport();

		if (!checkAirportExists()) {
			// Ankara varsayılan havalimanı bilgileri
			airport.setAirportName("ESENBOGA");
			airport.setFullairportNameTR("ANKARA ESENBOĞA HAVALİMANI");
			airport.setFullairportNameEN("ANKARA ESENBOGA AIRPORT");
			airport.setCode("ESB");
			airport.setCityNameTR("ANKARA");
			airport.setCityNameEN("ANKARA");
			airport.setColor("198,84,12");
			airport.setRGBCode("198,84,12");
			airport.setLatitude("40.124440");
			airport.setLongitude("32.991673");

			// Saving here makes checkAirportExists true afterwards, so the default is written only
			// once.
			setAirport(airport);
		}

		return airport;
	}

	/**
	 * Gson returns null for a null string, so a first run with nothing stored falls through to
	 * setDefaultAirport; every per-airport key and file name in this class depends on the code
	 * returned here.
	 */
	public static Airport getSelectedAirport() {

		Airport airport = null;

		if (getTavMobileApplication() != null)
		{
			SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
					Context.MODE_PRIVATE);
			String selectedAirport = sharedPreferences.getString(UDKEY_CURRENT_AIRPORT, null);
			airport = getGson().fromJson(selectedAirport, new TypeToken<Airport>() {
			}.getType());
		}

		if (airport == null) {
			airport = setDefaultAirport();
		}

		return airport;
	}

	/**
	 * Overwrites the entire stored airport list in one value.
	 */
	public static void setAirports(ArrayList<Airport> airports) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_CURRENT_ALL_AIRPORT_DATA, getGson().toJson(airports));
		editor.commit();
	}

	/**
	 * Replaces every stored entry whose code equals the given airport's code and writes the list
	 * back; with no stored list nothing happens, and an airport missing from the list is not
	 * added.
	 */
	public static void updateAirportData(Airport airport) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,Context.MODE_PRIVATE);
		String listOfAirports = sharedPreferences.getString(UDKEY_CURRENT_ALL_AIRPORT_DATA, null);
		ArrayList<Airport> allAirports = getGson().fromJson(listOfAirports, new TypeToken<ArrayList<Airport>>() {}.getType());
		if (allAirports != null) {

			for (int i = 0; i < allAirports.size(); i++) {

				if (allAirports.get(i).getCode().equals(airport.getCode())) {
					allAirports.set(i, airport);
				}

			}
			setAirports(allAirports);
		}
	}

	/**
	 * Returns null when no application is registered. Otherwise a stored list without code MED
	 * counts as stale and is reseeded from Airport.getAllAirpots and read back from storage. With
	 * no activity registered the stale list, or null, comes back unchanged.
	 */
	public static ArrayList<Airport> getAirports() {

		ArrayList<Airport> airports = null;

		if (getTavMobileApplication() != null)
		{
			SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
					Context.MODE_PRIVATE);

			String listOfAirports = sharedPreferences.getString(UDKEY_CURRENT_ALL_AIRPORT_DATA, null);
			airports = getGson().fromJson(listOfAirports, new TypeToken<ArrayList<Airport>>() {
			}.getType());

			// The loop keeps scanning after a match; the flag only records whether MED appears
			// anywhere in the list.
			boolean hasAirport = false;
			if (airports != null) {
				for (int i = 0; i < airports.size(); i++) {
					if (airports.get(i).getCode().equals("MED")) {
						hasAirport = true;
					}
				}
			}
			if (!hasAirport) {

				if (tavMobileActivity != null) {
					setAirports(Airport.getAllAirpots(tavMobileActivity));
					listOfAirports = sharedPreferences.getString(UDKEY_CURRENT_ALL_AIRPORT_DATA, null);
					airports = getGson().fromJson(listOfAirports, new TypeToken<ArrayList<Airport>>() {}.getType());
				}

			}

		}

		return airports;
	}

	/**
	 * True when any airport string is stored, even one that would not parse into an Airport.
	 */
	public static boolean checkAirportExists() {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String selectedAirport = sharedPreferences.getString(UDKEY_CURRENT_AIRPORT, null);
		if (selectedAirport != null) {
			return true;
		}
		return false;
	}

	public static void setCurrentUser(User user) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_CURRENT_USER, getGson().toJson(user));
		editor.commit();
	}

	/**
	 * Null when no user string is stored; otherwise a new User parsed from the stored JSON.
	 */
	public static User getCurrentUser() {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String selectedUser = sharedPreferences.getString(UDKEY_CURRENT_USER, null);
		User currentUser = null;
		if (selectedUser != null) {
			currentUser = getGson().fromJson(selectedUser, new TypeToken<User>() {
			}.getType());
		}
		return currentUser;
	}

	/**
	 * Tests the raw string first so getBeaconCampaigns is only parsed when a value exists, then
	 * stops at the first campaign whose ID matches.
	 */
	public static boolean checkBeaconCampaignExists(long campaignID) {
		boolean result = false;

		if (getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS, Context.MODE_PRIVATE).getString(UDKEY_BEACON_CAMPAIGN_KEY, null) != null) {
			ArrayList<BeaconCampaign> beaconCampaigns = getBeaconCampaigns();
			for (BeaconCampaign beaconCampaign : beaconCampaigns) {
				if (beaconCampaign.getCampaignId() == campaignID) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public static void setReminderText(String reminderText) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_REMINDER_TEXT, reminderText);

		editor.commit();
	}

	/**
	 * Stores a base address that getFlightURL returns in place of AWS_FLIGHT_URL_CALL.
	 */
	public static void setFlightURL(String URL) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(FLIGHT_URL_ADDRESS_TEXT, URL);

		editor.commit();
	}

	public static String getFlightURL() {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(FLIGHT_URL_ADDRESS_TEXT, AWS_FLIGHT_URL_CALL);
	}

	/**
	 * Empty string rather than null when no reminder is stored; the date and time getters below
	 * follow the same rule.
	 */
	public static String getReminderText() {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(UDKEY_REMINDER_TEXT, "");
	}

	public static void setReminderDateText(String reminderDateText) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_REMINDER_DATE_TEXT, reminderDateText);
		editor.commit();
	}

	public static String getReminderDateText() {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(UDKEY_REMINDER_DATE_TEXT, "");
	}

	public static void setReminderTimeText(String reminderTimeText) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_REMINDER_TIME_TEXT, reminderTimeText);

		editor.commit();
	}

	public static String getReminderTimeText() {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(UDKEY_REMINDER_TIME_TEXT, "");
	}

	/**
	 * Only one alert flight is kept, and each call overwrites the previous one.
	 */
	public static void setFlightAlert(Flight flight) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_CURRENT_FLIGHT_ALERT, getGson().toJson(flight));

		editor.commit();
	}

	/**
	 * Null when no application is registered or nothing has been stored.
	 */
	public static Flight getFlightAlert() {
		Flight flight = null;
		if (getTavMobileApplication() != null) {
			SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
					Context.MODE_PRIVATE);
			String flightAlert = sharedPreferences.getString(UDKEY_CURRENT_FLIGHT_ALERT, null);
			flight = getGson().fromJson(flightAlert, new TypeToken<Flight>() {
			}.getType());
		}
		return flight;
	}

	public static void setVideoText(VideoText videoText) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_CURRENT_VIDEO_TEXT, getGson().toJson(videoText));

		editor.commit();
	}

	/**
	 * Same pattern as getFlightAlert and getGuideVideo: null without an application or without a
	 * stored value.
	 */
	public static VideoText getVideoText() {
		VideoText videoText = null;
		if (getTavMobileApplication() != null) {
			SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
					Context.MODE_PRIVATE);
			String responseVideoText = sharedPreferences.getString(UDKEY_CURRENT_VIDEO_TEXT, null);

			videoText = getGson().fromJson(responseVideoText, new TypeToken<VideoText>() {
			}.getType());
		}
		return videoText;
	}

	public static void setGuideVideo(GuideVideo guideVideo) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_CURRENT_GUIDE_VIDEO, getGson().toJson(guideVideo));

		editor.commit();
	}

	public static GuideVideo getGuideVideo() {
		GuideVideo guideVideo = null;
		if (getTavMobileApplication() != null) {
			SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
					Context.MODE_PRIVATE);
			String responseVideo = sharedPreferences.getString(UDKEY_CURRENT_GUIDE_VIDEO, null);

			guideVideo = getGson().fromJson(responseVideo, new TypeToken<GuideVideo>() {
			}.getType());
		}
		return guideVideo;
	}

	/**
	 * Reads only the menu cached for the selected airport, so it returns null for an airport whose
	 * menu has not been stored yet; checkMenuExists tests the same key.
	 */
	public static ArrayList<GroupItem> getMenuList() {
		ArrayList<GroupItem> menuList = null;
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String localMenuList = sharedPreferences.getString(UDKEY_MENU_LIST.replace("[AIRPORTCODE]", getSelectedAirport().getCode()), null);

		menuList = getGson().fromJson(localMenuList, new TypeToken<ArrayList<GroupItem>>() {
		}.getType());

		return menuList;
	}

	/**
	 * Servisten gelen remark bilgisine göre label ın rengini ve animasyonunu ayarlar.
	 */
	public static void changeRemark(TextView remark, String currentRemarkText) {

		// A null view is ignored, but currentRemarkText must not be null because equals is called
		// on it. LANDED, BOARDING and LAST CALL share one color with the blinking animation. ON
		// TIME, DEPARTED and any other text each get a color with the static animation.
		if (remark != null) {
			if (currentRemarkText.equals("LANDED") || currentRemarkText.equals("BOARDING") || currentRemarkText.equals("LAST CALL")) {
				remark.setTextColor(Color.parseColor("#FF0000"));
				remark.startAnimation(getTavMobileApplication().getBlinkingAnimation());
			} else if (currentRemarkText.equals("ON TIME")) {
				remark.setTextColor(Color.parseColor("#FFA500"));
				remark.startAnimation(getTavMobileApplication().getStaticAnimation());
			} else if (currentRemarkText.equals("DEPARTED")) {
				remark.setTextColor(Color.parseColor("#00FFFF"));
				remark.startAnimation(getTavMobileApplication().getStaticAnimation());
			} else {
				remark.setTextColor(Color.parseColor("#FFFFFF"));
				remark.startAnimation(getTavMobileApplication().getStaticAnimation());
			}
		}

	}

	/**
	 * Same color rules as changeRemark without touching a view; null keeps the default used for
	 * unknown text, and matching is exact and case-sensitive, so "Landed" also falls to that
	 * default.
	 */
	public static int getColorByRemarkEN(String currentRemarkText) {
		int currentColor = Color.parseColor("#FFFFFF");
		if (currentRemarkText != null) {
			if (currentRemarkText.equals("LANDED") || currentRemarkText.equals("BOARDING") || currentRemarkText.equals("LAST CALL")) {
				currentColor = Color.parseColor("#FF0000");
			} else if (currentRemarkText.equals("ON TIME")) {
				currentColor = Color.parseColor("#FFA500");
			} else if (currentRemarkText.equals("DEPARTED")) {
				currentColor = Color.parseColor("#00FFFF");
			} else {
				currentColor = Color.parseColor("#FFFFFF");
			}
		}

		return currentColor;
	}

	/**
	 * Servisten gelen remark bilgisine göre gösterilecek drawable kaynağını döndürür.
	 */
	public static int getCurrentAnimationByRemarkEN(String currentRemarkText) {

		// The on-time drawable is the default for null and unmatched text; exact matches are tried
		// first and DELAYED only by substring, so "DELAYED 20 MIN" maps to the delayed drawable
		// while "GATE CLOSED" is still caught by its own exact check.
		int currentAnimation = R.drawable.remark_ontime;
		if (currentRemarkText != null) {

			if (currentRemarkText.equals("LANDED")) {
				currentAnimation = R.drawable.remark_landed;
			} else if (currentRemarkText.equals("BOARDING")) {
				currentAnimation = R.drawable.remark_boarding;
			}

			else if (currentRemarkText.equals("DEPARTED")) {
				currentAnimation = R.drawable.remark_departed;
			} else if (currentRemarkText.equals("LAST CALL")) {
				currentAnimation = R.drawable.remark_last_call;
			} else if (currentRemarkText.equals("GO TO GATE")) {
				currentAnimation = R.drawable.remark_go_to_gate;
			} else if (currentRemarkText.equals("COUNTER OPEN")) {
				currentAnimation = R.drawable.remark_counter_open;
			} else if (currentRemarkText.equals("ON TIME")) {
				currentAnimation = R.drawable.remark_ontime;
			} else if (currentRemarkText.equals("CANCELLED")) {
				currentAnimation = R.drawable.remark_cancelled;
			} else if (currentRemarkText.equals("GATE CLOSED")) {
				currentAnimation = R.drawable.remark_gate_closed;
			} else if (currentRemarkText.contains("DELAYED")) {
				currentAnimation = R.drawable.remark_delayed;
			}

		}

		return currentAnimation;
	}

	/**
	 * Every key is read with a required getter, so any missing or mistyped field throws; the catch
	 * swallows it before setCurrentUser runs, leaving the previously stored user unchanged.
	 */
	public static void parseCurrentUser(JSONObject json) {
		try {
			User user = new User();
			user.setIsFacebookAccount(json.getBoolean("isFacebookAccount"));
			user.setEmail(json.getString("email"));
			user.setAuthToken(json.getString("authToken"));
			user.setUserID(json.getInt("accountId"));
			user.setProfilePicture(json.getString("profilePicture"));
			user.setUsername(json.getString("username"));
			user.setTotalDistance(json.getString("totalDistance"));
			user.setTotalDuration(json.getString("totalDuration"));
			user.setIsPublic(json.getBoolean("isPublic"));
			// Histories and campaigns go through the lenient parsers below, where one bad element
			// is skipped instead of failing the whole user.
			JSONArray flightHistories = json.getJSONArray("flightHistories");
			user.setFlightHistories(parseFlightHistories(flightHistories));
			JSONArray campaigns = json.getJSONArray("campaigns");
			user.setCampaigns(parseCampaigns(campaigns));

			setCurrentUser(user);
		} catch (Exception e) {

		}
	}

	public static void setProfileIsPublic(boolean isPublic) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(UDKEY_SHOW_PROFILE, isPublic);

		editor.commit();
	}

	/**
	 * Verilen baslik ve mesajla MainActivity'yi acan bir bildirim gosterir.
	 */
	public static void generateNotification(Context context, String title, String message, boolean isBeaconCampaign,
			String beaconCampaign) {
		// The bundle carries the message under both keys and rides in the intent as
		// MessageReceived, so MainActivity receives it when the notification is tapped.
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_MESSAGE, message);
		bundle.putString(READABLE_MESSAGE, message);

		// A null or empty message produces no notification at all.
		if (message != null) {
			if (message.length() > 0) {
				long[] pattern = { 1000 };

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setContentTitle(title)
						.setSmallIcon(R.drawable.ic_launcher).setVibrate(pattern).setWhen(System.currentTimeMillis())
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
						.setContentText(message);
				mBuilder.setAutoCancel(true);
				mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

				// Tapping opens MainActivity with CallType.NOTIFICATION plus the beacon flag, the
				// title and the beaconCampaign value as extras.
				Intent resultIntent = new Intent(context, MainActivity.class);
				resultIntent.putExtra("CallType", CallType.NOTIFICATION);
				resultIntent.putExtra("MessageReceived", bundle);
				resultIntent.putExtra("beaconCampaign", isBeaconCampaign);
				resultIntent.putExtra("beaconCampaignName", title);
				resultIntent.putExtra("beaconCampaignUrl", beaconCampaign);
				// NEW_TASK is required when the context is not an activity; CLEAR_TOP brings an
				// existing MainActivity to the front by finishing activities stacked above it.
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier pending intent, so
				// only the newest notification's extras are delivered.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, resultIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				mBuilder.setContentIntent(contentIntent);

				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed ID 0 makes each new notification replace the one already shown.
				mNotificationManager.notify(0, mBuilder.build());
			}
		}
	}

	/**
	 * Expects mainitems.mainitem as an array; Name, Nametr and icon are required for each group
	 * and SubName and SubNametr for each child. Any JSONException aborts the whole parse before
	 * setMenuList, so the cached menu changes only when every item parses.
	 */
	public static void parseMenuList(JSONObject json) {
		try {
			JSONObject mainItems = json.getJSONObject("mainitems");

			JSONArray mainItemList = mainItems.getJSONArray("mainitem");

			ArrayList<GroupItem> groupList = new ArrayList<GroupItem>();

			JSONObject jsonChildRow = null;
			JSONObject subItems;

			for (int i = 0; i < mainItemList.length(); i++) {
				jsonChildRow = mainItemList.getJSONObject(i);

				GroupItem groupItem = new GroupItem();

				String name = jsonChildRow.getString("Name");
				String turkishName = jsonChildRow.getString("Nametr");

				String iconPath = jsonChildRow.getString("icon");
				// A missing group linkid becomes an empty string, while a missing child tag or
				// linkid stays null and its setter is skipped.
				String linkId = "";
				if (jsonChildRow.has("linkid")) {
					linkId = jsonChildRow.getString("linkid");
				}

				groupItem.setIcon(iconPath);

				groupItem.setNameEN(name);
				groupItem.setNameTR(turkishName);
				groupItem.setLinkid(linkId);

				// Groups without SubItems get no setChildItems call but are still added to the
				// list.
				if (jsonChildRow.has("SubItems")) {
					subItems = jsonChildRow.getJSONObject("SubItems");

					JSONArray subItemList = subItems.getJSONArray("SubItem");

					ArrayList<ChildItem> childItemList = new ArrayList<ChildItem>();

					JSONObject jsonSubChildRow = null;
					for (int j = 0; j < subItemList.length(); j++) {

						jsonSubChildRow = subItemList.getJSONObject(j);
						ChildItem childItem = new ChildItem();
						String tag = null;
						if (jsonSubChildRow.has("tag")) {
							tag = jsonSubChildRow.getString("tag");
						}

						String linkid = null;
						if (jsonSubChildRow.has("linkid")) {
							linkid = jsonSubChildRow.getString("linkid");
						}

						String subNameTR = jsonSubChildRow.getString("SubNametr");
						String subName = jsonSubChildRow.getString("SubName");
						if (subName != null) {
							childItem.setNameEN(subName);
						}

						if (tag != null) {
							childItem.setTag(tag);
						}
						if (linkid != null) {
							childItem.setLinkid(linkid);
						}

						if (subNameTR != null) {
							childItem.setNameTR(subNameTR);
						}

						childItemList.add(childItem);
					}
					groupItem.setChildItems(childItemList);
				}

				groupList.add(groupItem);
			}

			// Saved under the selected airport's menu key, so the airport must be chosen before
			// parsing.
			setMenuList(groupList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void setAcceptPrivacy(boolean acceptPrivacy) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(UDKEY_ACCEPT_PRIVACY_KEY, acceptPrivacy);
		editor.commit();
	}

	/**
	 * Defaults to false, so privacy counts as not accepted until setAcceptPrivacy(true) is stored.
	 */
	public static boolean checkAcceptPrivacy() {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(UDKEY_ACCEPT_PRIVACY_KEY, false);
	}

	public static void setInitialView(boolean isInitialView) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(UDKEY_INITIALVIEW_KEY, isInitialView);
		editor.commit();
	}

	/**
	 * Defaults to true, so a fresh install is treated as needing the initial view until
	 * setInitialView(false) is saved; checkIsFirstView below uses the same default.
	 */
	public static boolean checkIsInitialView() {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(UDKEY_INITIALVIEW_KEY, true);
	}

	public static void setAdvertisementState(boolean isAdvertisementActive) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(UDKEY_IS_ADVERTISEMENT_ACTIVE_KEY, isAdvertisementActive);
		editor.commit();
	}

	/**
	 * Defaults to false, so advertisements stay off until setAdvertisementState(true) is stored.
	 */
	public static boolean checkIsAdvertisementActive() {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(UDKEY_IS_ADVERTISEMENT_ACTIVE_KEY, false);
	}

	public static void setIsFirstView(boolean isFirstView) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(UDKEY_IS_FIRST_VIEW, isFirstView);
		editor.commit();
	}

	public static boolean checkIsFirstView() {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(UDKEY_IS_FIRST_VIEW, true);
	}

	/**
	 * Read-modify-write of the JSON ID array: parse, append, write back. There is no duplicate
	 * check, so showing the same ad twice stores its ID twice; isAdvertisementDisplayBefore only
	 * tests membership, so its answer is unaffected.
	 */
	public static void setDisplayedAdvertisement(Integer advertisementID) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);

		String advertisementIDs = sharedPreferences.getString(UDKEY_DISPLAYED_ADVERTISEMENT_KEY, null);
		ArrayList<Integer> advertisementIDArray = getGson().fromJson(advertisementIDs, new TypeToken<ArrayList<Integer>>() {
		}.getType());
		if (advertisementIDArray == null) {
			advertisementIDArray = new ArrayList<Integer>();
		}
		advertisementIDArray.add(advertisementID);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_DISPLAYED_ADVERTISEMENT_KEY, getGson().toJson(advertisementIDArray));
		editor.commit();
	}

	/**
	 * contains compares Integers with equals, so IDs match by value; with nothing stored the
	 * answer is false.
	 */
	public static boolean isAdvertisementDisplayBefore(Integer advertisementID) {
		boolean result = false;
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String advertisementIDs = sharedPreferences.getString(UDKEY_DISPLAYED_ADVERTISEMENT_KEY, null);
		ArrayList<Integer> advertisementIDArray = getGson().fromJson(advertisementIDs, new TypeToken<ArrayList<Integer>>() {
		}.getType());

		if (advertisementIDArray != null && advertisementIDArray.contains(advertisementID)) {
			result = true;
		}
		return result;
	}

	public static void setAdvertisement(ArrayList<Advertisement> advertisements) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_ADVERTISEMENT_KEY, getGson().toJson(advertisements));
		editor.commit();
	}

	/**
	 * Null when nothing is stored, including after clearBeaconCampaigns has removed the key.
	 */
	public static ArrayList<BeaconCampaign> getBeaconCampaigns() {
		ArrayList<BeaconCampaign> beaconCampaigns = null;
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String responseBeaconCampaigns = sharedPreferences.getString(UDKEY_BEACON_CAMPAIGN_KEY, null);

		beaconCampaigns = getGson().fromJson(responseBeaconCampaigns, new TypeToken<ArrayList<BeaconCampaign>>() {
		}.getType());

		return beaconCampaigns;
	}

	public static void setBeaconCampaigns(ArrayList<BeaconCampaign> beaconCampaigns) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_BEACON_CAMPAIGN_KEY, getGson().toJson(beaconCampaigns));
		editor.commit();
	}

	/**
	 * Removing the key instead of storing an empty list makes checkBeaconCampaignExists return
	 * false at its first test.
	 */
	public static void clearBeaconCampaigns() {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(UDKEY_BEACON_CAMPAIGN_KEY);
		editor.commit();
	}

	public static ArrayList<Advertisement> getAdvertisement() {
		ArrayList<Advertisement> advertisements = null;
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String responseAdvertisements = sharedPreferences.getString(UDKEY_ADVERTISEMENT_KEY, null);

		advertisements = getGson().fromJson(responseAdvertisements, new TypeToken<ArrayList<Advertisement>>() {
		}.getType());

		return advertisements;
	}

	/**
	 * Scans without breaking, so when several ads share the ID the last one wins; null when none
	 * match or none are stored. The argument is unboxed, so it must not be null.
	 */
	public static Advertisement getAdvertisementByBeaconAdvertisementID(Integer _currentUniqueBeaconAdvertisementId) {
		ArrayList<Advertisement> allAdvertisements = getAdvertisement();
		Advertisement correctAdvertisement = null;
		if (allAdvertisements != null) {
			for (int i = 0; i < allAdvertisements.size(); i++) {
				if (_currentUniqueBeaconAdvertisementId.intValue() == allAdvertisements.get(i).getBeaconAdvertisementId()) {
					correctAdvertisement = allAdvertisements.get(i);
				}
			}
		}
		return correctAdvertisement;
	}

	public static void setTranslators(ArrayList<Translator> translators) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_TRANSLATOR_KEY, getGson().toJson(translators));
		editor.commit();
	}

	public static ArrayList<Translator> getTranslators() {
		ArrayList<Translator> translators = null;
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String responseTranslators = sharedPreferences.getString(UDKEY_TRANSLATOR_KEY, null);

		translators = getGson().fromJson(responseTranslators, new TypeToken<ArrayList<Translator>>() {
		}.getType());

		return translators;
	}

	/**
	 * Returns the categories of the last translator whose code equals languageCode, or null when
	 * no list is stored or none match.
	 */
	public static ArrayList<TranslatorCategory> getTranslatorCategories(String languageCode) {
		ArrayList<TranslatorCategory> translatorCategory = null;

		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String localLanguages = sharedPreferences.getString(UDKEY_TRANSLATOR_KEY, null);
		ArrayList<Translator> languages = getGson().fromJson(localLanguages, new TypeToken<ArrayList<Translator>>() {
		}.getType());

		if (languages != null) {

			for (int i = 0; i < languages.size(); i++) {
				if (languages.get(i).getLanguageCode().equals(languageCode)) {
					translatorCategory = languages.get(i).getTranslatorCategories();
				}
			}
		}

		return translatorCategory;
	}

	/**
	 * Display names in stored order, or null when nothing is stored; getTranslatorLanguageCodes
	 * returns codes in the same order, so index i in both arrays refers to the same translator.
	 */
	public static String[] getTranslatorLanguages() {
		String[] languagesToBeTranslated = null;

		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String localLanguages = sharedPreferences.getString(UDKEY_TRANSLATOR_KEY, null);
		ArrayList<Translator> languages = getGson().fromJson(localLanguages, new TypeToken<ArrayList<Translator>>() {
		}.getType());

		if (languages != null) {
			languagesToBeTranslated = new String[languages.size()];
			for (int i = 0; i < languages.size(); i++) {
				languagesToBeTranslated[i] = languages.get(i).getLanguage();
			}

		}

		return languagesToBeTranslated;
	}

	/**
	 * Builds an array one shorter than the stored list and skips the entry whose code equals
	 * sourceLanguageCode. With EN, TR and DE stored and source EN, the result holds the TR and DE
	 * names. If the source code is absent, the index guard drops the last language instead. An
	 * empty stored list gives size -1 and throws NegativeArraySizeException.
	 */
	public static String[] getDestinationLanguages() {
		String[] languagesToBeTranslated = null;

		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String localLanguages = sharedPreferences.getString(UDKEY_TRANSLATOR_KEY, null);
		ArrayList<Translator> languages = getGson().fromJson(localLanguages, new TypeToken<ArrayList<Translator>>() {
		}.getType());

		if (languages != null) {
			languagesToBeTranslated = new String[languages.size() - 1];
			int index = 0;
			for (int i = 0; i < languages.size(); i++) {
				if (!languages.get(i).getLanguageCode().equals(sourceLanguageCode) && index < languagesToBeTranslated.length) {

					languagesToBeTranslated[index++] = languages.get(i).getLanguage();
				}

			}

		}

		return languagesToBeTranslated;
	}

	public static String[] getTranslatorLanguageCodes() {
		String[] languagesToBeTranslated = null;

		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String localLanguages = sharedPreferences.getString(UDKEY_TRANSLATOR_KEY, null);
		ArrayList<Translator> languages = getGson().fromJson(localLanguages, new TypeToken<ArrayList<Translator>>() {
		}.getType());

		if (languages != null) {
			languagesToBeTranslated = new String[languages.size()];
			for (int i = 0; i < languages.size(); i++) {
				languagesToBeTranslated[i] = languages.get(i).getLanguageCode();
			}

		}

		return languagesToBeTranslated;
	}

	/**
	 * Code counterpart of getDestinationLanguages with the same skip and size rules, so both
	 * arrays line up index for index.
	 */
	public static String[] getDestinationLanguageCodes() {
		String[] languagesToBeTranslated = null;

		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String localLanguages = sharedPreferences.getString(UDKEY_TRANSLATOR_KEY, null);
		ArrayList<Translator> languages = getGson().fromJson(localLanguages, new TypeToken<ArrayList<Translator>>() {
		}.getType());

		if (languages != null) {
			languagesToBeTranslated = new String[languages.size() - 1];
			int index = 0;
			for (int i = 0; i < languages.size(); i++) {
				if (!languages.get(i).getLanguageCode().equals(sourceLanguageCode) && index < languagesToBeTranslated.length) {

					languagesToBeTranslated[index++] = languages.get(i).getLanguageCode();
				}

			}

		}

		return languagesToBeTranslated;
	}

	/**
	 * Index of the last translator with that code; 0 both for a match at the first position and
	 * for no match at all, so the two cases look the same to callers.
	 */
	public static int getSelectionIndexByLanguageCode(String languageCode) {
		int selectionIndex = 0;
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String localLanguages = sharedPreferences.getString(UDKEY_TRANSLATOR_KEY, null);
		ArrayList<Translator> languages = getGson().fromJson(localLanguages, new TypeToken<ArrayList<Translator>>() {
		}.getType());

		if (languages != null) {

			for (int i = 0; i < languages.size(); i++) {
				if (languages.get(i).getLanguageCode().equals(languageCode)) {
					selectionIndex = i;
				}

			}

		}

		return selectionIndex;
	}

	/**
	 * Finds the translator for destinationLanguageCode, then takes label selectedDestination in
	 * topic selectedTopic; indexes past the end throw IndexOutOfBoundsException, and no matching
	 * language gives an empty string.
	 */
	public static String getDestinationLabel(int selectedTopic, int selectedDestination) {
		String destinationLabel = "";
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String localLanguages = sharedPreferences.getString(UDKEY_TRANSLATOR_KEY, null);
		ArrayList<Translator> languages = getGson().fromJson(localLanguages, new TypeToken<ArrayList<Translator>>() {
		}.getType());

		if (languages != null) {

			for (int i = 0; i < languages.size(); i++) {
				if (languages.get(i).getLanguageCode().equals(destinationLanguageCode)) {
					destinationLabel = languages.get(i).getTranslatorCategories().get(selectedTopic).getLabels().get(selectedDestination)
							.getName();
				}

			}

		}

		return destinationLabel;

	}

	/**
	 * Keyed by the selected airport, so changing airport before calling stores the menu under the
	 * new code.
	 */
	public static void setMenuList(ArrayList<GroupItem> menuList) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_MENU_LIST.replace("[AIRPORTCODE]", getSelectedAirport().getCode()), getGson().toJson(menuList));
		editor.commit();
	}

	/**
	 * True for any stored string under the selected airport's menu key, whether or not it parses.
	 */
	public static boolean checkMenuExists() {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String localMenuList = sharedPreferences.getString(UDKEY_MENU_LIST.replace("[AIRPORTCODE]", getSelectedAirport().getCode()),
				null);
		if (localMenuList != null) {
			return true;
		}
		return false;
	}

	/**
	 * Network-based location counts as enabled when GPS is off, so true means at least one of the
	 * two providers is on.
	 */
	public static boolean isGPSEnabled() {

		LocationManager service = (LocationManager) tavMobileActivity.getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!enabled) {
			enabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}

		return enabled;
	}

	/**
	 * For code ESB this gives menuESB.json, which createOfflineMenu opens under the menus/ asset
	 * folder.
	 */
	public static String getOfflineMenuPath() {
		return "menu" + getSelectedAirport().getCode() + ".json";
	}

	/**
	 * Loads the bundled menu for the selected airport and caches it through parseMenuList. It then
	 * reads images.backgroundUrl and images.version and stores them on the airport, with the
	 * version appended as a query parameter. For example, bg.png with version 3 becomes
	 * bg.png?v=3.
	 */
	public static void createOfflineMenu(Activity activity) {

		try {
			InputStream is = activity.getApplicationContext().getAssets().open("menus/" + getOfflineMenuPath());

			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			StringBuilder builder = new StringBuilder();
			// readLine drops line breaks, which JSON does not need, so the joined text still
			// parses.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			// parseMenuList catches its own JSONException, so a broken menu does not stop the
			// images block below; a missing images block throws only after the menu has been
			// saved.
			parseMenuList(new JSONObject(builder.toString()));

			JSONObject json = new JSONObject(builder.toString());

			JSONObject images = json.getJSONObject("images");

			String backgroundUrl = images.getString("backgroundUrl");
			String backgroundVersion = images.getString("version");

			backgroundUrl = backgroundUrl + "?v=" + backgroundVersion;

			Airport airport = getSelectedAirport();
			airport.setBackgroundImageUrl(backgroundUrl);
			airport.setBackgroundImageVersion(backgroundVersion);
			// The airport must be written back because getSelectedAirport returns a new object
			// parsed from storage each time, not a shared instance.
			setAirport(airport);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads staticpage<CODE>.json from the staticpages/ assets, rebuilds languagePages from its en
	 * and tr sections and saves the result as the selected airport's page cache.
	 */
	public static void createOfflinePage(Activity activity) {
		try {
			InputStream is = activity.getApplicationContext().getAssets().open("staticpages/" + getOfflineStaticPagePath());

			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			StringBuilder builder = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}

			// Resetting first matters because parseContent appends to the static list; without it
			// a second run would store every language twice.
			languagePages = new ArrayList<>();
			// Each parseContent call catches its own JSONException, so a broken tr section still
			// lets the en pages be saved.
			parseContent(new JSONObject(builder.toString()), "en");
			parseContent(new JSONObject(builder.toString()), "tr");

			saveAllData(languagePages);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For code ESB this gives staticpageESB.json, which createOfflinePage opens under
	 * staticpages/.
	 */
	public static String getOfflineStaticPagePath() {
		return "staticpage" + getSelectedAirport().getCode() + ".json";
	}

	/**
	 * Only tests for a stored string under the selected airport's page key, not whether it parses.
	 */
	public static boolean checkPageExists() {

		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String selectedPagePreference = sharedPreferences.getString(UDKEY_CACHED_ALL_PAGES.replace("[AIRPORTCODE]",
				getSelectedAirport().getCode()), null);
		if (selectedPagePreference != null) {
			return true;
		}
		return false;
	}

	/**
	 * Groups scanned beacons by UDID. A first sighting creates an entry with count 1. A new
	 * major/minor pair under a known UDID is appended and raises the count. A pair already seen is
	 * ignored even when address or device name differ. For example, A(1,2), A(1,3), A(1,2) leaves
	 * A with two beacons and count 2.
	 */
	public static void setIBeaconByUDID(String udid, int major, int minor, String address, String deviceName) {
		if (IBeacons != null) {
			iBeacon iBeacon = null;
			int index = -1;
			boolean isExists = false;
			// The loop breaks on the first match, so after it isExists is true exactly when some
			// entry's UDID matched.
			for (int i = 0; i < IBeacons.size(); i++) {
				if (IBeacons.get(i).getUDID().equals(udid)) {
					iBeacon = IBeacons.get(i);
					index = i;
					isExists = true;
					break;
				} else {
					isExists = false;
				}
			}

			if (!isExists) {
				iBeacon = new iBeacon();
				iBeacon.setUDID(udid);
				iBeacon.setCount(1);
				Beacon beacon = new Beacon();
				beacon.setMinor(minor);
				beacon.setMajor(major);
				beacon.setAddress(address);
				beacon.setDeviceName(deviceName);

				ArrayList<Beacon> beacons = new ArrayList<Beacon>();
				beacons.add(beacon);

				iBeacon.setBeacons(beacons);

				IBeacons.add(iBeacon);

			} else {

				boolean isBeaconExists = false;
				for (int j = 0; j < iBeacon.getBeacons().size(); j++) {
					if (iBeacon.getBeacons().get(j).getMajor() == major && iBeacon.getBeacons().get(j).getMinor() == minor) {
						isBeaconExists = true;
					}
				}

				if (!isBeaconExists) {
					ArrayList<Beacon> beacons = iBeacon.getBeacons();
					Beacon beacon = new Beacon();
					beacon.setMinor(minor);
					beacon.setMajor(major);
					beacon.setAddress(address);
					beacon.setDeviceName(deviceName);
					beacons.add(beacon);
					iBeacon.setBeacons(beacons);

					iBeacon.setCount(iBeacon.getCount() + 1);
					// The entry is written back at the index it was found at; the list already
					// holds that same object.
					IBeacons.set(index, iBeacon);
				}

			}
		} else {
			// First sighting ever: the static list is still null, so a new list is created holding
			// just this beacon.
			iBeacon iBeacon = new iBeacon();
			iBeacon.setUDID(udid);
			iBeacon.setCount(1);
			Beacon beacon = new Beacon();
			beacon.setMinor(minor);
			beacon.setMajor(major);
			beacon.setAddress(address);
			beacon.setDeviceName(deviceName);
			ArrayList<Beacon> beacons = new ArrayList<Beacon>();
			beacons.add(beacon);

			iBeacon.setBeacons(beacons);

			ArrayList<iBeacon> iBeacons = new ArrayList<iBeacon>();
			iBeacons.add(iBeacon);

			IBeacons = iBeacons;
		}
	}

	/**
	 * Overwrites udid.json in the app's external files directory with the whole IBeacons list as
	 * JSON; createNewFile does nothing when the file exists and FileWriter truncates it, and any
	 * failure is only printed.
	 */
	public static void writeIBeaconstoFile() {
		File file = new File(getTavMobileActivity().getExternalFilesDir(null), "udid.json");

		try {
			file.createNewFile();
			FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
			BufferedWriter buffer = new BufferedWriter(fileWriter);
			buffer.write(getGson().toJson(TavMobileManager.IBeacons));
			buffer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameter shadows the static languagePages field, so whatever list is passed is what
	 * gets stored under the selected airport's key.
	 */
	public static void saveAllData(ArrayList<LanguagePage> languagePages) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_CACHED_ALL_PAGES.replace("[AIRPORTCODE]", getSelectedAirport().getCode()), getGson().toJson(languagePages));
		editor.commit();
	}

	/**
	 * Looks in the language whose upper-cased code equals the app language, so stored "en" matches
	 * EN, and returns the first page there with the given file name; null when the cache is
	 * missing or nothing matches.
	 */
	public static Page getCurrentPage(String sentPageName) {
		String language = getApplicationLanguage();

		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String localLanguages = sharedPreferences.getString(UDKEY_CACHED_ALL_PAGES.replace("[AIRPORTCODE]",
				getSelectedAirport().getCode()), null);
		ArrayList<LanguagePage> languagePages = getGson().fromJson(localLanguages, new TypeToken<ArrayList<LanguagePage>>() {
		}.getType());

		Page finalizedPage = null;
		if (languagePages != null) {
			for (int i = 0; i < languagePages.size(); i++) {
				if (languagePages.get(i).getLanguage().toUpperCase().equals(language)) {

					for (int j = 0; j < languagePages.get(i).getPage().size(); j++) {
						if (languagePages.get(i).getPage().get(j).getFileName().equals(sentPageName)) {
							finalizedPage = languagePages.get(i).getPage().get(j);
							// break exits only the inner page loop; the outer loop still checks
							// the remaining languages.
							break;
						}
					}
				}
			}
		}
		return finalizedPage;
	}

	/**
	 * Same lookup as the one-argument version, but against the cache of the given airport code
	 * rather than the selected one.
	 */
	public static Page getCurrentPage(String airportCode, String sentPageName) {
		String language = getApplicationLanguage();

		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String localLanguages = sharedPreferences.getString(UDKEY_CACHED_ALL_PAGES.replace("[AIRPORTCODE]", airportCode), null);
		ArrayList<LanguagePage> languagePages = getGson().fromJson(localLanguages, new TypeToken<ArrayList<LanguagePage>>() {
		}.getType());

		Page finalizedPage = null;
		if (languagePages != null) {
			for (int i = 0; i < languagePages.size(); i++) {
				if (languagePages.get(i).getLanguage().toUpperCase().equals(language)) {

					for (int j = 0; j < languagePages.get(i).getPage().size(); j++) {
						if (languagePages.get(i).getPage().get(j).getFileName().equals(sentPageName)) {
							finalizedPage = languagePages.get(i).getPage().get(j);
							break;
						}
					}
				}
			}
		}
		return finalizedPage;
	}

	/**
	 * Replaces every page with the same file name in the current language's list, or appends the
	 * page when none matched, then writes the whole cache back; a cache for the selected airport
	 * must already exist, since the parsed list is used without a null check.
	 */
	public static void updatePageData(Page updatedPage) {
		String language = getApplicationLanguage();

		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String allPagesString = sharedPreferences.getString(UDKEY_CACHED_ALL_PAGES.replace("[AIRPORTCODE]", getSelectedAirport().getCode()),
				null);
		ArrayList<LanguagePage> allPages = getGson().fromJson(allPagesString, new TypeToken<ArrayList<LanguagePage>>() {
		}.getType());

		boolean hasPageExists = false;
		int language_index = 0;
		for (int i = 0; i < allPages.size(); i++) {
			if (allPages.get(i).getLanguage().toUpperCase().equals(language)) {

				for (int j = 0; j < allPages.get(i).getPage().size(); j++) {
					if (allPages.get(i).getPage().get(j).getFileName().equals(updatedPage.getFileName())) {
						allPages.get(i).getPage().set(j, updatedPage);
						hasPageExists = true;
					}
				}

				// If no language matches, this stays 0 and an unmatched page is appended to the
				// first language in the list.
				language_index = i;
			}
		}

		if (!hasPageExists) {
			allPages.get(language_index).getPage().add(updatedPage);
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UDKEY_CACHED_ALL_PAGES.replace("[AIRPORTCODE]", getSelectedAirport().getCode()), getGson().toJson(allPages));
		editor.commit();
	}

	/**
	 * Reads json[languageCode].content and appends one LanguagePage tagged with the given
	 * lower-case code to the static languagePages. All eight page fields are required. One missing
	 * field aborts this language without adding it, while languages added earlier stay in place.
	 */
	public static void parseContent(JSONObject json, String languageCode) {
		try {
			JSONObject language = json.getJSONObject(languageCode);
			JSONArray content = language.getJSONArray("content");

			LanguagePage languagePage = new LanguagePage();

			languagePage.setLanguage(languageCode);

			ArrayList<Page> page = new ArrayList<Page>();

			for (int i = 0; i < content.length(); i++) {

				JSONObject jsonChildRow = content.getJSONObject(i);

				int pageID = jsonChildRow.getInt("StaticPageId");
				String title = jsonChildRow.getString("Title");
				String subtitle = jsonChildRow.getString("SubTitle");
				String fileName = jsonChildRow.getString("FileName");
				String description = jsonChildRow.getString("Description");
				int versionNumber = jsonChildRow.getInt("VersionNumber");
				String imageURLPhone = jsonChildRow.getString("HeaderImageForPhone");
				String imageURLTablet = jsonChildRow.getString("HeaderImageForTablet");

				Page currentPage = new Page();

				currentPage.setStaticPageID(pageID);
				currentPage.setTitle(title);
				currentPage.setSubtitle(subtitle);
				currentPage.setFileName(fileName);
				currentPage.setVersionNumber(versionNumber);
				currentPage.setDescription(description);
				currentPage.setHeaderImageForPhone(imageURLPhone);
				currentPage.setHeaderImageForTablet(imageURLTablet);

				page.add(currentPage);
			}
			languagePage.setPage(page);
			languagePages.add(languagePage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Verilen dp degerini cihaz yogunluguna gore piksele cevirir.
	 */
	public static int getDips(int scale, Context context) {
		// density is 1.0 at 160 dpi, and adding 0.5 before the int cast rounds to nearest: scale
		// 10 at density 2.625 gives 26.25 + 0.5 = 26.75, truncated to 26.
		float scale_in = context.getResources().getDisplayMetrics().density;
		return (int) ((scale * scale_in) + 0.5f);
	}

	/**
	 * Guncel cihazin ekran yuksekligini px olarak return eder.
	 * 
	 * @return integer height size
	 */

	public static int getScreenHeight() {

		// Depends on the registered activity, unlike getScreenHeight(Activity), which takes one
		// explicitly.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		TavMobileManager.getTavMobileActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.heightPixels;
	}

	/**
	 * Guncel cihazin ekran genisligini px olarak return eder.
	 * 
	 * @return integer width size
	 */

	public static int getScreenWidth() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		TavMobileManager.getTavMobileActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.widthPixels;
	}

	/**
	 * @return Cihaz ekraninin yuksekligini dp cinsinden getirir.
	 */
	public static float getScreenHeightInFloat() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		TavMobileManager.getTavMobileActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float screenHeight = displaymetrics.heightPixels;
		// Dividing pixels by density gives dp, e.g. 1920 px at density 3.0 is 640 dp.
		return screenHeight / displaymetrics.density;
	}

	/**
	 * Empty format strings fall back to the two defaults, while null formats throw on equals.
	 * Parser and formatter both use a Turkish or English locale from the app language, so month
	 * and weekday names follow it. Any parse failure returns an empty string instead of throwing.
	 */
	public static String formattedDateFromString(String inputFormat, String outputFormat, String _date) {
		inputFormat = inputFormat.equals("") ? "yyyy-MM-dd hh:mm:ss" : inputFormat;
		outputFormat = outputFormat.equals("") ? "EEEE d 'de' MMMM 'del' yyyy" : outputFormat;
		SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, new Locale(TavMobileManager.getApplicationLanguage()
				.equals("TR") ? "tr" : "en"));
		SimpleDateFormat formatter = new SimpleDateFormat(outputFormat, new Locale(TavMobileManager.getApplicationLanguage().equals("TR") ? "tr"
				: "en"));
		String returnString = "";
		try {
			returnString = formatter.format(inputParser.parse(_date));
		} catch (Exception e) {

		}
		return returnString;
	}

	/**
	 * @return Cihaz ekraninin genisligini dp cinsinden getirir.
	 */
	public static float getScreenWidthInFloat() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		TavMobileManager.getTavMobileActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		float screenWidth = displaymetrics.widthPixels;
		// Width counterpart of the method above: 1080 px at density 2.625 is about 411.4 dp.
		return screenWidth / displaymetrics.density;
	}

	/**
	 * Applies the stored app language, lower-cased so TR becomes tr, to the activity's base
	 * context resources so later lookups use it; the stored preference is not changed.
	 */
	public static void setLocale() {
		Configuration config = getTavMobileActivity().getResources().getConfiguration();
		config.locale = new Locale(getApplicationLanguage().toLowerCase());
		getTavMobileActivity().getBaseContext().getResources()
				.updateConfiguration(config, getTavMobileActivity().getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Persists the new code first so getApplicationLanguage agrees at once, then pushes the
	 * matching locale into the activity's resources; views already inflated keep their old text
	 * until they are reloaded.
	 */
	public static void changeLanguage(String destinationLanguage) {
		setApplicationLanguage(destinationLanguage);
		Locale locale = new Locale(destinationLanguage.toLowerCase());
		Resources resources = getTavMobileActivity().getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, displayMetrics);

	}

	/**
	 * Chooses the three links for the selected airport code from a fixed chain of checks, then
	 * returns the one named by type ("facebook", "twitter" or "foursquare"). An unlisted airport
	 * or an unknown type gives an empty string. Each check calls getSelectedAirport again, which
	 * re-reads storage every time.
	 */
	public static String getSocialMediaLinks(String type) {
		String result = "";
		String facebook = "";
		String twitter = "";
		String foursquare = "";

		if (getSelectedAirport().getCode().equals("IST")) {
			facebook = "https://www.facebook.com/examplehub.ist";
			twitter = "https://twitter.com/examplehub_ist";
			foursquare = "https://foursquare.com/v/examplehub-ist";
		}

		if (getSelectedAirport().getCode().equals("ESB")) {
			facebook = "https://www.facebook.com/examplehub.esb";
			twitter = "https://twitter.com/examplehub_esb";
			foursquare = "https://foursquare.com/v/examplehub-esb";
		}

		if (getSelectedAirport().getCode().equals("ADB")) {
			facebook = "https://www.facebook.com/examplehub.adb";
			twitter = "https://twitter.com/examplehub_adb";
			foursquare = "https://foursquare.com/v/examplehub-adb";
		}

		if (getSelectedAirport().getCode().equals("BJV")) {
			facebook = "https://www.facebook.com/examplehub.bjv";
			twitter = "https://twitter.com/examplehub_bjv";
			foursquare = "https://foursquare.com/v/examplehub-bjv";
		}

		if (getSelectedAirport().getCode().equals("GZP")) {
			facebook = "https://www.facebook.com/examplehub.gzp";
			twitter = "https://twitter.com/examplehub_gzp";
			foursquare = "https://foursquare.com/v/examplehub-gzp";
		}

		if (getSelectedAirport().getCode().equals("NBE")) {
			facebook = "https://www.facebook.com/examplehub.nbe";
			twitter = "https://twitter.com/examplehub_nbe";
			foursquare = "https://foursquare.com/v/examplehub-nbe";
		}

		if (getSelectedAirport().getCode().equals("MIR")) {
			facebook = "https://www.facebook.com/examplehub.mir";
			twitter = "https://twitter.com/examplehub_mir";
			foursquare = "https://foursquare.com/v/examplehub-mir";
		}

		if (getSelectedAirport().getCode().equals("TBS")) {
			facebook = "https://www.facebook.com/examplehub.group";
			twitter = "https://twitter.com/examplehub_tbs";
			foursquare = "https://foursquare.com/v/examplehub-tbs";
		}

		if (getSelectedAirport().getCode().equals("BUS")) {
			facebook = "https://www.facebook.com/examplehub.group";
			twitter = "https://twitter.com/examplehub_bus";
			foursquare = "https://foursquare.com/v/examplehub-bus";
		}

		if (getSelectedAirport().getCode().equals("SKP")) {
			facebook = "https://www.facebook.com/examplehub.skp";
			twitter = "https://twitter.com/examplehub_skp";
			foursquare = "https://foursquare.com/v/examplehub-skp";
		}

		if (getSelectedAirport().getCode().equals("OHD")) {
			facebook = "https://www.facebook.com/examplehub.ohd";
			twitter = "https://twitter.com/examplehub_ohd";
			foursquare = "https://foursquare.com/v/examplehub-ohd";
		}

		if (getSelectedAirport().getCode().equals("MED")) {
			facebook = "https://www.facebook.com/examplehub.med";
			twitter = "https://twitter.com/examplehub_med";
			foursquare = "https://foursquare.com/v/examplehub-med";
		}

		if (type.equals("facebook")) {
			result = facebook;
		} else if (type.equals("twitter")) {
			result = twitter;
		} else if (type.equals("foursquare")) {
			result = foursquare;
		}

		return result;
	}

	/**
	 * Each element is parsed inside its own try, so a malformed flight is skipped and the rest are
	 * still returned; remark, path, path.destination and path.origin are required objects, and
	 * every other field defaults to an empty string.
	 */
	public static ArrayList<Flight> parseFlights(JSONArray flightList) {
		ArrayList<Flight> flights = new ArrayList<>();

		for (int i = 0; i < flightList.length(); i++) {
			JSONObject jsonChildRow;
			try {
				jsonChildRow = flightList.getJSONObject(i);
				String afsKey = "";
				// The key here is lower-case "afskey", while parseFlightHistories reads "afsKey".
				if (jsonChildRow.has("afskey")) {
					afsKey = jsonChildRow.getString("afskey");
				}

				String airlineIata = "";
				if (jsonChildRow.has("airlineIata")) {
					airlineIata = jsonChildRow.getString("airlineIata");
				}

				String airlineImage = "";
				if (jsonChildRow.has("airlineImage")) {
					airlineImage = jsonChildRow.getString("airlineImage");
				}

				String airlineName = "";
				if (jsonChildRow.has("airlineName")) {
					airlineName = jsonChildRow.getString("airlineName");
				}

				String flightNumber = "";
				if (jsonChildRow.has("flightNumber")) {
					flightNumber = jsonChildRow.getString("flightNumber");
				}

				String stad = "";
				if (jsonChildRow.has("stad")) {
					stad = jsonChildRow.getString("stad");
				}

				String etad = "";
				if (jsonChildRow.has("etad")) {
					etad = jsonChildRow.getString("etad");
				}

				String carousel = "";
				if (jsonChildRow.has("carousel")) {
					carousel = jsonChildRow.getString("carousel");
				}

				String categoryCode = "";
				if (jsonChildRow.has("categoryCode")) {
					categoryCode = jsonChildRow.getString("categoryCode");
				}

				String flightLeg = "";
				if (jsonChildRow.has("flightLeg")) {
					flightLeg = jsonChildRow.getString("flightLeg");
				}

				JSONObject remark = jsonChildRow.getJSONObject("remark");

				String remarkEn = "";
				if (remark.has("remarkEn")) {
					remarkEn = remark.getString("remarkEn");
				}

				String remarkTr = "";
				if (remark.has("remarkTr")) {
					remarkTr = remark.getString("remarkTr");
				}

				JSONObject path = jsonChildRow.getJSONObject("path");
				JSONObject destination = path.getJSONObject("destination");

				String destinationIata = "";
				if (destination.has("destinationIata")) {
					destinationIata = destination.getString("destinationIata");
				}

				String destinationTr = "";
				if (destination.has("destinationTr")) {
					destinationTr = destination.getString("destinationTr");
				}

				String destinationEn = "";
				if (destination.has("destinationEn")) {
					destinationEn = destination.getString("destinationEn");
				}

				JSONObject origin = path.getJSONObject("origin");

				String originIata = "";
				if (origin.has("originIata")) {
					originIata = origin.getString("originIata");
				}

				String originTr = "";
				if (origin.has("originTr")) {
					originTr = origin.getString("originTr");
				}

				String originEn = "";
				if (origin.has("originEn")) {
					originEn = origin.getString("originEn");
				}

				String checkIn = "";
				if (jsonChildRow.has("checkin")) {
					checkIn = jsonChildRow.getString("checkin");
				}

				String gate = "";
				if (jsonChildRow.has("gate")) {
					gate = jsonChildRow.getString("gate");
				}

				Flight flight = new Flight();

				// The airport code comes from the current selection at parse time, not from the
				// payload.
				flight.setAirportCode(getSelectedAirport().getCode());
				flight.setAfsKey(afsKey);
				flight.setAirlineIata(airlineIata);
				flight.setAirlineImage(airlineImage);
				flight.setAirlineName(airlineName);
				flight.setFlightNumber(flightNumber);
				flight.setStad(stad);
				flight.setEtad(etad);
				flight.setCarousel(carousel);

				flight.setOriginIata(originIata);
				flight.setOriginEn(originEn);
				flight.setOriginTr(originTr);
				flight.setDestinationIata(destinationIata);
				flight.setDestinationEn(destinationEn);
				flight.setDestinationTr(destinationTr);
				flight.setRemarknEn(remarkEn);
				flight.setRemarknTr(remarkTr);
				flight.setCheckin(checkIn);
				flight.setGate(gate);

				// categoryCode from the payload is stored as the flight type.
				flight.setFlightType(categoryCode);
				flight.setFlightLeg(flightLeg);

				flights.add(flight);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return flights;
	}

	/**
	 * Every field is optional: a missing ID becomes 0 and missing text fields become empty
	 * strings; only a non-object element or a mistyped value throws, and then just that element is
	 * skipped.
	 */
	public static ArrayList<Campaign> parseCampaigns(JSONArray campaignList) {
		ArrayList<Campaign> campaigns = new ArrayList<>();

		for (int i = 0; i < campaignList.length(); i++) {
			JSONObject jsonChildRow;
			try {
				jsonChildRow = campaignList.getJSONObject(i);
				int campaignID = jsonChildRow.has("campaignID") ? jsonChildRow.getInt("campaignID") : 0;

				String title = jsonChildRow.has("title") ? jsonChildRow.getString("title") : "";
				String subtitle = jsonChildRow.has("subtitle") ? jsonChildRow.getString("subtitle") : "";
				String description = jsonChildRow.has("description") ? jsonChildRow.getString("description") : "";
				String campaignImage = jsonChildRow.has("campaignImagePath") ? jsonChildRow.getString("campaignImagePath") : "";
				String campaignLink = jsonChildRow.has("campaignLink") ? jsonChildRow.getString("campaignLink") : "";
				String startDate = jsonChildRow.has("startDate") ? jsonChildRow.getString("startDate") : "";
				String endDate = jsonChildRow.has("endDate") ? jsonChildRow.getString("endDate") : "";
				String languageCode = jsonChildRow.has("LanguageCode") ? jsonChildRow.getString("LanguageCode") : "";

				Campaign campaign = new Campaign();

				campaign.setCampaingID(campaignID);
				campaign.setTitle(title);
				campaign.setSubtitle(subtitle);
				campaign.setDescription(description);
				campaign.setCampaignImagePath(campaignImage);
				campaign.setCampaignLink(campaignLink);
				campaign.setStartDate(startDate);
				campaign.setEndDate(endDate);
				campaign.setLanguageCode(languageCode);
				campaigns.add(campaign);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return campaigns;
	}

	/**
	 * All fields are optional with empty-string or 0 defaults; unlike parseFlights the fields sit
	 * flat on each element, the type comes from "flightType" and the airport code comes from the
	 * payload.
	 */
	public static ArrayList<FlightHistory> parseFlightHistories(JSONArray flightList) {
		ArrayList<FlightHistory> flights = new ArrayList<>();

		for (int i = 0; i < flightList.length(); i++) {
			JSONObject jsonChildRow;
			try {
				jsonChildRow = flightList.getJSONObject(i);

				String afsKey = "";
				if (jsonChildRow.has("afsKey")) {
					afsKey = jsonChildRow.getString("afsKey");
				}

				String airlineIata = "";
				if (jsonChildRow.has("airlineIata")) {
					airlineIata = jsonChildRow.getString("airlineIata");
				}

				String airlineImage = "";
				if (jsonChildRow.has("airlineImage")) {
					airlineImage = jsonChildRow.getString("airlineImage");
				}

				String airlineName = "";
				if (jsonChildRow.has("airlineName")) {
					airlineName = jsonChildRow.getString("airlineName");
				}

				String flightNumber = "";
				if (jsonChildRow.has("flightNumber")) {
					flightNumber = jsonChildRow.getString("flightNumber");
				}

				String stad = "";
				if (jsonChildRow.has("stad")) {
					stad = jsonChildRow.getString("stad");
				}

				String etad = "";
				if (jsonChildRow.has("etad")) {
					etad = jsonChildRow.getString("etad");
				}

				String originIata = "";
				if (jsonChildRow.has("originIata")) {
					originIata = jsonChildRow.getString("originIata");
				}

				String originTr = "";
				if (jsonChildRow.has("originTr")) {
					originTr = jsonChildRow.getString("originTr");
				}

				String originEn = "";
				if (jsonChildRow.has("originEn")) {
					originEn = jsonChildRow.getString("originEn");
				}

				String destinationIata = "";
				if (jsonChildRow.has("destinationIata")) {
					destinationIata = jsonChildRow.getString("destinationIata");
				}

				String destinationEn = "";
				if (jsonChildRow.has("destinationEn")) {
					destinationEn = jsonChildRow.getString("destinationEn");
				}

				String destinationTr = "";
				if (jsonChildRow.has("destinationTr")) {
					destinationTr = jsonChildRow.getString("destinationTr");
				}

				String categoryCode = "";
				if (jsonChildRow.has("flightType")) {
					categoryCode = jsonChildRow.getString("flightType");
				}

				String flightLeg = "";
				if (jsonChildRow.has("flightLeg")) {
					flightLeg = jsonChildRow.getString("flightLeg");
				}

				String languageCode = "";
				if (jsonChildRow.has("languageCode")) {
					languageCode = jsonChildRow.getString("languageCode");
				}

				String weather = "";
				if (jsonChildRow.has("weather")) {
					weather = jsonChildRow.getString("weather");
				}

				String weatherIcon = "";
				if (jsonChildRow.has("weatherIcon")) {
					weatherIcon = jsonChildRow.getString("weatherIcon");
				}

				String weatherDescription = "";
				if (jsonChildRow.has("WeatherDescription")) {
					weatherDescription = jsonChildRow.getString("WeatherDescription");
				}

				String distance = "";
				if (jsonChildRow.has("Distance")) {
					distance = jsonChildRow.getString("Distance");
				}

				String duration = "";
				if (jsonChildRow.has("Duration")) {
					duration = jsonChildRow.getString("Duration");
				}

				int logID = 0;
				if (jsonChildRow.has("logID")) {
					logID = jsonChildRow.getInt("logID");
				}

				String airportCode = "";
				if (jsonChildRow.has("airportCode")) {
					airportCode = jsonChildRow.getString("airportCode");
				}

				FlightHistory flight = new FlightHistory();

				flight.setAirportCode(airportCode);

				flight.setAfsKey(afsKey);
				flight.setAirlineIata(airlineIata);
				flight.setAirlineImage(airlineImage);
				flight.setAirlineName(airlineName);
				flight.setFlightNumber(flightNumber);
				flight.setStad(stad);
				flight.setEtad(etad);

				flight.setOriginIata(originIata);
				flight.setOriginEn(originEn);
				flight.setOriginTr(originTr);
				flight.setDestinationIata(destinationIata);
				flight.setDestinationEn(destinationEn);
				flight.setDestinationTr(destinationTr);

				flight.setFlightType(categoryCode);
				flight.setFlightLeg(flightLeg);
				flight.setWeather(weather);
				flight.setWeatherIcon(weatherIcon);
				flight.setWeatherDescription(weatherDescription);
				flight.setDistance(distance);
				flight.setDuration(duration);
				// The language code is trimmed, so a padded "TR " is stored as "TR".
				flight.setLanguageCode(languageCode.trim());
				flight.setLogID(logID);

				flights.add(flight);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return flights;
	}

	/**
	 * Anchors bottom-left with a 20 dp margin on every side; the dp value is scaled by density and
	 * truncated, e.g. density 2.625 gives 52.5 and thus 52 px. The three methods below differ only
	 * in which corner rules they add.
	 */
	public static RelativeLayout.LayoutParams getLeftBasedLayoutParams(Activity activity) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		float scale = activity.getResources().getDisplayMetrics().density;
		int dpAsPixels = Float.valueOf(20 * scale).intValue();
		layoutParams.setMargins(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

		return layoutParams;
	}

	public static RelativeLayout.LayoutParams getRightBasedLayoutParams(Activity activity) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		float scale = activity.getResources().getDisplayMetrics().density;
		int dpAsPixels = Float.valueOf(20 * scale).intValue();
		layoutParams.setMargins(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

		return layoutParams;
	}

	public static RelativeLayout.LayoutParams getTopRightBasedLayoutParams(Activity activity) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		float scale = activity.getResources().getDisplayMetrics().density;
		int dpAsPixels = Float.valueOf(20 * scale).intValue();
		layoutParams.setMargins(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

		return layoutParams;
	}

	public static RelativeLayout.LayoutParams getTopLeftBasedLayoutParams(Activity activity) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		float scale = activity.getResources().getDisplayMetrics().density;
		int dpAsPixels = Float.valueOf(20 * scale).intValue();
		layoutParams.setMargins(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

		return layoutParams;
	}

	/**
	 * Inflates custom_toast and recolors its background with the selected airport's color; that
	 * background must be a GradientDrawable for the cast to succeed. The title reads Hata or Error
	 * by app language and is hidden when hasTitle is false.
	 */
	public static void displaytoastmessage(Activity activity, String message, boolean hasTitle) {
		LayoutInflater customInflater = activity.getLayoutInflater();
		View customView = customInflater.inflate(R.layout.custom_toast, null);

		GradientDrawable bgShape = (GradientDrawable) customView.getBackground();

		// RGB değerleri kullanarak arka plan rengini güncelle.
		Airport currentAirport = TavMobileManager.getSelectedAirport();
		bgShape.setColor(currentAirport.getRGBCode());

		TextView customMessage = (TextView) customView.findViewById(R.id.custommessageTextView);
		TextView customMessageTitle = (TextView) customView.findViewById(R.id.custommessagetitleTextView);
		customMessage.setText(message);
		customMessageTitle.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hata" : "Error");

		if (!hasTitle) {
			customMessageTitle.setVisibility(View.GONE);
		}

		Toast customToast = new Toast(activity);
		customToast.setView(customView);
		customToast.setDuration(Toast.LENGTH_LONG);
		customToast.show();

	}

	/**
	 * Replaces the static customProgressDialog with a new non-cancellable one; setContentView
	 * comes after show() because ProgressDialog installs its own layout when first shown, which
	 * would override a layout set earlier. The detail line is always hidden.
	 */
	public static void displayCustomProgressDialog(Activity activity, String promptMessage) {
		customProgressDialog = new ProgressDialog(activity);
		customProgressDialog.show();
		customProgressDialog.setContentView(R.layout.custom_progress_dialog);
		customProgressDialog.setCancelable(false);
		customProgressDialog.setCanceledOnTouchOutside(false);

		TextView customProgressBarTextView = (TextView) customProgressDialog.findViewById(R.id.customprogressbarTextView);
		TextView customprogressbarDetailTextView = (TextView) customProgressDialog.findViewById(R.id.customprogressbarDetailTextView);


		customProgressBarTextView.setText(promptMessage);
		customprogressbarDetailTextView.setVisibility(View.GONE);
	}

	/**
	 * Clears the field only when the dialog is showing; a dialog that exists but is not showing
	 * stays referenced.
	 */
	public static void hideCustomProgressDialog() {
		if (customProgressDialog != null) {
			if (customProgressDialog.isShowing()) {
				customProgressDialog.hide();
				customProgressDialog = null;
			}
		}
	}

	/**
	 * Dismisses any alert still showing before building a new one, so at most one custom alert is
	 * on screen.
	 */
	public static void displayCustomAlertDialog(Activity activity, String title, String description) {
		if (customAlertDialog != null) {
			if (customAlertDialog.isShowing()) {
				customAlertDialog.dismiss();
			}
		}

		customAlertDialog = new Dialog(activity);
		customAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		customAlertDialog.setContentView(R.layout.custom_alert_window);

		customAlertDialog.getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView customTitleTextView = (TextView) customAlertDialog.findViewById(R.id.customTitleTextView);
		TextView customDescriptionTextView = (TextView) customAlertDialog.findViewById(R.id.customDescriptionTextView);

		customTitleTextView.setText(title);
		customDescriptionTextView.setText(description);

		final Button dialogButtonOk = (Button) customAlertDialog.findViewById(R.id.dialogButtonOk);
		final Button dialogButtonNo = (Button) customAlertDialog.findViewById(R.id.dialogButtonClose);

		dialogButtonOk.setText(getApplicationLanguage().equals("TR") ? "TAMAM" : "OK");
		// Handles raw touches instead of clicks: DOWN swaps in the pressed background and UP
		// dismisses. Returning true for both consumes the gesture, while other actions return
		// false.
		dialogButtonOk.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View snapshotButton, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					// Reads the static field at touch time, so it dismisses whichever alert is
					// current then.
					if (customAlertDialog != null) {
						if (customAlertDialog.isShowing()) {
							customAlertDialog.dismiss();
						}
					}
					return true;
				} else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					dialogButtonOk.setBackgroundResource(R.drawable.custom_button_pressed);
					return true;
				} else {
					return false;
				}
			}
		});

		// The alert shows a single OK button; the second button in the layout is hidden.
		dialogButtonNo.setVisibility(View.GONE);

		customAlertDialog.show();

	}

	/**
	 * Hides the soft keyboard for the window owning the given token; flag 0 adds no extra hide
	 * conditions.
	 */
	public static void closeKeyboard(Context activity, IBinder background) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(background, 0);
	}

	/**
	 * Shows a campaign in the shared notification layout: title, subtitle, HTML description and an
	 * image loaded by Picasso. Tapping the image opens it full screen and logs a Campaign Click
	 * event. The dialog is shown, and Campaign Display logged, only while the activity exists and
	 * is not finishing.
	 */
	public static void displayCampaignDialog(final Activity currentactivity, final Campaign currentCampaign) {
		if (customCampaignDialog != null) {
			if (customCampaignDialog.isShowing()) {
				customCampaignDialog.dismiss();
			}
		}

		customCampaignDialog = new Dialog(currentactivity, R.style.DialogSlideAnim);
		customCampaignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customCampaignDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		customCampaignDialog.setContentView(R.layout.custom_notification_window);

		customCampaignDialog.getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView customTitleTextView = (TextView) customCampaignDialog.findViewById(R.id.customNotificationTitleTextView);
		TextView customSubtitleTextView = (TextView) customCampaignDialog.findViewById(R.id.customNotificationSubTitleTextView);
		TextView customDescriptionTextView = (TextView) customCampaignDialog.findViewById(R.id.customNotificationDescriptionTextView);
		customTitleTextView.setText(currentCampaign.getTitle());
		customSubtitleTextView.setText(currentCampaign.getSubtitle());
		// Html.fromHtml renders markup in the description, so tags in campaign text show as
		// formatting.
		customDescriptionTextView.setText(Html.fromHtml(currentCampaign.getDescription()));

		ImageView customImageView = (ImageView) customCampaignDialog.findViewById(R.id.customNotificationImageView);

		final Button dialogButtonCloseForNotification = (Button) customCampaignDialog.findViewById(R.id.dialogButtonCloseForNotification);
		final Button dialogButtonReadMoreForNotification = (Button) customCampaignDialog.findViewById(R.id.dialogButtonReadMoreForNotification);

		dialogButtonCloseForNotification.setText(getApplicationLanguage().equals("TR") ? "KAPAT" : "CLOSE");
		dialogButtonReadMoreForNotification.setText(getApplicationLanguage().equals("TR") ? "DAHA FAZLASI" : "READ MORE");

		dialogButtonCloseForNotification.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View snapshotButton, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					if (customCampaignDialog != null) {
						if (customCampaignDialog.isShowing()) {
							customCampaignDialog.dismiss();
						}
					}
					return true;
				} else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					dialogButtonCloseForNotification.setBackgroundResource(R.drawable.custom_button_pressed);
					return true;
				} else {
					return false;
				}
			}
		});

		customImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FullPageImageViewFragment fullPageImageViewFragment = new FullPageImageViewFragment();
				fullPageImageViewFragment.setImageURL(currentCampaign.getCampaignImagePath());
				int style = DialogFragment.STYLE_NORMAL;
				int theme = R.style.FullScreenDialog;
				fullPageImageViewFragment.setStyle(style, theme);

				if (!fullPageImageViewFragment.isAdded()) {
					// The full-screen fragment is shown through the registered activity's fragment
					// manager, not through currentactivity.
					android.app.FragmentManager fragmentManager = getTavMobileActivity().getFragmentManager();
					fullPageImageViewFragment.show(fragmentManager, "FullPageImageViewFragment");
				}

				TavMobileManager.sendGAEvent("Campaign", "Click", currentCampaign.getCampaingID() + "-" + currentCampaign.getTitle());
			}
		});

		Picasso.with(currentactivity).load(currentCampaign.getCampaignImagePath()).into(customImageView);

		// Read more appears only for links longer than four characters, so null, empty or very
		// short values hide it.
		if (currentCampaign.getCampaignLink() != null && currentCampaign.getCampaignLink().length() > 4) {
			dialogButtonReadMoreForNotification.setVisibility(View.VISIBLE);
		} else {
			dialogButtonReadMoreForNotification.setVisibility(View.GONE);
		}

		dialogButtonReadMoreForNotification.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View snapshotButton, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					if (customCampaignDialog != null) {
						if (customCampaignDialog.isShowing()) {
							customCampaignDialog.dismiss();
						}
					}
					// Opens the link with ACTION_VIEW, leaving the choice of app to the system.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentCampaign.getCampaignLink()));
					currentactivity.startActivity(browserIntent);
					return true;
				} else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					dialogButtonReadMoreForNotification.setBackgroundResource(R.drawable.custom_button_pressed);
					return true;
				} else {
					return false;
				}
			}
		});

		// Showing on a finishing activity is avoided, and the Display event is only sent when the
		// dialog actually opens.
		if (currentactivity != null) {
			if (!currentactivity.isFinishing()) {
				customCampaignDialog.show();
				sendGAEvent("Campaign", "Display", currentCampaign.getCampaingID() + "-" + currentCampaign.getTitle());
			}
		}

	}

	/**
	 * Same flow as displayCampaignDialog for an advertisement, using its own static dialog field;
	 * events are logged under category Campaign with the beacon advertisement ID and title.
	 */
	public static void displayNotificationDialog(final Activity currentactivity, final Advertisement currentAdvertisement) {
		if (customNotificationDialog != null) {
			if (customNotificationDialog.isShowing()) {
				customNotificationDialog.dismiss();
			}
		}

		customNotificationDialog = new Dialog(currentactivity, R.style.DialogSlideAnim);
		customNotificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customNotificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		customNotificationDialog.setContentView(R.layout.custom_notification_window);

		customNotificationDialog.getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView customTitleTextView = (TextView) customNotificationDialog.findViewById(R.id.customNotificationTitleTextView);
		TextView customSubtitleTextView = (TextView) customNotificationDialog.findViewById(R.id.customNotificationSubTitleTextView);
		TextView customDescriptionTextView = (TextView) customNotificationDialog.findViewById(R.id.customNotificationDescriptionTextView);
		customTitleTextView.setText(currentAdvertisement.getTitle());
		customSubtitleTextView.setText(currentAdvertisement.getSubtitle());
		customDescriptionTextView.setText(Html.fromHtml(currentAdvertisement.getDescription()));

		ImageView customImageView = (ImageView) customNotificationDialog.findViewById(R.id.customNotificationImageView);

		final Button dialogButtonCloseForNotification = (Button) customNotificationDialog.findViewById(R.id.dialogButtonCloseForNotification);
		final Button dialogButtonReadMoreForNotification = (Button) customNotificationDialog.findViewById(R.id.dialogButtonReadMoreForNotification);

		dialogButtonCloseForNotification.setText(getApplicationLanguage().equals("TR") ? "KAPAT" : "CLOSE");
		dialogButtonReadMoreForNotification.setText(getApplicationLanguage().equals("TR") ? "DAHA FAZLASI" : "READ MORE");

		dialogButtonCloseForNotification.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View snapshotButton, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					if (customNotificationDialog != null) {
						if (customNotificationDialog.isShowing()) {
							customNotificationDialog.dismiss();
						}
					}
					return true;
				} else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					dialogButtonCloseForNotification.setBackgroundResource(R.drawable.custom_button_pressed);
					return true;
				} else {
					return false;
				}
			}
		});

		customImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FullPageImageViewFragment fullPageImageViewFragment = new FullPageImageViewFragment();
				fullPageImageViewFragment.setImageURL(currentAdvertisement.getAdvertisementImagePath());
				int style = DialogFragment.STYLE_NORMAL;
				int theme = R.style.FullScreenDialog;
				fullPageImageViewFragment.setStyle(style, theme);

				if (!fullPageImageViewFragment.isAdded()) {
					android.app.FragmentManager fragmentManager = getTavMobileActivity().getFragmentManager();
					fullPageImageViewFragment.show(fragmentManager, "FullPageImageViewFragment");
				}
				TavMobileManager.sendGAEvent("Campaign", "Click", currentAdvertisement.getBeaconAdvertisementId() + "-"
						+ currentAdvertisement.getTitle());
			}
		});

		Picasso.with(currentactivity).load(currentAdvertisement.getAdvertisementImagePath()).into(customImageView);

		if (currentAdvertisement.getAdvertisementLink() != null && currentAdvertisement.getAdvertisementLink().length() > 4) {
			dialogButtonReadMoreForNotification.setVisibility(View.VISIBLE);
		} else {
			dialogButtonReadMoreForNotification.setVisibility(View.GONE);
		}
		dialogButtonReadMoreForNotification.setVisibility(View.GONE);
		dialogButtonReadMoreForNotification.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View snapshotButton, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					if (customNotificationDialog != null) {
						if (customNotificationDialog.isShowing()) {
							customNotificationDialog.dismiss();
						}
					}
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAdvertisement.getAdvertisementLink()));
					currentactivity.startActivity(browserIntent);
					return true;
				} else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					dialogButtonReadMoreForNotification.setBackgroundResource(R.drawable.custom_button_pressed);
					return true;
				} else {
					return false;
				}
			}
		});

		if (currentactivity != null) {
			if (!currentactivity.isFinishing()) {
				customNotificationDialog.show();
				sendGAEvent("Campaign", "Display", currentAdvertisement.getBeaconAdvertisementId() + "-"
						+ currentAdvertisement.getTitle());
			}
		}

	}

	/**
	 * Queries the MediaStore DATA column for the URI and returns the first row's value;
	 * getColumnIndexOrThrow throws IllegalArgumentException when that column is missing, and the
	 * cursor is closed in finally whether or not the read succeeds.
	 */
	public static String getRealPathFromUri(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Treats the presence of a magnetic field sensor as having a compass.
	 */
	public static boolean hasCompass() {

		SensorManager sm = (SensorManager) TavMobileManager.tavMobileActivity.getSystemService(Context.SENSOR_SERVICE);

		Sensor s = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		return s != null;
	}

	/**
	 * Modify image according to orientation in exif data
	 * 
	 * @param bitmap
	 *            to modify
	 * @param exifPath
	 *            path of the image file
	 * @return modified bitmap
	 * @throws IOException
	 */

	public static Bitmap modifyOrientation(Bitmap bitmap, String exifPath) throws IOException {
		// A missing orientation tag reads as ORIENTATION_NORMAL and falls to default, returning
		// the same bitmap; transposed and transversed values fall to default too.
		ExifInterface exifInterface = new ExifInterface(exifPath);
		int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		switch (orientation) {
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			return flip(bitmap, true, false);
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			return flip(bitmap, false, true);
		case ExifInterface.ORIENTATION_ROTATE_90:
			return rotate(bitmap, 90);
		case ExifInterface.ORIENTATION_ROTATE_180:
			return rotate(bitmap, 180);
		case ExifInterface.ORIENTATION_ROTATE_270:
			return rotate(bitmap, 270);
		default:
			return bitmap;
		}
	}

	/**
	 * Rotate an image
	 * 
	 * @param bitmap
	 *            to modify
	 * @param degrees
	 *            to rotate
	 * @return modified bitmap
	 */

	public static Bitmap rotate(Bitmap bitmap, float degrees) {
		// createBitmap returns a new filtered bitmap with the rotation applied, so for 90 or 270
		// degrees width and height swap; the input is not recycled here.
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * Flip an image
	 * 
	 * @param bitmap
	 *            to modify
	 * @param horizontal
	 *            flip horizontal
	 * @param vertical
	 *            flip vertical
	 * @return modified bitmap
	 */

	public static Bitmap flip(Bitmap bitmap, boolean horizontal, boolean vertical) {
		Matrix matrix = new Matrix();
		// A scale of -1 mirrors one axis, e.g. horizontal true gives (-1, 1), a left-right mirror;
		// createBitmap shifts the result back into positive coordinates.
		matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The key comes from MapType.getAugmentedRealityFileNameByType for the map type's value, using
	 * the registered activity; true when any string is stored under it.
	 */
	public static boolean checkAugmentedRealityMapFileExists(MapType currentMapType) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String responseAugmentedReality = sharedPreferences.getString(
				MapType.getAugmentedRealityFileNameByType(tavMobileActivity, currentMapType.value), null);
		if (responseAugmentedReality != null) {
			return true;
		}
		return false;
	}

	/**
	 * Null when nothing is stored for that map type.
	 */
	public static ArrayList<Poi> getAugmentedRealityFile(MapType currentMapType) {
		ArrayList<Poi> augmentedReality = null;
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		String responseAugmentedReality = sharedPreferences.getString(MapType.getAugmentedRealityFileNameByType(tavMobileActivity,
				currentMapType.value), null);

		augmentedReality = getGson().fromJson(responseAugmentedReality, new TypeToken<ArrayList<Poi>>() {
		}.getType());

		return augmentedReality;
	}

	/**
	 * Example: a POI at (200, 100) from start (40, 10) gives 100 - 40 = 60 and 50 - 10 = 40, so
	 * the result is sqrt(3600 + 1600), about 72.1.
	 */
	public static double getDistanceBetweenTwoPoints(int startXCoordinate, int startYCoordinate, Poi finishPoint) {
		double result = 0.0;

		// Poi koordinatlari yari olcekte kullanilir
		float xFinishValue = (finishPoint.getxCoordinate() / 2) - startXCoordinate;
		float yFinishValue = (finishPoint.getyCoordinate() / 2) - startYCoordinate;

		result = Math.sqrt((xFinishValue * xFinishValue) + (yFinishValue * yFinishValue));
		return result;
	}

	/**
	 * Stores under the same per-map key that checkAugmentedRealityMapFileExists and
	 * getAugmentedRealityFile read, replacing any earlier points.
	 */
	public static void setAugmentedRealityFile(MapType currentMapType, ArrayList<Poi> finalPoints) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(MapType.getAugmentedRealityFileNameByType(tavMobileActivity, currentMapType.value), getGson().toJson(finalPoints));
		editor.commit();
	}

	/**
	 * Multiplies the distance by 0.8 and formats the product as hours, minutes and seconds: 5000
	 * gives 4000, so 4000 % 60 = 40 s, 66.6 % 60 = 6 min and 1 h, producing "01:06:40 sn".
	 */
	public static String getTimeBetweenTwoPoints(int distanceBetweenTwoPoint) {
		String result = "";
		double gap = distanceBetweenTwoPoint * 0.8;
		int second = (int) (gap % 60.0);
		int minute = (int) (gap / 60.0 % 60.0);
		int hour = (int) (gap / 3600.0);
		result = String.format("%02d:%02d:%02d sn", hour, minute, second);

		return result;
	}

	public static void setAugmentedRealityVersionCode(int version) {
		SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(UDKEY_CURRENT_AUGMENTED_VERSION, version);
		editor.commit();
	}

	/**
	 * Returns 0 both when no application is registered and when no version has been stored.
	 */
	public static int getAugmentedRealityVersionCode() {
		int version = 0;

		if (getTavMobileApplication() != null) {
			SharedPreferences sharedPreferences = getTavMobileApplication().getSharedPreferences(TAV_MOBILE_AIRPORT_PREFS,
					Context.MODE_PRIVATE);
			version = sharedPreferences.getInt(UDKEY_CURRENT_AUGMENTED_VERSION, 0);

		}

		return version;
	}
}
