/*
 * Drives MainActivity through the home page's jobs as a user would, under Robolectric, against the
 * server that the base classes start. Each test sets or leaves the tour state, launches the
 * activity and, for the search tests, waits until the temperature label has text. It then acts
 * through clicks, editor actions and activity results and asserts on visible views. The private
 * helpers do four things: read the search adapter's group and child views as text, open a row and
 * wait for the panel to rise, close it with Back and wait for it to drop, and reach the tour
 * through the static showcase view in TavMobileManager.
 */
package aero.tav.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import aero.tav.mobile.fragments.CentralCompositeFragment;
import aero.tav.mobile.models.Flight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

/** B1 to B6: the jobs of the home page. */
public class HomeTest extends MainScreenJobTest {

	@Test
	public void smartSearchFindsGuidePagesToolsFlightsAndContentAndOpensThem() throws Exception {
		tourSeen();
		Flight flight = serverFlight();
		MainActivity activity = launch();
		weatherIn();
		TextView field = (TextView) onCentre(1, R.id.searchEditText);
		ExpandableListView results = (ExpandableListView) onCentre(1, R.id.searchresultlist);
		// no speech recognizer is installed
		assertEquals(View.GONE, onCentre(1, R.id.speakNowImageView).getVisibility());

		// two letters: the guide pages and tools whose tags hold them, at once, without the remote search
		search(field, "ca");
		// Two letters show the local groups at once: the list turns visible and the flights label
		// invisible, and the group names carry a count, so only their prefixes are matched.
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(View.INVISIBLE, onCentre(1, R.id.flightslabelTextView).getVisibility());
		List<String> groups = groups(results);
		assertTrue(groups.toString(), groups.get(0).startsWith("Guide (") && groups.get(1).startsWith("Tools ("));
		assertTrue(children(results, 1).contains("Where Is My Car"));
		// the icon, now a cross, clears them
		onCentre(1, R.id.imageSearchImageView).performClick();
		// The cross click empties the field, hides the list and brings the flights label back,
		// undoing all three changes made by the search.
		assertEquals(View.INVISIBLE, results.getVisibility());
		assertEquals("", field.getText().toString());
		assertEquals(View.VISIBLE, onCentre(1, R.id.flightslabelTextView).getVisibility());

		// three letters add the remote search's external content; a guide page, a tool and a content open
		search(field, "car");
		// Three letters start a request that answers in the background, so the list is polled with
		// waitFor instead of being checked at once.
		waitFor(() -> results.getVisibility() == View.VISIBLE);
		// With the remote part, Tools comes before Guide, which reverses the two-letter order, and
		// External Content is the third group.
		assertEquals(Arrays.asList("Tools (2 results)", "Guide (1 results)"), groups(results).subList(0, 2));
		assertTrue(groups(results).get(2).startsWith("External Content ("));
		assertEquals(Arrays.asList("Where Is My Car", "Car Park Fee"), children(results, 0));
		// The first Guide row opens the static page detail, whose shared title view shows the
		// page's section.
		open(results, 1, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.staticpageDetailRelativeLayout).getVisibility());
		assertEquals("TRANSPORTATION", title(activity));
		close(activity);
		open(results, 0, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.whereisMyCarRelativeLayout).getVisibility());
		close(activity);
		// The row's first text is read before the tap because the opened page's title and its HTML
		// heading must both equal it.
		String content = children(results, 2).get(0);
		open(results, 2, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.othersRelativeLayout).getVisibility());
		assertEquals(content, ((TextView) activity.findViewById(R.id.otherTitleTextView)).getText().toString());
		// its HTML goes to the page as text, where a '%' or '#' in it is no URL escape
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.otherPageWebView)).getLastLoadDataWithBaseURL().data.contains("<h3>" + content + "</h3>"));
		close(activity);

		// a flight from the remote search opens in the flight panel
		onCentre(1, R.id.imageSearchImageView).performClick();
		// The row shows the airline IATA code and the number with one space between them, while
		// the keyword joins them without it: airline "XX" with number "123" is searched as "XX123"
		// and found as row "XX 123".
		String code = flight.getAirlineIata() + " " + flight.getFlightNumber();
		search(field, flight.getAirlineIata() + flight.getFlightNumber());
		waitFor(() -> results.getVisibility() == View.VISIBLE);
		assertTrue(groups(results).get(0).startsWith("Flights ("));
		// The row is found by its text rather than taken as the first, since the Flights group may
		// hold more than one flight.
		int row = children(results, 0).indexOf(code);
		open(results, 0, row);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.flightinfodetailRelativeLayout).getVisibility());
		assertEquals("FLIGHT NUMBER: " + code, title(activity));
		close(activity);

		// the remote search cannot be reached: the guide pages and tools alone, not the flights found before
		onCentre(1, R.id.imageSearchImageView).performClick();
		// The current network is kept so that it can be put back after the shadow reports no
		// active network to the app.
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		search(field, "car");
		waitFor(() -> results.getVisibility() == View.VISIBLE);
		// The whole group list is compared, so a Flights or External Content group left over from
		// the earlier searches would fail here.
		assertEquals(Arrays.asList("Tools (2 results)", "Guide (1 results)"), groups(results));
		shadowOf(connectivity).setActiveNetworkInfo(network);

		// nothing found: the label for 2 seconds
		onCentre(1, R.id.imageSearchImageView).performClick();
		// A keyword meant to match no guide page, tool, flight or content.
		search(field, "zzqx");
		TextView none = (TextView) onCentre(1, R.id.noContentTextView);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("No content found!", none.getText().toString());
		assertEquals(View.INVISIBLE, results.getVisibility());
		// idleFor advances the looper clock by 2.1 seconds without a real wait, which runs the
		// hide that is posted 2 seconds after the label appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(View.GONE, none.getVisibility());
	}

	@Test
	public void aSpokenKeywordFillsTheSearchFieldAndSearches() {
		tourSeen();
		// Registering an activity for ACTION_RECOGNIZE_SPEECH makes the package manager report a
		// recognizer, so the microphone shows, whereas it is GONE in the first test.
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "speech.recognizer";
		recognizer.activityInfo.name = "speech.recognizer.Listen";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		MainActivity activity = launch();
		weatherIn();
		View microphone = onCentre(1, R.id.speakNowImageView);
		assertEquals(View.VISIBLE, microphone.getVisibility());

		microphone.performClick();
		// The click starts the recognizer for a result with request code 2, and the test answers
		// that request itself.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2, request.requestCode);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		// Two candidates come back, and only the first one, "car", goes into the field and is
		// searched.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("car", "card"))));
		assertEquals("car", ((TextView) onCentre(1, R.id.searchEditText)).getText().toString());
		ExpandableListView results = (ExpandableListView) onCentre(1, R.id.searchresultlist);
		waitFor(() -> results.getVisibility() == View.VISIBLE);
		// The spoken "car" gives the same first group as the typed three-letter search.
		assertEquals("Tools (2 results)", groups(results).get(0));

		// a second word while results are listed is searched too
		microphone.performClick();
		// The second request is taken again from the shadow's queue of started activities; its
		// code is not checked a second time.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("currency"))));
		assertEquals("currency", ((TextView) onCentre(1, R.id.searchEditText)).getText().toString());
		// The wait also needs a single group, because the "car" groups stay listed until the new
		// results replace them.
		waitFor(() -> results.getVisibility() == View.VISIBLE && groups(results).size() == 1);
		assertEquals(Arrays.asList("Currency Converter"), children(results, 0));
	}

	@Test
	public void homeShowsTheAirportsTemperatureAndWeatherIcon() throws Exception {
		tourSeen();
		launch();
		// The server is read before and after the label fills, and either value passes, which
		// covers a change on the server between the two reads.
		String before = serverTemperature("ANKARA");
		TextView temperature = weatherIn();
		String after = serverTemperature("ANKARA");
		assertTrue(temperature.getText().toString(), temperature.getText().toString().equals(before + " °C")
				|| temperature.getText().toString().equals(after + " °C"));
		// The icon arrives apart from the text, so it gets its own wait.
		ImageView icon = (ImageView) onCentre(1, R.id.weatherIconImageView);
		waitFor(() -> icon.getDrawable() != null);
	}

	@Test
	public void theTourStepsForwardAndBackClosesAndGivesTheCampaignHintOnce() {
		// No tourSeen() call here, so the tour starts on launch at its first step.
		MainActivity activity = launch();
		assertEquals("SMART SEARCH: ", tourTitle());
		// The previous button is GONE only on the first step and VISIBLE from the second step on.
		assertEquals(View.GONE, tourButton(R.id.showcase_prev_button).getVisibility());
		forward();
		assertEquals("CHANGE AIRPORT: ", tourTitle());
		assertEquals(View.VISIBLE, tourButton(R.id.showcase_prev_button).getVisibility());
		forward();
		assertEquals("FLIGHT INFORMATION: ", tourTitle());
		forward();
		// on the flights page, which shows the sample flights while the tour runs
		assertEquals(0, CentralCompositeFragment.getSmartViewPager().getCurrentItem());
		assertEquals("FLIGHT LIST: ", tourTitle());
		// idle() runs the pending main-looper work before the next step taps into the list.
		idle();
		forward();
		// the first sample flight opens in the panel
		panelSettled();
		assertFalse(MainActivity.isBottom);
		assertTrue(title(activity).startsWith("FLIGHT NUMBER: "));
		assertEquals("FLIGHT ALERT: ", tourTitle());
		forward();
		assertEquals("SHARE FLIGHT: ", tourTitle());
		// back() returns one step, and the loop below continues from FLIGHT ALERT.
		back();
		assertEquals("FLIGHT ALERT: ", tourTitle());
		for (String step : new String[] { "SHARE FLIGHT: ", "FLIGHT INFO: ", "WEATHER FORECAST: ", "FLIGHT DETAILS: ",
				"AUGMENTED REALITY: ", "FLIGHT TRACKING: " }) {
			forward();
			assertEquals(step, tourTitle());
		}
		// Back from FLIGHT TRACKING lands on AUGMENTED REALITY; the next forward returns to FLIGHT
		// TRACKING and the one after leaves the flight steps.
		back();
		assertEquals("AUGMENTED REALITY: ", tourTitle());
		forward();
		// back home, panel closed
		forward();
		panelSettled();
		assertTrue(MainActivity.isBottom);
		// The pager is back on page 1, the home page, where the last three steps point.
		assertEquals(1, CentralCompositeFragment.getSmartViewPager().getCurrentItem());
		assertEquals("GUIDE: ", tourTitle());
		forward();
		assertEquals("USEFUL TOOLS: ", tourTitle());
		forward();
		assertEquals("SETTINGS: ", tourTitle());
		// On the last step the close button is GONE and no dialog has shown yet, so the hint can
		// only come from this step's forward.
		assertEquals(View.GONE, tourButton(android.R.id.closeButton).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
		forward();
		// the end: the tour is gone for good, and the campaign hint shows
		assertNull(TavMobileManager.showcaseView);
		// checkIsInitialView() now returns false, and it does so again after each of the other two
		// ways of ending the tour below.
		assertFalse(TavMobileManager.checkIsInitialView());
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		// The hint is recognised by the first visible line of its window's text.
		assertTrue(texts(hint.getWindow().getDecorView()).startsWith("INFORMATION\n"));
		hint.dismiss();

		// again from Settings, closed while the flight panel is open: all is put back, no second hint
		onCentre(1, R.id.settingsImageView).performClick();
		panelSettled();
		// The guide toggle in Settings restarts the tour from SMART SEARCH.
		activity.findViewById(R.id.showGuideToggleButton).performClick();
		panelSettled();
		assertEquals("SMART SEARCH: ", tourTitle());
		// Four forwards, each followed by idle() as at the flight list step above, go CHANGE
		// AIRPORT, FLIGHT INFORMATION, FLIGHT LIST and then FLIGHT ALERT, which opens the sample
		// flight's panel.
		for (int i = 0; i < 4; i++) {
			forward();
			idle();
		}
		panelSettled();
		assertFalse(MainActivity.isBottom);
		// Close is visible here because it is hidden only on SETTINGS; closing puts the panel down
		// and the pager back on page 1.
		tourButton(android.R.id.closeButton).performClick();
		panelSettled();
		assertTrue(MainActivity.isBottom);
		assertEquals(1, CentralCompositeFragment.getSmartViewPager().getCurrentItem());
		assertNull(TavMobileManager.showcaseView);
		assertFalse(TavMobileManager.checkIsInitialView());
		// The latest dialog is still the dismissed hint, so ending the tour this way showed no new
		// one.
		assertEquals(hint, ShadowDialog.getLatestDialog());
		assertFalse(hint.isShowing());

		// and once more, ended by Back
		onCentre(1, R.id.settingsImageView).performClick();
		panelSettled();
		activity.findViewById(R.id.showGuideToggleButton).performClick();
		panelSettled();
		forward();
		// Back during the tour ends the tour without finishing the activity.
		activity.onBackPressed();
		assertNull(TavMobileManager.showcaseView);
		assertFalse(TavMobileManager.checkIsInitialView());
		assertEquals(1, pager(activity).getCurrentPage());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theSettingsIconAndTheLanguageLabelOpenSettings() {
		tourSeen();
		MainActivity activity = launch();
		// Both views go through the same checks, with a Back between them so that each one opens
		// from the home page.
		for (int id : new int[] { R.id.settingsImageView, R.id.languageTextView }) {
			onCentre(1, id).performClick();
			panelSettled();
			assertFalse(MainActivity.isBottom);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.settingsRelativeLayout).getVisibility());
			String settings = texts(activity.findViewById(R.id.settingsRelativeLayout));
			assertTrue(settings, settings.startsWith("SETTINGS\n") && settings.contains("My Account\nFlight Histories\nMy Campaigns\n"));
			close(activity);
		}
	}

	@Test
	public void aTapOnTheLogoWritesTheBeaconsSeenToUdidJson() throws Exception {
		tourSeen();
		MainActivity activity = launch();
		try {
			// what the beacon service records as it sees them
			TavMobileManager.setIBeaconByUDID("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 200, 4, "AA:BB:CC:00:00:04", "Kontakt");
			TavMobileManager.setIBeaconByUDID("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 200, 5, "AA:BB:CC:00:00:05", "Kontakt");
			TavMobileManager.setIBeaconByUDID("b9407f30-f5f8-466e-aff9-25556b57fe6d", 7, 42, "AA:BB:CC:00:00:42", "Estimote");
			TavMobileManager.setIBeaconByUDID("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 200, 4, "AA:BB:CC:00:00:04", "Kontakt");
			onCentre(1, R.id.imgIcon_ana).performClick();
			String written = new String(Files.readAllBytes(new File(activity.getExternalFilesDir(null), "udid.json").toPath()), "UTF-8");
			// Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one
			// is exactly the number of times the UUID occurs, even at the end of the text.
			assertEquals(written, 1, written.split("f7826da6-4fa2-4e98-8024-bc5b71e0893e", -1).length - 1);
			assertTrue(written, written.contains("\"count\":2"));
			assertTrue(written, written.contains("\"minor\":5"));
		} finally {
			// The static beacon list is reset in finally so that later tests in the same JVM start
			// without these beacons.
			TavMobileManager.IBeacons = null;
		}
	}

	/** The temperature label once the weather has come. */
	private static TextView weatherIn() {
		TextView temperature = (TextView) onCentre(1, R.id.temperaturelabelTextView);
		waitFor(() -> temperature.length() > 0);
		return temperature;
	}

	/**
	 * Posts the city to the weather endpoint and reads the whole body as one token, since \A
	 * matches only at the start of input. It then rounds WeatherResponse.temp up to the label's
	 * integer form: "12.3" gives 13, and "-0.5" gives ceil -0.0, which casts to 0.
	 */
	private static String serverTemperature(String city) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://weather-cms.example/MobileCMS/api/Tools/GetWeatherInformationByCityName/" + city).openConnection();
		connection.setRequestMethod("POST");
		try (InputStream in = connection.getInputStream()) {
			String temp = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("WeatherResponse").getString("temp");
			return String.valueOf((int) Math.ceil(Double.parseDouble(temp)));
		}
	}

	private static void search(TextView field, String keyword) {
		field.setText(keyword);
		// The search key on the keyboard is sent as an editor action after the text is set.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Each group view is built by the adapter with no view to recycle and is read as its visible
	 * text, trimmed of the newline that texts() ends each text with.
	 */
	private static List<String> groups(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getGroupCount(); i++)
			names.add(texts(adapter.getGroupView(i, false, null, list)).trim());
		return names;
	}

	/** The first text of each result row of the group. */
	private static List<String> children(ExpandableListView list, int group) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(group); i++)
			names.add(texts(adapter.getChildView(group, i, false, null, list)).split("\n")[0]);
		return names;
	}

	/** A tap on a result row, then the panel's slide. */
	private static void open(ExpandableListView list, int group, int child) {
		// The row view is built by the adapter and clicked directly; MainActivity.isBottom is
		// false once the panel has settled up.
		list.getExpandableListAdapter().getChildView(group, child, false, null, list).performClick();
		panelSettled();
		assertFalse(MainActivity.isBottom);
	}

	private static void close(MainActivity activity) {
		activity.onBackPressed();
		panelSettled();
		assertTrue(MainActivity.isBottom);
	}

	/**
	 * The same title view is read for the guide page, the flight detail and the tour's flight
	 * panel.
	 */
	private static String title(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.staticPageTitleTextView)).getText().toString();
	}

	private static String tourTitle() {
		// The first visible text line of the showcase view is the step title, such as "SMART
		// SEARCH: ".
		return texts(TavMobileManager.showcaseView).split("\n")[0];
	}

	private static View tourButton(int id) {
		// Fails with a NullPointerException once the tour has ended, so it is only called while
		// showcaseView is set.
		return TavMobileManager.showcaseView.findViewById(id);
	}

	private static void forward() {
		tourButton(R.id.showcase_button).performClick();
	}

	private static void back() {
		tourButton(R.id.showcase_prev_button).performClick();
	}
}
