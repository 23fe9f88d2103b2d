/*
 * Drives MainActivity's tool screens as a user would under Robolectric. Each test stores any
 * earlier choice, launches through start() and opens a tool with tapTool. It then checks the views
 * against what the server answers to the same requests, which serverJson reads directly. idle()
 * runs queued work and waitFor polls for asynchronous loading. offline and online swap the active
 * network through the shared network field, so offline must be called first. RecordingWebView is
 * installed by @Config only in the test that checks the order of the page's calls.
 */
package aero.tav.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import aero.tav.mobile.components.JSInterface;
import aero.tav.mobile.components.TavMobileLocation;
import aero.tav.mobile.fragments.FlightTrackMapFragment;
import aero.tav.mobile.fragments.MapsFragment;
import aero.tav.mobile.fragments.SimpleCameraWithRadarFragment;
import aero.tav.mobile.fragments.ToolsFragment;
import aero.tav.mobile.models.Airport;
import aero.tav.mobile.models.GroupItem;
import aero.tav.mobile.models.Poi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

/** Tool jobs of issue 11, second half: nearby places (G5), translator (G7), indoor map (G8), flight tracker (G9), tool pages (G10). */
public class ToolJobsTest extends JobTest {

	/** Nearby places: categories, the list from the POI service, a place's page, the camera view within 600 m. */
	@Test
	public void nearbyPlacesListPageAndCamera() {
		// Stored before start(), so the launch selects ADB, the airport whose POI types are the
		// izmir sets queried below.
		chooseAirport("ADB", "0,150,136", "38.292392", "27.156953");
		MainActivity activity = start();
		tapTool("Around Me");
		View panel = activity.findViewById(R.id.augmentedRealityRelativeLayout);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		ListView categories = activity.findViewById(R.id.lv_categories);
		// Only the first of the four rows starts checked, so clicking row 0 unchecks restaurants
		// and leaves no category for the next step.
		assertEquals("Restaurant\nInternational Gate\nDomestic Gate\nOther\n", texts(categories));
		assertTrue(((android.widget.RadioButton) categories.getChildAt(0).findViewById(R.id.radiobutton)).isChecked());

		// no category: the message, no list
		categories.getChildAt(0).performClick();
		idle();
		activity.findViewById(R.id.pointlistButton).performClick();
		idle();
		assertEquals("Please select at least one category", lastToast());
		assertEquals(View.GONE, activity.findViewById(R.id.lv_pointlist).getVisibility());

		// restaurants and other places: the POI service's answers for the airport's set, in one list
		categories.getChildAt(0).performClick();
		categories.getChildAt(3).performClick();
		idle();
		activity.findViewById(R.id.pointlistButton).performClick();
		ListView points = activity.findViewById(R.id.lv_pointlist);
		// A TreeSet of titles ignores order and duplicates, so the list is compared as a set of
		// first lines taken through rowTexts.
		TreeSet<String> expected = new TreeSet<String>();
		for (String type : new String[] { "izmir-restaurants", "izmir-other" }) {
			JSONArray results = serverJson("http://api.airport-guide.example/tavmobilecms/api/poi/?type=" + type).optJSONArray("results");
			for (int i = 0; i < results.length(); i++)
				expected.add(results.optJSONObject(i).optString("titleEN"));
		}
		// The matching count and the closed loading dialog together mark both requests as finished
		// before the rows are compared.
		waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() == expected.size() && !dialogShowing());
		idle();
		assertEquals(expected, rowTexts(points));

		// a place's page: its web page in the detail dialog; closing it loads the list again
		View row = rowWithText(points, "Boyoz House");
		row.performClick();
		idle();
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("Boyoz House", ((TextView) detail.findViewById(R.id.pageLabelTextView)).getText().toString());
		assertEquals("http://content.example/TAVMobileWebserviceNew/pages/poi/7001?lang=en",
				shadowOf((WebView) detail.findViewById(R.id.detailWebView)).getLastLoadedUrl());
		detail.findViewById(R.id.closeImageView).performClick();
		// Closing the detail loads the list again, so the test waits for its loading dialog to
		// close before comparing once more.
		waitFor(() -> !dialogShowing());
		idle();
		assertEquals(expected, rowTexts(points));

		// the camera view of the restaurants: compass, camera, GPS and a fix about 500 m east of the terminal
		activity.findViewById(R.id.categoriesButton).performClick();
		categories.getChildAt(3).performClick();
		idle();
		// Camera and location permissions, a magnetic-field sensor, an enabled GPS provider and
		// one simulated fix are all in place before the camera button is clicked.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.2925);
		here.setLongitude(27.1636);
		here.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(here);
		activity.findViewById(R.id.cameraButton).performClick();
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AugmentedReality") != null);
		idle();
		SimpleCameraWithRadarFragment camera = (SimpleCameraWithRadarFragment) activity.getSupportFragmentManager().findFragmentByTag("AugmentedReality");
		String seen = texts(activity.getSupportFragmentManager().findFragmentById(R.id.beyondarFragment).getView());
		// The first pair of places must be drawn and the second pair must not; the drawn text is
		// the assertion message, so a failure shows it.
		assertTrue(seen, seen.contains("Boyoz House\n") && seen.contains("Kordon Cafe\n"));
		assertFalse(seen, seen.contains("Aegean Kitchen") || seen.contains("Pharmacy"));
		assertTrue(texts(camera.getView()), texts(camera.getView()).contains("Range: 600 mt."));
		// the one-off fix asks for no more updates
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().stream().noneMatch(l -> l instanceof TavMobileLocation));
		camera.dismiss();
		idle();

		// restaurants and international gates, scrolled down and back: a gate's row shows no picture
		activity.findViewById(R.id.categoriesButton).performClick();
		// Row 1 adds International Gate to restaurants, which are still checked.
		categories.getChildAt(1).performClick();
		idle();
		activity.findViewById(R.id.pointlistButton).performClick();
		// Waits until a gate is among the rows and the loading dialog has closed.
		waitFor(() -> points.getAdapter() != null && rowTexts(points).contains("Gate 201") && !dialogShowing());
		// Waits until every visible non-gate row has its picture. Row views that are reused while
		// scrolling then carry pictures, so a gate row showing one after the scroll would mean a
		// reused view kept it.
		waitFor(() -> {
			for (int i = 0; i < points.getChildCount(); i++)
				if (!texts(points.getChildAt(i)).startsWith("Gate ") && ((ImageView) points.getChildAt(i).findViewById(R.id.pointImageView)).getDrawable() == null)
					return false;
			return true;
		});
		Runnable gates = () -> {
			for (int i = 0; i < points.getChildCount(); i++)
				if (texts(points.getChildAt(i)).startsWith("Gate "))
					assertNull(((ImageView) points.getChildAt(i).findViewById(R.id.pointImageView)).getDrawable());
		};
		// The same check is given to scroll for the way down and for the way back.
		scroll(points, true, gates);
		scroll(points, false, gates);

		// the device turned while the camera view is open
		activity.findViewById(R.id.cameraButton).performClick();
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AugmentedReality") != null);
		// Nothing is asserted after recreate() with the camera fragment open; the test fails only
		// if the rebuild throws.
		activity.recreate();
		idle();
	}

	/** Translator: the phrase book in the destination language, spoken; the same language twice reverts; cached for offline use. */
	@Test
	public void translatorPhrasesSpeechAndSameLanguage() {
		MainActivity activity = start();
		// The finally block resets the static language codes to EN and TR, because the swap below
		// leaves German as the source for any later test.
		try {
			tapTool("Translator");
			ExpandableListView phrases = activity.findViewById(R.id.translatorlistviewresult);
			// The phrase book arrives asynchronously; a group count above zero and the closed
			// dialog mark it as loaded.
			waitFor(() -> phrases.getExpandableListAdapter() != null && phrases.getExpandableListAdapter().getGroupCount() > 0 && !dialogShowing());
			idle();
			Spinner source = activity.findViewById(R.id.sourceLanguageSpinner);
			Spinner destination = activity.findViewById(R.id.destinationLanguageSpinner);
			assertEquals("English", source.getSelectedItem());
			assertEquals("Türkçe", destination.getSelectedItem());
			JSONObject book = serverJson("http://translator-host.example/MobileWebservice/translator.json");
			assertEquals(book.optJSONArray("categories").length(), phrases.getExpandableListAdapter().getGroupCount());
			assertTrue(texts(phrases).startsWith("Greetings\n"));

			// a phrase in English with its Turkish translation; the speaker says the Turkish text in Turkish
			phrases.performItemClick(phrases.getChildAt(0), 0, 0);
			waitFor(() -> phrases.getChildCount() > 1 && texts(phrases).contains("Hello"));
			idle();
			View hello = rowWithText(phrases, "Hello");
			assertTrue(texts(hello), texts(hello).contains("Merhaba"));
			hello.findViewById(R.id.soundImageView).performClick();
			// The last TextToSpeech instance is the engine the list created; its last spoken text
			// and its language show what the sound icon said.
			ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
			assertEquals("Merhaba", speech.getLastSpokenText());
			assertEquals("tr", speech.getCurrentLanguage().getLanguage());

			// English on both sides: the message, and the destination goes back to Turkish
			destination.setSelection(0);
			idle();
			assertEquals(activity.getString(R.string.cantselectsamelanguage), lastToast());
			assertEquals("Türkçe", destination.getSelectedItem());
			assertEquals("TR", TavMobileManager.destinationLanguageCode);

			// German as the destination: the phrase shows in German; the new list speaks with the same engine
			destination.setSelection(2);
			idle();
			// assertSame shows that the engine was not replaced when the list was rebuilt for
			// German.
			assertSame(speech, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()));
			// The first group is clicked again after the rebuild, before Hallo is looked for.
			phrases.performItemClick(phrases.getChildAt(0), 0, 0);
			waitFor(() -> texts(phrases).contains("Hallo"));

			// the swap: German phrases with their English translation
			activity.findViewById(R.id.changeTranslatorImageView).performClick();
			idle();
			assertEquals("Deutsch", source.getSelectedItem());
			assertEquals("English", destination.getSelectedItem());
			assertTrue(texts(phrases).startsWith("Begrüßung\n"));
			phrases.performItemClick(phrases.getChildAt(0), 0, 0);
			waitFor(() -> texts(phrases).contains("Hallo"));
			assertTrue(texts(rowWithText(phrases, "Hallo")).contains("Hello"));

			// the phrase book is kept: offline, the translator opens from it
			assertNotNull(TavMobileManager.getTranslators());
			// Back closes the translator first. Going offline and clearing the toasts afterwards
			// means a null latest toast shows that reopening the translator raised no connection
			// message.
			activity.onBackPressed();
			idle();
			offline(activity);
			ShadowToast.reset();
			tapTool("Translator");
			idle();
			assertNull(ShadowToast.getLatestToast());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.translatorRelativeLayout).getVisibility());
			assertEquals("Deutsch", source.getSelectedItem());
			assertTrue(texts(phrases).startsWith("Begrüßung\n"));
		} finally {
			TavMobileManager.sourceLanguageCode = "EN";
			TavMobileManager.destinationLanguageCode = "TR";
		}
	}

	/** Indoor map: a terminal map opens with its page and drawing data; the bundled or downloaded places; a place starts the route. */
	@Test
	@Config(shadows = RecordingWebView.class)
	public void indoorMapPlacesAndRoute() throws Exception {
		// IST is stored as the chosen airport; its menu offers the terminal maps and its building
		// lists are checked at the end.
		chooseAirport("IST", "0,114,188", "40.976922", "28.814606");
		MainActivity activity = start();

		// offline the map still opens, with the bundled places, and says the download needs a connection
		offline(activity);
		tapTool("International Departure");
		// The map is a platform fragment, so it is found by its tag through getFragmentManager
		// rather than the support manager.
		MapsFragment map = (MapsFragment) activity.getFragmentManager().findFragmentByTag("InternationalDepartureMapFragment");
		assertNotNull(map);
		View root = map.getView();
		assertEquals("International Terminal\nInternational Departure\nTap the bar above to choose where you want to go\n",
				texts(root));
		assertEquals("Please make sure that you have an active Internet connection.", lastToast());

		// the page and what the Java side gives it once loaded (the map's data file through MapType)
		WebView web = root.findViewById(R.id.mapWebView);
		// Shadow.extract returns the RecordingWebView installed by @Config, so page.urls holds
		// every loadUrl call made on this WebView.
		RecordingWebView page = Shadow.extract(web);
		assertEquals(List.of("file:///android_asset/htmls/finding-path/index.html"), page.urls);
		// The page reaches the Java side through the JavaScript interface named app; the test
		// later calls its methods as the page would.
		JSInterface app = (JSInterface) page.getJavascriptInterface("app");
		assertNotNull(app);
		// The test calls onPageFinished itself, which makes the Java side send the data calls
		// asserted next.
		page.getWebViewClient().onPageFinished(web, page.urls.get(0));
		JSONObject data = new JSONObject(asset(activity, "htmls/finding-path/maps/international-departure.json"));
		JSONArray size = data.getJSONArray("imageSize"), here = data.getJSONArray("currentLocation");
		// Grid sizes and the current location are the data file's pixel values divided by 20 with
		// integer division. For example, an image width of 2000 gives setGridSizeX('100') and a
		// location x of 490 gives 24.
		assertEquals(List.of("file:///android_asset/htmls/finding-path/index.html",
				"javascript:setMatrix('" + data.getString("matrix") + "');",
				"javascript:setGridSizeX('" + size.getInt(0) / 20 + "');",
				"javascript:setGridSizeY('" + size.getInt(1) / 20 + "');",
				"javascript:loadImage('maps/international-departure.svg');",
				"javascript:setWalls('" + data.getString("walls") + "');",
				"javascript:showCurrentLocationImage(" + here.getInt(0) / 20 + ", " + here.getInt(1) / 20 + ", 1);"), page.urls);
		// Opening the svg asset fails the test if the image the page loads is not bundled.
		asset(activity, "htmls/finding-path/maps/international-departure.svg");
		// allDataLoaded is the page's signal that its data is in; after it, the loading frame must
		// be gone.
		app.allDataLoaded();
		idle();
		assertEquals(View.GONE, root.findViewById(R.id.loadResourcesFrameLayout).getVisibility());

		// the places of the bundled building file, searchable; the chosen one gets the route
		root.findViewById(R.id.topBannerLinearLayout).performClick();
		idle();
		Dialog places = ShadowDialog.getLatestDialog();
		ListView list = places.findViewById(R.id.poisListView);
		assertEquals(new TreeSet<String>(List.of("Cafe", "Check-in Counters", "CIP Lounge", "Duty Free", "Gates 201-215", "Passport Control")),
				rowTexts(list));
		((EditText) places.findViewById(R.id.searchEditText)).setText("duty");
		idle();
		assertEquals(1, list.getAdapter().getCount());
		// urls is cleared, so the next assertion sees only the calls that choosing a place makes.
		page.urls.clear();
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		// Duty Free is at frameRect 1800, 880, the cell 45, 22; from the current location 490, 610 it is
		// hypot(900 - 490, 440 - 610) = 443 map pixels (metres) away, 443 * 0.8 s = 5 min 54 s
		assertEquals(List.of("javascript:setExtraWalls('', '');", "javascript:showDestinationLocationImage(45, 22);"), page.urls);
		assertEquals("Duty Free", ((TextView) root.findViewById(R.id.poiNameTextView)).getText().toString());
		// progressDialog is a static field of MapsFragment. It shows the distance and time while
		// the page computes the route, and the page's callFinished closes it.
		assertTrue(MapsFragment.progressDialog.isShowing());
		assertEquals("Calculate Path\nDistance: 443 mt Time: 00:05:54 sn\n", texts(MapsFragment.progressDialog.getWindow().getDecorView()));
		app.callFinished();
		idle();
		assertFalse(MapsFragment.progressDialog.isShowing());

		// every function the Java side called is on the page
		String html = asset(activity, "htmls/finding-path/index.html");
		for (String call : List.of("setMatrix", "setGridSizeX", "setGridSizeY", "loadImage", "setWalls", "showCurrentLocationImage",
				"setExtraWalls", "showDestinationLocationImage", "stopAnimation"))
			assertTrue(call, html.contains("function " + call + "("));

		// closing stops the page's animation
		root.findViewById(R.id.closeImageView).performClick();
		idle();
		// The last recorded URL must be the stop call, so closing sends it after every other call.
		assertEquals("javascript:stopAnimation();", page.urls.get(page.urls.size() - 1));

		// online, the menu's new building version downloads the four lists; the map then lists the downloaded places
		online(activity);
		// waitFor polls until the app's stored version equals the menu's version code; after that,
		// the preferences must hold a key for each of the four building files.
		int version = serverJson("http://menu.example/MobileWebserviceNew/menus/menuIST.json").getInt("augmentedRealityVersionCode");
		tapTool("International Departure");
		SharedPreferences preferences = activity.getSharedPreferences(TavMobileManager.TAV_MOBILE_AIRPORT_PREFS, Context.MODE_PRIVATE);
		waitFor(() -> TavMobileManager.getAugmentedRealityVersionCode() == version);
		// One key per building list: international and domestic, each for arrival and departure.
		for (int type = 0; type < 4; type++)
			assertTrue(preferences.contains("UDKEY_AUGMENTED_REALITY_FILE_" + new String[] { "InternationalArrival", "InternationalDeparture", "DomesticArrival", "DomesticDeparture" }[type]));
		map = (MapsFragment) activity.getFragmentManager().findFragmentByTag("InternationalDepartureMapFragment");
		map.getView().findViewById(R.id.topBannerLinearLayout).performClick();
		idle();
		TreeSet<String> downloaded = new TreeSet<String>();
		// The expected names are the textEN values under each poi's value object in the
		// international departure building list.
		JSONArray pois = serverJson("http://airport-app.example/mobile/buildinglist/AtaturkAirportInternationalDepartureBuildings.json").getJSONArray("pois");
		for (int i = 0; i < pois.length(); i++)
			downloaded.add(pois.getJSONObject(i).getJSONObject("value").getString("textEN"));
		ListView downloadedList = ShadowDialog.getLatestDialog().findViewById(R.id.poisListView);
		assertEquals(downloaded, rowTexts(downloadedList));
		// scrolled down and back, the places without a picture show none
		Runnable noPicture = () -> {
			// Child index i is only the i-th visible row, so the item is found at
			// getFirstVisiblePosition plus i.
			for (int i = 0; i < downloadedList.getChildCount(); i++)
				if (((Poi) downloadedList.getItemAtPosition(downloadedList.getFirstVisiblePosition() + i)).getPicture().isEmpty())
					assertNull(((ImageView) downloadedList.getChildAt(i).findViewById(R.id.poiImageView)).getDrawable());
		};
		// Waits until the row at child 1 has a picture, so pictures are loaded before the scroll
		// checks run.
		waitFor(() -> ((ImageView) downloadedList.getChildAt(1).findViewById(R.id.poiImageView)).getDrawable() != null);
		scroll(downloadedList, true, noPicture);
		scroll(downloadedList, false, noPicture);
		ShadowDialog.getLatestDialog().dismiss();
		map.dismiss();
		idle();
	}

	/** Flight tracker: departing international and domestic flights from the track service, filtered, a row opens the map. */
	@Test
	public void flightTrackerListFilterAndMap() {
		MainActivity activity = start();

		// the tracker needs a connection
		offline(activity);
		tapTool("International Flights");
		// This error toast's full view text is compared, with its title and message, instead of
		// going through lastToast.
		assertEquals("Error\nPlease check your connection\n", texts(ShadowToast.getLatestToast().getView()));
		assertEquals(View.GONE, activity.findViewById(R.id.flightTrackRelativeLayout).getVisibility());
		online(activity);

		ListView list = activity.findViewById(R.id.flightTrackListView);
		// trackRows checks each tool's rows against the service's DOM or INT departures.
		// International runs last, so the list then holds its rows for the filter below.
		TreeSet<String> domestic = trackRows(activity, "Domestic Flights", "DOM");
		TreeSet<String> international = trackRows(activity, "International Flights", "INT");
		assertFalse(international.isEmpty());
		assertFalse(domestic.isEmpty());
		assertTrue(texts(activity.findViewById(R.id.flightTrackRelativeLayout)).startsWith("FLIGHT TRACK\n"));

		// the search field filters by destination
		String first = international.first();
		// The destination is the text after " TO ", so a row reading A TO B gives B.
		String city = first.substring(first.indexOf(" TO ") + 4);
		((EditText) activity.findViewById(R.id.flightTrackTextSearchEditText)).setText(city.toLowerCase(Locale.ROOT));
		idle();
		// Lowercase input still finds rows whose destination keeps its original case, so the
		// filter ignores case.
		TreeSet<String> found = rowTexts(list);
		assertFalse(found.isEmpty());
		for (String row : found)
			assertTrue(row, row.contains(" TO " + city));
		((EditText) activity.findViewById(R.id.flightTrackTextSearchEditText)).setText("no such flight");
		idle();
		assertEquals(0, list.getAdapter().getCount());
		((EditText) activity.findViewById(R.id.flightTrackTextSearchEditText)).setText(city);
		// The city is typed back in, so the first row clicked next is a flight to it.
		idle();

		// a row opens the map of the flight: origin, destination and the plane
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		FlightTrackMapFragment map = (FlightTrackMapFragment) activity.getFragmentManager().findFragmentByTag("FlightTrackMapFragment");
		assertNotNull(map);
		String shown = texts(map.getView());
		assertTrue(shown, shown.contains("From: \nANKARA\n") && shown.contains("To: \n" + city + "\n"));
		// getMapAsync delivers the map through its callback; idle() lets the callback run before
		// markers is read.
		List<Marker> markers = new ArrayList<Marker>();
		((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync((GoogleMap googleMap) -> markers.addAll(googleMap.getMarkers()));
		idle();
		// the plane is left out only in the minute of the scheduled time
		assertTrue(markers.size() >= 2);
		// Marker order: the destination first, then the origin ANKARA, then, when present, the
		// plane titled with the flight number.
		assertEquals(city, markers.get(0).getTitle());
		assertEquals("ANKARA", markers.get(1).getTitle());
		if (markers.size() > 2)
			assertEquals(((TextView) map.getView().findViewById(R.id.flightNumberTextView)).getText().toString(), markers.get(2).getTitle());
		map.dismiss();
		idle();
	}

	/** Tool page: a tool whose link id names a page opens it in the map page panel; a full-screen image opens on a tap. */
	@Test
	public void toolPageOpensInMapPagePanel() {
		MainActivity activity = start();
		tapTool("Terminal Guide");
		View panel = activity.findViewById(R.id.mapRelativeLayout);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals("Terminal Guide", ((TextView) activity.findViewById(R.id.mapPageTextView)).getText().toString());
		WebView web = activity.findViewById(R.id.mapWebView);
		// The panel loads its HTML as data with a base URL, so the page text comes from
		// getLastLoadDataWithBaseURL rather than from a URL.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Ground floor: arrivals and baggage claim."));
		// Captures the src of an image whose link ends in isFullScreen=true, the one a tap should
		// open full screen.
		Matcher image = Pattern.compile("src=\"([^\"]*isFullScreen=true)\"").matcher(html);
		assertTrue(image.find());

		// The hit test result makes the WebView report that image as the element under the touch.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image.group(1)));
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms and 3 pixels apart form the tap that the WebView receives.
		web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 100, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 103, 0));
		idle();
		// fullPageImageViewFragment is a static field of MainActivity; it is dismissed so it does
		// not outlive the test.
		assertTrue(MainActivity.fullPageImageViewFragment.isAdded());
		MainActivity.fullPageImageViewFragment.dismiss();
		idle();
	}

	// ---- helpers ----

	/** Records every URL the page is given, javascript: calls included, in order. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Public, so the test reads and clears it directly; entries stay until the test clears
		 * them.
		 */
		public final List<String> urls = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// The URL is recorded before the shadow's own handling runs, so the shadow's other
			// queries still see every call.
			urls.add(url);
			super.loadUrl(url);
		}
	}

	/** The airport a user chose in an earlier run, stored as the app stores it, before the launch. */
	private static void chooseAirport(String code, String color, String latitude, String longitude) {
		// Every name field is set to the code, so only the code, the colour and RGB strings and
		// the coordinates differ between airports.
		Airport airport = new Airport();
		airport.setCode(code);
		airport.setAirportName(code);
		airport.setFullairportNameEN(code);
		airport.setFullairportNameTR(code);
		airport.setCityNameEN(code);
		airport.setCityNameTR(code);
		airport.setColor(color);
		airport.setRGBCode(color);
		airport.setLatitude(latitude);
		airport.setLongitude(longitude);
		// commit writes synchronously, so the airport is stored before launch reads this key; it
		// is saved as Gson JSON of an Airport.
		RuntimeEnvironment.getApplication().getSharedPreferences(TavMobileManager.TAV_MOBILE_AIRPORT_PREFS, Context.MODE_PRIVATE)
				.edit().putString("UDKEY_CURRENT_AIRPORT_NEW", new Gson().toJson(airport)).commit();
	}

	/** Launches the app and closes the first-run tour, as a user does before using the tools. */
	private static MainActivity start() {
		MainActivity activity = launch();
		View close = activity.getWindow().getDecorView().findViewById(android.R.id.closeButton);
		// The close button is clicked only when it exists and is shown; otherwise the tour is
		// taken as already closed.
		if (close != null && close.isShown())
			close.performClick();
		idle();
		return activity;
	}

	/** Taps a tool (a row of the tools list, or a row under its group, which is opened first). */
	private static void tapTool(String name) {
		// Groups are searched in order, each group's own name before its children, so a group and
		// a child with the same name resolve to the group.
		ExpandableListView list = ToolsFragment.toolsListView;
		for (int g = 0; g < ToolsFragment.toolMenus.size(); g++) {
			GroupItem group = ToolsFragment.toolMenus.get(g);
			if (name.equals(group.getNameEN())) {
				// The flat position counts the rows of expanded groups before this one.
				// setSelection brings the row on screen, and subtracting getFirstVisiblePosition
				// turns it into a child index: flat 7 with row 5 first visible gives child 2.
				int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
				list.setSelection(flat);
				idle();
				list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
				idle();
				return;
			}
			for (int c = 0; c < group.getChildItems().size(); c++)
				if (name.equals(group.getChildItems().get(c).getNameEN())) {
					// A collapsed group is first expanded through a recursive tap on it, since its
					// children have no flat position until then.
					if (!list.isGroupExpanded(g))
						tapTool(group.getNameEN());
					waitFor(() -> true);
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.setSelection(flat);
					idle();
					list.getChildAt(flat - list.getFirstVisiblePosition()).performClick();
					idle();
					return;
				}
		}
		// Reached only when no group or child in the tools menu has the name.
		throw new AssertionError("no tool " + name);
	}

	/** Opens a flight tracker tool and returns its rows, after checking they are the track service's departures. */
	private static TreeSet<String> trackRows(MainActivity activity, String tool, String type) {
		ListView list = activity.findViewById(R.id.flightTrackListView);
		// The service path holds the airport ESB, the type DOM or INT, and DEP for departures.
		JSONObject flights = serverJson("http://flightinfo.example/compass.fi.web/services/rest/flightservice/ESB/" + type + "/DEP/%20.json")
				.optJSONObject("ns1.flights");
		JSONArray all = flights.optJSONArray("ns1.flight");
		// When the service sends a single flight as an object rather than an array, optJSONArray
		// gives null and the count is 1; the loop then reads that object itself.
		int count = all != null ? all.length() : 1;
		tapTool(tool);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && !dialogShowing());
		idle();
		TreeSet<String> rows = new TreeSet<String>();
		for (int i = 0; i < count; i++) {
			JSONObject flight = all != null ? all.optJSONObject(i) : flights.optJSONObject("ns1.flight");
			JSONObject path = flight.optJSONObject("ns1.path");
			rows.add(path.optJSONObject("ns1.origin").optString("ns1.originEn") + " TO "
					+ path.optJSONObject("ns1.destination").optString("ns1.destinationEn"));
		}
		TreeSet<String> shown = new TreeSet<String>();
		// Rows are built by the adapter with no view to reuse, so rows off screen are included.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.add(((TextView) row.findViewById(R.id.destinationsTextView)).getText().toString());
		}
		assertEquals(rows, shown);
		return shown;
	}

	/** The first line of each row the list's adapter gives (all rows, not only those on screen). */
	private static TreeSet<String> rowTexts(ListView list) {
		TreeSet<String> rows = new TreeSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String text = texts(list.getAdapter().getView(i, null, list));
			rows.add(text.substring(0, text.indexOf('\n')));
		}
		return rows;
	}

	/**
	 * Searches only the rows currently laid out. Requiring the text to end a line means Hello does
	 * not match a line reading Hello there.
	 */
	private static View rowWithText(android.view.ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text + "\n"))
				return list.getChildAt(i);
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	private static String lastToast() {
		// The app's toasts use a custom layout, so the message comes from its custom message view;
		// with no toast shown, getLatestToast gives null and this throws.
		View view = ShadowToast.getLatestToast().getView();
		return ((TextView) view.findViewById(R.id.custommessageTextView)).getText().toString();
	}

	/**
	 * Only the most recent dialog counts, so an older dialog that is still showing is not seen.
	 */
	private static boolean dialogShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Holds the network info that offline saved, for online to restore; calling online before any
	 * offline sets null, which leaves the device offline.
	 */
	private static NetworkInfo network;

	private static void offline(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	private static void online(Activity activity) {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	private static String asset(Activity activity, String path) throws Exception {
		try (InputStream in = activity.getAssets().open(path); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes next() return the whole stream as one token; hasNext guards
			// next() for an asset with no content.
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		}
	}

	/** What the stand-in server answers a plain GET, read by the test itself. */
	private static JSONObject serverJson(String url) {
		try {
			// A plain GET made outside the app, so the expected values follow whatever the server
			// answers.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return new JSONObject(out.toString("UTF-8"));
			}
		} catch (Exception e) {
			// Any failure, including a body that is not a JSON object, becomes an AssertionError
			// that carries the URL.
			throw new AssertionError(url, e);
		}
	}
}
