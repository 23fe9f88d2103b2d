/*
 * Drives the app's main activity under Robolectric through the flight boards, the flight detail
 * panel with its tabs, the notifier bar and the flight alert, and checks each screen against the
 * same server data fetched directly over HTTP. A typical test launches the activity, waits until
 * the flight service address is stored in preferences, opens the flights page, picks a live flight
 * matching a predicate with need or findOnBoards, opens its row and clicks through the panel.
 * Expected values are built from the server's current answer rather than fixed, and settled drops
 * the remark, which changes with the clock. Static state shared across tests (MainActivity flags,
 * FlightInfoFragment's static views, WatchLink pairings, preferences) is set before and cleared
 * after each test.
 */
package aero.tav.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import aero.tav.mobile.components.CustomWorldHelper;
import aero.tav.mobile.components.TAVMobileService;
import aero.tav.mobile.fragments.FlightInfoFragment;
import aero.tav.mobile.models.Flight;
import watchlink.WatchLink;

import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.GeoObject;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Jobs D1, D2 and E1..E8 (issue 10): the flight board and the flight panel, started as a user starts them, against
 * the stand-in server's flights of around now.
 */
public class FlightJobsTest extends JobTest {

	/**
	 * Base of the board requests: serverBoard and serverFlights append the airport code, the
	 * flight type, the leg and ".json".
	 */
	private static final String FLIGHTS = "http://mobileapi.airportguide.example/tavmobile/";
	/**
	 * Remarks of a flight that is over; refused() checks them, and adding an alert for such a
	 * flight is expected to fail with a toast.
	 */
	private static final String[] REFUSED = { "DEPARTED", "LANDED", "CANCELLED" };
	/** The four boards: the buttons that show them. */
	private static final int[] BOARDS = { R.id.domesticTextView, R.id.domesticArrivalImageView, R.id.internationalTextView,
			R.id.internationalArrivalImageView };

	/**
	 * Replaced by every launch(); the click and text helpers always read from the latest activity.
	 */
	private MainActivity activity;

	/**
	 * Runs before each test so the app starts straight at its main screen, with no watch paired
	 * and the panel closed.
	 */
	@Before
	public void userHasSeenTheTour() {
		// a fresh process: no watch connected, the panel down
		WatchLink.unpairAll();
		MainActivity.isBottom = true;
		// The manager must know the application before launch, because the tests call its static
		// methods to store alerts and users.
		TavMobileManager.setTavMobileApplication((TavMobileApplication) RuntimeEnvironment.getApplication());
		// Marking the tour as seen lets launch() land on the main screen rather than the
		// introduction.
		prefs().edit().putBoolean("UDKEY_INITIALVIEW_KEY", false).commit();
	}

	/**
	 * Undoes everything a test may have left: stored alert, service address and flags would
	 * otherwise leak into the next test.
	 */
	@After
	public void reset() {
		prefs().edit().clear().commit();
		WatchLink.unpairAll();
		MainActivity.isCameraClicked = false;
		MainActivity.isBottom = true;
	}

	// ---- D1, D2 ------------------------------------------------------------------------------

	@Test
	public void flightBoardShowsTheFourBoardsRefreshesFiltersAndOpensAFlight() throws Exception {
		// The flights page opens on the international departures board, as the two asserts that
		// follow expect.
		openFlightsPage();
		assertBoard(board(), "INTERNATIONAL", "DEPARTURE");
		assertEquals("INT DEPARTURE", FlightInfoFragment.headerinternationalTextView.getText().toString());
		// The label shows the clock time of the last answer, e.g. "Last update: 14:05:09"; while a
		// request runs it shows "--:--".
		assertTrue(lastUpdate().matches("Last update: \\d\\d:\\d\\d:\\d\\d"));
		click(R.id.internationalArrivalImageView);
		assertBoard(board(), "INTERNATIONAL", "ARRIVAL");
		assertEquals("INT ARRIVAL", FlightInfoFragment.headerinternationalTextView.getText().toString());
		click(R.id.domesticTextView);
		assertBoard(board(), "DOMESTIC", "DEPARTURE");
		assertEquals("DOM DEPARTURE", FlightInfoFragment.headerdomesticTextView.getText().toString());
		click(R.id.domesticArrivalImageView);
		assertBoard(board(), "DOMESTIC", "ARRIVAL");
		assertEquals("DOM ARRIVAL", FlightInfoFragment.headerdomesticTextView.getText().toString());
		// This button is not in BOARDS; it returns to domestic departures, the board compared with
		// serverBoard("ESB", "DOM", "DEP") below.
		click(R.id.domesticDepartureImageView);
		List<Flight> flights = board();
		assertBoard(flights, "DOMESTIC", "DEPARTURE");
		// Fetched after the board was shown, so the server may already have moved on; the
		// comparison below allows for that.
		List<String> answer = serverBoard("ESB", "DOM", "DEP");

		// The refresh empties the time to "--:--" at once, and board() waits until the new answer
		// has replaced it.
		activity.findViewById(R.id.refreshEditText).performClick();
		assertTrue(lastUpdate().contains("--:--"));
		List<Flight> refreshed = board();
		// every flight of the service's answer, field by field (parseFlights); a remark may have moved on in between
		if (!answer.equals(describe(flights)))
			answer = serverBoard("ESB", "DOM", "DEP");
		// If the first fetch matches the board shown before the refresh, that board is compared;
		// otherwise the server is asked again and its newer answer must equal the refreshed board,
		// so one of the two snapshots has to match exactly.
		assertEquals(answer, describe(answer.equals(describe(flights)) ? flights : refreshed));
		// the board now shows the refreshed list (a flight may have entered the window meanwhile)
		flights = refreshed;

		// Counts flights per English destination to find the most frequent one, which the search
		// below must narrow the board to.
		Map<String, Integer> destinations = new HashMap<String, Integer>();
		String city = null;
		for (Flight flight : flights) {
			destinations.merge(flight.getDestinationEn(), 1, Integer::sum);
			// Strict greater-than keeps the earlier city on a tie; e.g. destinations A, B, B give
			// city A after the first flight and B after the third (2 > 1).
			if (city == null || destinations.get(flight.getDestinationEn()) > destinations.get(city))
				city = flight.getDestinationEn();
		}
		// Typed in lower case, so the filter must match regardless of case.
		FlightInfoFragment.textSearchEditText.setText(city.toLowerCase());
		List<Flight> shown = shown();
		assertEquals((int) destinations.get(city), shown.size());
		// Needs the most frequent destination to appear at least twice, otherwise the filter would
		// not be shown to narrow a list.
		assertTrue(shown.size() > 1);
		for (Flight flight : shown)
			assertEquals(city, flight.getDestinationEn());
		// A search with no match empties the list and shows the result text.
		FlightInfoFragment.textSearchEditText.setText("no such flight");
		assertEquals(0, shown().size());
		assertEquals(View.VISIBLE, resultText().getVisibility());
		assertEquals("We could not find any results matching your criteria!", resultText().getText().toString());
		// Clearing the search restores the whole refreshed list and hides the result text again.
		FlightInfoFragment.textSearchEditText.setText("");
		assertEquals(flights.size(), shown().size());
		assertEquals(View.GONE, resultText().getVisibility());

		// The last row is opened; openRow finds it by afsKey, so a refresh that reordered the list
		// still finds the right row.
		Flight flight = flights.get(flights.size() - 1);
		openRow(flight);
		assertEquals("FLIGHT NUMBER: " + flight.getAirlineIata() + " " + flight.getFlightNumber(), text(R.id.staticPageTitleTextView));
		assertEquals(flight.getAirlineIata() + " " + flight.getFlightNumber(), text(R.id.flightinfoFlightNumberTextView));

		// The bar's arrow toggles the panel: with a flight open it closes it.
		click(R.id.notifiermenuImageView);
		// With no active network the refresh is expected to refuse and show the connection toast
		// instead of asking the server.
		offline();
		click(R.id.refreshEditText);
		waitFor(() -> "Please make sure that you have an active Internet connection.".equals(toast()));
	}

	@Test
	public void pageAdvertsShowOnTheFlightsPageAndOnGuidePagesThatHaveOne() {
		openFlightsPage();
		// Held in a local because the lambda below needs an effectively final reference.
		WebView flightsAd = FlightInfoFragment.adsWebView;
		waitFor(() -> flightsAd.getVisibility() == View.VISIBLE);
		// The flights page advert is loaded with loadData, so the shadow's last plain load holds
		// its HTML.
		assertTrue(shadowOf(flightsAd).getLastLoadData().data.contains("Fly lounge"));

		// Back to the home screen, then into the guide list.
		FlightInfoFragment.imgIconhome.performClick();
		click(R.id.guidelabelTextView);
		// Several views may share the list id; the one showing "About the Airport" is the guide.
		ExpandableListView guide = (ExpandableListView) pageOf(R.id.listviewresult, "About the Airport");
		// Expands group 2; the child view is then built straight from the adapter, since the list
		// is not laid out under the test.
		guide.performItemClick(null, 2, 0); // Shopping and Dining
		View shopping = ((aero.tav.mobile.adapter.TavMobileMenuAdapter) guide.getExpandableListAdapter()).getRealChildView(2, 0, false, null, guide);
		assertEquals("Shopping", texts(shopping).trim());
		shopping.performClick();
		waitFor(() -> MainActivity.adsWebView.getVisibility() == View.VISIBLE);
		// Guide pages load their advert with a base URL, so the other shadow record is read here.
		assertTrue(shadowOf(MainActivity.adsWebView).getLastLoadDataWithBaseURL().data.contains("Duty free week"));

		click(R.id.notifiermenuImageView);
		// Opening group 0, child 0 is expected to hide the advert view again.
		guide.performItemClick(null, 0, 0); // About the Airport: no advert for this page
		// The advert lookup runs as a background task, so the GONE check waits for all tasks to
		// finish first.
		waitForTasks();
		assertEquals(View.GONE, MainActivity.adsWebView.getVisibility());
	}

	// ---- E1..E7 ------------------------------------------------------------------------------

	@Test
	public void flightTabShowsTheFlightsDetails() {
		openFlightsPage();
		int opened = 0;
		// Tries a delayed flight (estimated time differs from scheduled) and then an on-time one;
		// either may be missing from the boards right now.
		for (boolean delayed : new boolean[] { true, false }) {
			// A flight counts as delayed when its etad string differs from its stad string.
			Flight flight = findOnBoards(f -> delayed != f.getEtad().equals(f.getStad()));
			if (flight == null)
				continue;
			opened++;
			openRow(flight);
			assertEquals(flight.getAirlineName(), text(R.id.airportNameDetailTextView));
			assertEquals(flight.getOriginEn(), text(R.id.flightinfoFromTextView));
			assertEquals(flight.getDestinationEn(), text(R.id.flightinfoToTextView));
			assertEquals(flight.getOriginIata(), text(R.id.flightSourceShortCodeTextView));
			assertEquals(flight.getDestinationIata(), text(R.id.flightDestinationShortCodeTextView));
			// The date row shows the scheduled day with the full month name, parsed from the
			// board's "dd.MM.yyyy HH:mm" format.
			assertEquals(time(flight.getStad()).format(DateTimeFormatter.ofPattern("dd LLLL yyyy")), text(R.id.flightinfoDateTextView));
			TextView stad = (TextView) activity.findViewById(R.id.flightinfoStadTextView);
			assertEquals(hhmm(flight.getStad()), stad.getText().toString());
			// The scheduled time is struck through only for a delayed flight.
			assertEquals(delayed, (stad.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
			assertEquals(hhmm(flight.getEtad()), text(R.id.flightinfoEtadTextView));
			// The estimated time stays in the layout but is INVISIBLE, not GONE, for an on-time
			// flight.
			assertEquals(delayed ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.flightinfoEtadTextView).getVisibility());
			// An empty carousel, check-in or gate shows " --- ", with a space on each side.
			assertEquals(flight.getCarousel().isEmpty() ? " --- " : flight.getCarousel(), text(R.id.flightinfoBaggageNumberTextView));
			assertEquals(flight.getCheckin().isEmpty() ? " --- " : flight.getCheckin(), text(R.id.flightinfoCheckinNumberTextView));
			assertEquals(flight.getGate().isEmpty() ? " --- " : flight.getGate(), text(R.id.flightinfoGateNumberTextView));
			TextView remark = (TextView) activity.findViewById(R.id.flightinfoRemarkTextView);
			assertEquals(flight.getRemarknEn(), remark.getText().toString());
			String status = flight.getRemarknEn();
			// Expected remark colour: red for LANDED, BOARDING and LAST CALL, 0xFFFFA500 for ON
			// TIME, cyan for DEPARTED and white for any other remark.
			int colour = status.equals("LANDED") || status.equals("BOARDING") || status.equals("LAST CALL") ? Color.RED
					: status.equals("ON TIME") ? 0xFFFFA500 : status.equals("DEPARTED") ? Color.CYAN : Color.WHITE;
			assertEquals(colour, remark.getCurrentTextColor());
			// Red remarks also carry an animation that repeats forever.
			if (colour == Color.RED)
				assertEquals(android.view.animation.Animation.INFINITE, remark.getAnimation().getRepeatCount());
			ImageView icon = (ImageView) activity.findViewById(R.id.remarkImageView);
			// The remark icon is an AnimationDrawable that must already be running once the panel
			// is shown.
			assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
			// Compared by the drawable's resource id; remarkIcon gives the expected one for each
			// remark.
			assertEquals(remarkIcon(status), shadowOf(icon.getDrawable()).getCreatedFromResId());
			ImageView logo = (ImageView) activity.findViewById(R.id.airportLogoImageView);
			// The airline logo loads in the background, so the test waits for it rather than
			// asserting at once.
			waitFor(() -> logo.getDrawable() != null);
			// Closes the panel so the next pass starts from the board.
			click(R.id.notifiermenuImageView);
		}
		// At least one of the two kinds must have been found, or the test proved nothing.
		assertTrue(opened > 0);
	}

	@Test
	public void shareFlightSendsTheFlightAsText() {
		openFlightsPage();
		// The current board may be empty; need then searches all four boards for any flight.
		Flight flight = board().isEmpty() ? need(f -> true) : board().get(0);
		openRow(flight);
		assertEquals("Share Flight", text(R.id.shareFlightTextView));
		click(R.id.shareFlightTextView);
		// Sharing starts a chooser whose wrapped intent carries the actual send.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share flight", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text joins airline name, code and number, the raw scheduled time in board
		// format, and origin "to" destination.
		assertEquals(flight.getAirlineName() + " " + flight.getAirlineIata() + " " + flight.getFlightNumber() + " - " + flight.getStad()
				+ " - " + flight.getOriginEn() + " to " + flight.getDestinationEn(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void flightAlertIsAddedAndRemovedEverywhereAndRefusedForAFlightThatIsOver() throws Exception {
		// A fresh account per run; the server's flight history for it then holds only this test's
		// alert.
		JSONObject account = newAccount();
		// Signs the app in, so the alert service has an account to log the flight into.
		TavMobileManager.parseCurrentUser(account);
		openFlightsPage();
		// Paired before the alert is added, so the watch records the message the click sends.
		WatchLink.Watch watch = WatchLink.pairWatch("watch");
		// a flight to a city whose Turkish name has Turkish letters
		Flight flight = need(f -> !refused(f) && f.getFlightLeg().equals("DEPARTURE") && f.getDestinationTr().chars().anyMatch(c -> c > 0xFF));
		// The flight satisfies the predicate above: a departure that may take an alert, with a
		// Turkish destination name containing a character above 0xFF, which tests the history's
		// text encoding.
		openRow(flight);
		assertEquals("Add Flight", text(R.id.addFlightAlertTextView));
		// Clearing the record of started services lets widgetRedrawn see only what this click
		// starts.
		shadowOf((Application) RuntimeEnvironment.getApplication()).clearStartedServices();

		click(R.id.addFlightAlertTextView);
		// The stored alert is identified by afsKey.
		assertEquals(flight.getAfsKey(), TavMobileManager.getFlightAlert().getAfsKey());
		assertEquals("Delete Flight", text(R.id.addFlightAlertTextView));
		assertEquals(flight.getAirlineIata() + " " + flight.getFlightNumber(), text(R.id.notificationFlightCodeTextView));
		assertEquals(flight.getGate(), text(R.id.notificationFlightGateTextView));
		assertEquals(flight.getRemarknEn(), text(R.id.notificationFlightStatusTextView));
		assertEquals(R.drawable.icon_plane_destination, planeIcon());
		// The watch message is a semicolon list: airport code, airline, number, origin and
		// destination codes, logo, gate, remark, estimated and scheduled times, check-in, "DEP"
		// and the English city names.
		assertEquals("#ADDFLIGHT#ESB;" + flight.getAirlineIata() + ";" + flight.getFlightNumber() + ";" + flight.getOriginIata() + ";"
				+ flight.getDestinationIata() + ";" + flight.getAirlineImage() + ";" + flight.getGate() + ";" + flight.getRemarknEn() + ";"
				+ hhmm(flight.getEtad()) + ";" + hhmm(flight.getStad()) + ";" + flight.getCheckin() + ";DEP;" + flight.getOriginEn() + ";"
				+ flight.getDestinationEn(), last(watch.getReceivedMessages()));
		// Adding an alert starts the widget service with its DISPLAY extra.
		assertTrue(widgetRedrawn());
		// the alert service logs the flight into the signed-in account's history
		waitFor(() -> history(account).contains(flight.getAfsKey()));
		// The Turkish name must come back intact inside the history JSON.
		assertTrue(history(account).contains("\"destinationTr\":\"" + flight.getDestinationTr() + "\""));

		// Cleared again so the removal's own widget redraw is what is checked.
		shadowOf((Application) RuntimeEnvironment.getApplication()).clearStartedServices();
		click(R.id.addFlightAlertTextView);
		assertNull(TavMobileManager.getFlightAlert());
		assertEquals("Add Flight", text(R.id.addFlightAlertTextView));
		// With no alert the bar's flight code is empty, while the panel still shows the open
		// flight.
		assertEquals("", text(R.id.notificationFlightCodeTextView));
		assertEquals("FLIGHT NUMBER: " + flight.getAirlineIata() + " " + flight.getFlightNumber(), text(R.id.staticPageTitleTextView));
		// Removal sends only the bare remove command to the watch.
		assertEquals("#REMOVEFLIGHT#", last(watch.getReceivedMessages()));
		assertTrue(widgetRedrawn());

		click(R.id.notifiermenuImageView);
		// A departed, landed or cancelled flight from any board.
		Flight over = need(FlightJobsTest::refused);
		openRow(over);
		// Counted before the click so the last assert proves nothing was sent to the watch.
		int messages = watch.getReceivedMessages().size();
		click(R.id.addFlightAlertTextView);
		// The refusal comes as a custom toast whose text toast() reads.
		assertEquals("You can't add this flight for alert", toast());
		assertNull(TavMobileManager.getFlightAlert());
		assertEquals("Add Flight", text(R.id.addFlightAlertTextView));
		assertEquals(messages, watch.getReceivedMessages().size());
	}

	@Test
	public void weatherTabShowsTheDestinationsWeatherOrDashesForACityTheServiceDoesNotKnow() throws Exception {
		// an alert kept from an older flight to a city the weather service does not know
		usedBefore();
		// Parsed with the app's own parser, so it is the same kind of object a stored alert holds.
		Flight old = serverFlights("ESB", "DOM", "DEP").get(0);
		// Key and city are overwritten, making the stored alert an older flight to a city the
		// weather service answers with "City not found".
		old.setAfsKey("0001010001");
		old.setDestinationEn("ATLANTIS");
		// Stored before openFlightsPage launches the activity, so the app starts with this alert
		// in the bar.
		TavMobileManager.setFlightAlert(old);
		openFlightsPage();
		// Any flight will do; need covers an empty first board.
		Flight flight = board().isEmpty() ? need(f -> true) : board().get(0);
		openRow(flight);
		click(R.id.weatherButtonImageView);
		assertEquals(flight.getDestinationEn(), text(R.id.txtWeather_cityName));
		// The progress bar hides once the weather answer has been shown.
		waitFor(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		// The same request the app makes, with the city URL-encoded and English chosen, fetched
		// again here to build the expected texts.
		JSONObject weather = server("http://weather-cms.example/mobilecms/api/tools/GetWeatherInformationByCityNameAndLanguageCode?cityname="
				+ java.net.URLEncoder.encode(flight.getDestinationEn(), "UTF-8") + "&language=en", null).getJSONObject("WeatherDetailResponse");
		// Only the form of the current temperature is checked: an optional minus, then up to four
		// digits or dots, then the degree sign.
		assertTrue(text(R.id.txtWeather_temperature).matches("-?[0-9.]{1,4}°"));
		// High and low come from the answer's strings formatted by four(), e.g. "12" shows as
		// "12.0°".
		assertEquals(four(weather.getString("maxTemp")) + "°", text(R.id.txtWeather_high));
		assertEquals(four(weather.getString("minTemp")) + "°", text(R.id.txtWeather_low));
		assertEquals(weather.getString("title"), text(R.id.txtWeather_temperatureDesc));
		assertEquals("( " + weather.getString("description") + " )", text(R.id.txtWeather_temperatureShortDesc));
		// Sunrise and sunset arrive as epoch seconds and show as HH:mm in the device's time zone.
		assertEquals(epochHhmm(weather.getString("sunrise")), text(R.id.txtWeather_sunrise));
		assertEquals(epochHhmm(weather.getString("sunset")), text(R.id.txtWeather_sunset));
		ImageView icon = (ImageView) activity.findViewById(R.id.imgWeather_icon);
		waitFor(() -> icon.getDrawable() != null);

		click(R.id.notifiermenuImageView);
		// The first click closed the panel; this second one opens the stored alert.
		click(R.id.notifiermenuImageView); // the bar's arrow opens the stored alert
		assertEquals(old.getAirlineIata() + " " + old.getFlightNumber(), text(R.id.flightinfoFlightNumberTextView));
		click(R.id.weatherButtonImageView);
		// Waits for the toast because the weather answer comes in the background.
		waitFor(() -> "City not found".equals(toast()));
		// Every weather field falls back to dashes, and the progress bar must still be hidden.
		assertEquals("-- °", text(R.id.txtWeather_temperature));
		assertEquals("-- °", text(R.id.txtWeather_high));
		assertEquals("-- °", text(R.id.txtWeather_low));
		assertEquals("--", text(R.id.txtWeather_sunrise));
		assertEquals("--", text(R.id.txtWeather_sunset));
		assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
	}

	@Test
	public void infoTabGivesInstructionsForADepartureAndForAnArrival() {
		openFlightsPage();
		// A departure that can still be flown, so the gate or boarding row is present.
		Flight departure = need(f -> f.getFlightLeg().equals("DEPARTURE") && !refused(f));
		openRow(departure);
		click(R.id.infoButtonImageView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dynamicInfoLinearLayout).getVisibility());
		// The first row quotes the estimated, not the scheduled, time.
		assertEquals("Departure expected at " + hhmm(departure.getEtad()), text(R.id.infoDetailFirstTextView));
		assertEquals("Check your baggage in at counters " + departure.getCheckin() + " if necessary", text(R.id.infoDetailSecondTextView));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.infoDetailFourthWayLinearLayout).getVisibility());
		// Depending on the flight's state the fourth row either announces boarding or sends the
		// user to the gate.
		assertTrue(text(R.id.infoDetailFourthTextView).startsWith("Boarding") || text(R.id.infoDetailFourthTextView).startsWith("Please go to gate"));

		// a departure that has left (its remark set: none may have left just now) drops the check-in row; the next arrival has it again
		click(R.id.notifiermenuImageView);
		// Any departure; its remark is overwritten next.
		Flight departed = need(f -> f.getFlightLeg().equals("DEPARTURE"));
		// shown() returns the adapter's own objects, so this change is what the panel reads when
		// the row opens.
		departed.setRemarknEn("DEPARTED");
		openRow(departed);
		click(R.id.infoButtonImageView);
		// For a departed flight the check-in row is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.infoDetailTwoWayLinearLayout).getVisibility());

		click(R.id.notifiermenuImageView);
		// After the departed flight, an arrival must show the second row again.
		Flight arrival = need(f -> f.getFlightLeg().equals("ARRIVAL"));
		openRow(arrival);
		click(R.id.infoButtonImageView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.infoDetailTwoWayLinearLayout).getVisibility());
		assertEquals("Landing expected at " + hhmm(arrival.getEtad()), text(R.id.infoDetailFirstTextView));
		// the page shows the text as HTML, so an arrival without a carousel yet gets one space where the number would be
		assertEquals(("Check your baggage in at counters " + arrival.getCarousel() + " if necessary").replace("  ", " "), text(R.id.infoDetailSecondTextView));
		// An arrival has neither the third nor the fourth row.
		assertEquals(View.GONE, activity.findViewById(R.id.infoDetailThreeWayLinearLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.infoDetailFourthWayLinearLayout).getVisibility());
	}

	@Test
	public void gateByAugmentedRealityShowsTheGateInTheCameraView() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// Location and camera are granted up front so only the gate data decides what the camera
		// view shows.
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA);
		// The feature needs a magnetic field sensor; Robolectric has none until one is added.
		compass();
		openFlightsPage();
		Flight flight = need(f -> f.getFlightLeg().equals("DEPARTURE") && !f.getGate().isEmpty());
		// the user stands at the airport, near the gates
		JSONObject gate = serverGate(flight);
		// 0.001 degrees of latitude south of the gate, about 0.001 × 111,000 m ≈ 111 m away.
		at(gate.getDouble("gateLtd") - 0.001, gate.getDouble("gateLng"));
		openRow(flight);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.augmentedRealityButtonRelativeLayout).getVisibility());
		click(R.id.augmentedRealityButtonImageView);
		// The fragment is added under this tag once every requirement is met.
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AugmentedReality") != null);
		// The gate object reaches the shared world in the background, so the test waits for it.
		waitFor(() -> CustomWorldHelper.sharedWorld != null && !CustomWorldHelper.sharedWorld.getBeyondarObjects().isEmpty());
		List<BeyondarObject> objects = CustomWorldHelper.sharedWorld.getBeyondarObjects();
		// Only the gate of the chosen flight is placed in the world.
		assertEquals(1, objects.size());
		GeoObject shown = (GeoObject) objects.get(0);
		assertEquals(flight.getGate(), shown.getName());
		assertEquals(gate.getDouble("gateLtd"), shown.getLatitude(), 1e-9);
		assertEquals(gate.getDouble("gateLng"), shown.getLongitude(), 1e-9);
		// The 0.001-degree offset gives about 111 m; the 2 m tolerance covers the earth model used
		// for the distance.
		assertEquals(111, shown.getDistanceFromUser(), 2);
		View camera = activity.getSupportFragmentManager().findFragmentById(R.id.beyondarFragment).getView();
		// The overlay text is filled after the gate details arrive, so the test waits for the
		// distance wording.
		waitFor(() -> texts(camera).contains("meters away"));
		String gateView = texts(camera);
		assertTrue(gateView, gateView.contains(flight.getDestinationEn()));
		assertTrue(gateView, gateView.contains(gate.getString("country")));
		assertTrue(gateView, gateView.contains(gate.getString("distance")));
		// The destination's maximum temperature shows followed by a degree sign.
		assertTrue(gateView, gateView.contains(gate.getString("weatherMax") + "°"));
		assertTrue(gateView, gateView.contains(flight.getGate()));
		ImageView city = (ImageView) camera.findViewById(R.id.destinationCityBackgroundImageView);
		// The destination city picture loads in the background.
		waitFor(() -> city.getDrawable() != null);
	}

	@Test
	public void gateByAugmentedRealityTellsWhatIsMissing() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// A first launch stores the service address; the alert set below is then read by the next
		// launch.
		usedBefore();
		// an alert kept from an older flight whose gate was never given
		Flight old = serverFlights("ESB", "DOM", "DEP").get(0);
		old.setAfsKey("0001010001");
		// An empty gate makes the augmented reality button refuse.
		old.setGate("");
		TavMobileManager.setFlightAlert(old);
		openFlightsPage();
		// The bar's arrow opens the stored alert in the panel.
		click(R.id.notifiermenuImageView);
		waitFor(() -> activity.findViewById(R.id.flightinfodetailRelativeLayout).getVisibility() == View.VISIBLE);
		// The button is hidden for a flight without a gate, yet performClick still runs its
		// handler, which must answer with the toast.
		assertEquals(View.GONE, activity.findViewById(R.id.augmentedRealityButtonRelativeLayout).getVisibility());
		click(R.id.augmentedRealityButtonImageView);
		assertEquals("This flight doesn't have a gate number yet", toast());
		click(R.id.notifiermenuImageView);

		Flight flight = need(f -> f.getFlightLeg().equals("DEPARTURE") && !f.getGate().isEmpty());
		JSONObject gate = serverGate(flight);
		openRow(flight);
		LocationManager locations = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
		// Both providers off: the next click must stop at the GPS check.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		click(R.id.augmentedRealityButtonImageView);
		// This toast is the platform one, so its text is read directly from ShadowToast.
		assertEquals("Please turn on GPS at your device!", ShadowToast.getTextOfLatestToast());

		// at() turns GPS on; location permission is still missing, so the next click must ask for
		// it.
		at(gate.getDouble("gateLtd") - 0.001, gate.getDouble("gateLng"));
		click(R.id.augmentedRealityButtonImageView);
		// The refusal is a custom dialog whose description dialogText() reads.
		assertEquals("To continue you need to allow location access in settings.", dialogText());

		// Camera permission is left out on purpose so the later camera check can be seen.
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		click(R.id.augmentedRealityButtonImageView);
		// No compass sensor yet: the next requirement checked.
		waitFor(() -> "Augmented Reality feature can not run without compass!".equals(toast()));

		// With the compass added, only the camera permission is missing.
		compass();
		click(R.id.augmentedRealityButtonImageView);
		waitFor(() -> "To continue you need to allow camera access in settings.".equals(dialogText()));
		// Every refusal leaves the augmented reality fragment unadded.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("AugmentedReality"));
	}

	@Test
	public void flightTrackShowsADepartureOnTheMapAndRefusesAnArrival() throws Exception {
		openFlightsPage();
		// Tracking is offered only for departures; an arrival must be refused.
		Flight arrival = need(f -> f.getFlightLeg().equals("ARRIVAL"));
		openRow(arrival);
		click(R.id.flightTrackButtonImageView);
		// The refusal leaves the track layout hidden.
		assertEquals("You can only use this feature for departing flights!", toast());
		assertEquals(View.GONE, activity.findViewById(R.id.dynamicFlightTrackLinearLayout).getVisibility());

		click(R.id.notifiermenuImageView);
		// a departure still to come: the plane waits at the origin
		Flight departure = need(f -> f.getFlightLeg().equals("DEPARTURE") && !f.getRemarknEn().equals("CANCELLED")
				&& time(f.getStad()).isAfter(LocalDateTime.now().plusMinutes(1)));
		// The departure chosen is not cancelled and scheduled over a minute from now, so the plane
		// is still drawn at the origin.
		openRow(departure);
		click(R.id.flightTrackButtonImageView);
		// The track opens in a framework DialogFragment, looked up by tag once its view exists.
		DialogFragment map = waitForDialog("FlightTrackMapFragment");
		String panel = texts(map.getView());
		assertTrue(panel, panel.contains(departure.getAirlineIata() + " " + departure.getFlightNumber()));
		assertTrue(panel, panel.contains(departure.getOriginEn()));
		assertTrue(panel, panel.contains(departure.getDestinationEn()));
		// Waits until the map holds at least three markers.
		GoogleMap googleMap = map(map, 3);
		List<Marker> markers = googleMap.getMarkers();
		assertEquals(3, markers.size());
		// The track answer gives the coordinates the markers must use.
		JSONObject track = serverTrack(departure);
		JSONObject origin = track.getJSONObject("ns1.path").getJSONObject("ns1.origin");
		JSONObject destination = track.getJSONObject("ns1.path").getJSONObject("ns1.destination");
		// Marker order: destination first, then origin, then the plane.
		assertEquals(departure.getDestinationEn(), markers.get(0).getTitle());
		assertEquals(destination.getDouble("ns1.latitude"), markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(destination.getDouble("ns1.longitude"), markers.get(0).getPosition().longitude, 1e-9);
		assertEquals(departure.getOriginEn(), markers.get(1).getTitle());
		assertEquals(origin.getDouble("ns1.latitude"), markers.get(1).getPosition().latitude, 1e-9);
		assertEquals(departure.getAirlineIata() + " " + departure.getFlightNumber(), markers.get(2).getTitle());
		// A plane that has not left sits on the origin's coordinates.
		assertEquals(origin.getDouble("ns1.latitude"), markers.get(2).getPosition().latitude, 1e-9);
		assertEquals(origin.getDouble("ns1.longitude"), markers.get(2).getPosition().longitude, 1e-9);
		// The route is drawn as a single polygon.
		assertEquals(1, googleMap.getPolygons().size());
		// the device turned while the map is shown
		activity.recreate();
		// Recreating the activity with the map dialog shown must not throw while the fragments are
		// restored.
		idle();
	}

	// ---- E8 ----------------------------------------------------------------------------------

	@Test
	public void notifierBarRefreshesTheTrackedFlightAndOpensIt() throws Exception {
		// First launch stores the service address; the alert below is then stored for the next
		// start.
		usedBefore();
		// the alert as it was stored a while ago
		List<Flight> flights = serverFlights("ESB", "DOM", "DEP");
		// A flight from the middle of the board, less likely to leave the time window during the
		// test.
		Flight flight = flights.get(flights.size() / 2);
		// The stored remark always differs from the server's: "COUNTER OPEN" if the server says
		// "ON TIME", otherwise "ON TIME".
		String stale = "ON TIME".equals(flight.getRemarknEn()) ? "COUNTER OPEN" : "ON TIME";
		flight.setRemarknEn(stale);
		// A stored empty gate shows as "---" on the bar.
		flight.setGate("");
		TavMobileManager.setFlightAlert(flight);
		// the app starts without a connection; the refresh of the stored alert fails
		offline();
		// Without a connection the start-up refresh fails and the bar keeps the stored values.
		activity = launch();
		// Waits for the failed refresh to finish before checking that nothing changed.
		waitForTasks();
		// A stored alert makes the notifier bar visible at start.
		assertEquals(View.VISIBLE, MainActivity.hiddenNotifierMenuRelativeLayout.getVisibility());
		assertEquals("---", text(R.id.notificationFlightGateTextView));
		assertEquals(flight.getRemarknEn(), text(R.id.notificationFlightStatusTextView));

		// Online again, with a watch paired and the service record cleared, so the refresh's
		// messages and widget redraw are captured.
		online();
		WatchLink.Watch watch = WatchLink.pairWatch("watch");
		shadowOf((Application) RuntimeEnvironment.getApplication()).clearStartedServices();
		click(R.id.notifiermenuRefreshImageView);
		// The remark leaving its stale value shows the refreshed alert has arrived.
		waitFor(() -> !stale.equals(TavMobileManager.getFlightAlert().getRemarknEn()));
		Flight alert = TavMobileManager.getFlightAlert();
		Flight current = null;
		// The server's current version of the same flight, found by afsKey.
		for (Flight f : serverFlights("ESB", "DOM", "DEP"))
			if (f.getAfsKey().equals(flight.getAfsKey()))
				current = f;
		// Compared without remarks, since a remark may move on between the app's refresh and this
		// fetch.
		assertEquals(settled(current), settled(alert));
		assertEquals(current.getAirlineIata() + " " + current.getFlightNumber(), text(R.id.notificationFlightCodeTextView));
		// The bar shows the refreshed gate, or "---" if the server has none.
		assertEquals(current.getGate().isEmpty() ? "---" : current.getGate(), text(R.id.notificationFlightGateTextView));
		assertEquals(alert.getRemarknEn(), text(R.id.notificationFlightStatusTextView));
		assertEquals(R.drawable.icon_plane_destination, planeIcon());
		// Only the prefix up to the remark is checked; the times and later fields follow it.
		assertTrue(last(watch.getReceivedMessages()).startsWith("#ADDFLIGHT#ESB;" + alert.getAirlineIata() + ";" + alert.getFlightNumber()
				+ ";" + alert.getOriginIata() + ";" + alert.getDestinationIata() + ";" + alert.getAirlineImage() + ";" + alert.getGate()
				+ ";" + alert.getRemarknEn() + ";"));
		assertTrue(widgetRedrawn());

		// The arrow opens the refreshed alert, still marked as added.
		click(R.id.notifiermenuImageView);
		waitFor(() -> activity.findViewById(R.id.flightinfodetailRelativeLayout).getVisibility() == View.VISIBLE);
		assertEquals(current.getAirlineIata() + " " + current.getFlightNumber(), text(R.id.flightinfoFlightNumberTextView));
		assertEquals(alert.getRemarknEn(), text(R.id.flightinfoRemarkTextView));
		assertEquals("Delete Flight", text(R.id.addFlightAlertTextView));
	}

	// ---- rules the jobs rest on ----------------------------------------------------------------

	@Test
	public void anArrivalAlertShowsAsAnArrivalOnTheNotifierBarAndTheSettingsPage() throws Exception {
		usedBefore();
		Flight arrival = null;
		// The first arrival found, domestic before international.
		for (String type : new String[] { "DOM", "INT" })
			for (Flight f : serverFlights("ESB", type, "ARR"))
				if (arrival == null)
					arrival = f;
		TavMobileManager.setFlightAlert(arrival);
		// Offline so the start-up refresh cannot replace the stored arrival.
		offline();
		activity = launch();
		// An arrival uses the arrival plane icon on the bar.
		assertEquals(R.drawable.icon_plane_arrival, planeIcon());
		activity.findViewById(R.id.settingsImageView).performClick();
		// The settings page names the origin for an arrival, the airport the flight comes from.
		assertEquals(arrival.getOriginEn(), text(R.id.currentFlightHistoryairportTextView));
	}

	@Test
	public void flightTrackOpensTheAirportMapForADepartureWithoutATrack() throws Exception {
		usedBefore();
		// a departure followed from another airport has no track among this airport's departures
		Flight elsewhere = null;
		// The first domestic departure of another airport that is not cancelled.
		for (Flight f : serverFlights("IST", "DOM", "DEP"))
			if (elsewhere == null && !f.getRemarknEn().equals("CANCELLED"))
				elsewhere = f;
		// Marked with its own airport, so the track lookup is not among this airport's departures.
		elsewhere.setAirportCode("IST");
		TavMobileManager.setFlightAlert(elsewhere);
		// The alert is stored after usedBefore, so this launch starts with it.
		activity = launch();
		click(R.id.notifiermenuImageView);
		waitFor(() -> activity.findViewById(R.id.flightinfodetailRelativeLayout).getVisibility() == View.VISIBLE);
		click(R.id.flightTrackButtonImageView);
		// With no track the app opens the origin map instead of the track map.
		DialogFragment map = waitForDialog("FlightTrackOriginMapFragment");
		assertNull(activity.getFragmentManager().findFragmentByTag("FlightTrackMapFragment"));
		assertTrue(texts(map.getView()).contains(elsewhere.getAirlineIata() + " " + elsewhere.getFlightNumber()));
		List<Marker> markers = map(map, 1).getMarkers();
		assertEquals(1, markers.size());
		// The only marker sits on the selected airport, whose coordinates are kept as strings.
		assertEquals(Double.parseDouble(TavMobileManager.getSelectedAirport().getLatitude()), markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(Double.parseDouble(TavMobileManager.getSelectedAirport().getLongitude()), markers.get(0).getPosition().longitude, 1e-9);
		// Recreation with this dialog shown must not throw either.
		activity.recreate();
		idle();
	}

	@Test
	public void refreshFindsTheAlertByAfsKeyOrByAirlineAndNumberAndKeepsAnAlertNoLongerOnTheBoard() throws Exception {
		usedBefore();
		List<Flight> flights = serverFlights("ESB", "DOM", "DEP");
		// A flight from the middle of the board, less likely to leave the time window during the
		// test.
		Flight flight = flights.get(flights.size() / 2);
		// an alert stored without its afsKey
		Flight byNumber = copy(flight);
		// Without an afsKey the refresh has to match the flight by airline and number.
		byNumber.setAfsKey("");
		byNumber.setGate("");
		TavMobileManager.setFlightAlert(byNumber);
		activity = launch(); // the start refreshes the stored alert
		// The start-up refresh is done once the stored alert has gained the flight's afsKey.
		waitFor(() -> flight.getAfsKey().equals(TavMobileManager.getFlightAlert().getAfsKey()));
		// Everything but the remark must now equal the server's flight.
		assertEquals(settled(flight), settled(TavMobileManager.getFlightAlert()));

		Flight gone = copy(flight);
		// A key the refresh is expected not to find; the alert must then stay exactly as stored,
		// remark included.
		gone.setAfsKey("0001010001");
		gone.setRemarknEn("ON TIME");
		TavMobileManager.setFlightAlert(gone);
		// the widget's refresh button refreshes the stored alert
		Intent refresh = new Intent(activity, TAVMobileService.class).putExtra(TAVMobileService.REFRESH, true);
		// Starts the widget service with its REFRESH extra, the same intent the widget's button
		// sends.
		org.robolectric.Robolectric.buildService(TAVMobileService.class, refresh).create().startCommand(0, 1);
		waitForTasks();
		// Compared in full, so even the "ON TIME" remark must be unchanged.
		assertEquals(describe(gone), describe(TavMobileManager.getFlightAlert()));
	}

	// ---- helpers -----------------------------------------------------------------------------

	/** The app has run before: its menu and the flight service's address are kept. */
	private void usedBefore() {
		// Launches once and waits until the service address is stored, as an earlier run would
		// leave it.
		launch();
		waitFor(() -> prefs().contains("FLIGHT_URL_ADDRESS_TEXT"));
	}

	private void openFlightsPage() {
		// The flights label works only once the service address is stored, so the click waits for
		// it.
		activity = launch();
		waitFor(() -> prefs().contains("FLIGHT_URL_ADDRESS_TEXT"));
		click(R.id.flightslabelTextView);
	}

	private void click(int id) {
		// Clicks, then idles so the work the click posts has run before any assert.
		activity.findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String lastUpdate() {
		// The board's "Last update" label, read through the fragment's static view.
		return FlightInfoFragment.lastflightdateEditText.getText().toString();
	}

	/** The board once its answer has come. */
	private List<Flight> board() {
		// A board has its answer once the label no longer shows "--:--".
		waitFor(() -> !lastUpdate().contains("--:--"));
		return shown();
	}

	private List<Flight> shown() {
		// The adapter's items in shown order, after any search filter; these are the app's own
		// objects, not copies.
		List<Flight> flights = new ArrayList<Flight>();
		ListAdapter adapter = FlightInfoFragment.flightListView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			flights.add((Flight) adapter.getItem(i));
		return flights;
	}

	private Flight pickShown(Predicate<Flight> wanted) {
		// First match in display order, or null when the shown board has none.
		for (Flight flight : shown())
			if (wanted.test(flight))
				return flight;
		return null;
	}

	/** Shows the boards one after the other until one has a wanted flight; that board stays shown. */
	private Flight findOnBoards(Predicate<Flight> wanted) {
		// Clicks each board button in turn and waits for its answer, stopping at the first board
		// with a wanted flight.
		for (int button : BOARDS) {
			click(button);
			board();
			Flight flight = pickShown(wanted);
			if (flight != null)
				return flight;
		}
		return null;
	}

	/**
	 * Fails the test with a message when no board has such a flight right now.
	 */
	private Flight need(Predicate<Flight> wanted) {
		Flight flight = findOnBoards(wanted);
		assertNotNull("no such flight on any board now", flight);
		return flight;
	}

	private TextView resultText() {
		// The result text is a sibling of the list, found through the list's parent.
		return (TextView) ((View) FlightInfoFragment.flightListView.getParent()).findViewById(R.id.resultTextView);
	}

	/**
	 * Opens a shown flight's detail panel and waits until the panel is visible.
	 */
	private void openRow(Flight flight) {
		ListView list = FlightInfoFragment.flightListView;
		List<Flight> shown = shown();
		int row = 0;
		// Matches by afsKey; a flight not in the shown list runs off the end and throws
		// IndexOutOfBoundsException.
		while (!shown.get(row).getAfsKey().equals(flight.getAfsKey()))
			row++;
		// The row view is built from the adapter, since the list is not laid out under the test.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		waitFor(() -> activity.findViewById(R.id.flightinfodetailRelativeLayout).getVisibility() == View.VISIBLE);
	}

	/**
	 * Every flight must belong to the named type and leg; an empty list passes.
	 */
	private static void assertBoard(List<Flight> flights, String type, String leg) {
		for (Flight flight : flights) {
			assertEquals(type, flight.getFlightType());
			assertEquals(leg, flight.getFlightLeg());
		}
	}

	/** A guide or tools page's list, told apart by a text it shows. */
	private View pageOf(int id, String text) {
		// Walks the whole window for every view with the id, then keeps the first whose texts
		// contain the wanted one.
		List<View> found = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), id, found);
		for (View view : found)
			if (texts(view).contains(text))
				return view;
		throw new AssertionError("no list showing " + text);
	}

	/**
	 * Depth-first over the view tree, adding the view before its children.
	 */
	private static void collect(View view, int id, List<View> found) {
		if (view.getId() == id)
			found.add(view);
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
	}

	private int planeIcon() {
		// The resource id the notifier bar's plane drawable was created from.
		return shadowOf(((ImageView) activity.findViewById(R.id.notificationFlightPlaneImageView)).getDrawable()).getCreatedFromResId();
	}

	private static int remarkIcon(String remark) {
		// Expected remark icon; any other remark maps by whether it contains "DELAYED", e.g. "ON
		// TIME" gives the on-time icon.
		switch (remark) {
		case "LANDED": return R.drawable.remark_landed;
		case "BOARDING": return R.drawable.remark_boarding;
		case "DEPARTED": return R.drawable.remark_departed;
		case "LAST CALL": return R.drawable.remark_last_call;
		case "GO TO GATE": return R.drawable.remark_go_to_gate;
		case "COUNTER OPEN": return R.drawable.remark_counter_open;
		case "CANCELLED": return R.drawable.remark_cancelled;
		case "GATE CLOSED": return R.drawable.remark_gate_closed;
		default: return remark.contains("DELAYED") ? R.drawable.remark_delayed : R.drawable.remark_ontime;
		}
	}

	/**
	 * True if any service start since the last clear targeted the widget service with the DISPLAY
	 * extra set.
	 */
	private static boolean widgetRedrawn() {
		for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getAllStartedServices())
			if (intent.getComponent().getClassName().equals(TAVMobileService.class.getName()) && intent.getBooleanExtra(TAVMobileService.DISPLAY, false))
				return true;
		return false;
	}

	private DialogFragment waitForDialog(String tag) {
		// Looks in the framework fragment manager, not the support one, and also waits for the
		// dialog's view, which the callers read.
		waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
				&& activity.getFragmentManager().findFragmentByTag(tag).getView() != null);
		return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
	}

	private GoogleMap map(DialogFragment dialog, int markers) {
		// The map fragment is found by id in the framework manager; the callback fills a
		// one-element array because a lambda cannot assign a local variable.
		MapFragment mapFragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
		assertNotNull(mapFragment);
		GoogleMap[] map = new GoogleMap[1];
		mapFragment.getMapAsync(m -> map[0] = m);
		// Waits until the map exists and holds at least the expected number of markers.
		waitFor(() -> map[0] != null && map[0].getMarkers().size() >= markers);
		return map[0];
	}

	private static boolean refused(Flight flight) {
		// True only for DEPARTED, LANDED or CANCELLED, compared with the English remark.
		for (String remark : REFUSED)
			if (remark.equals(flight.getRemarknEn()))
				return true;
		return false;
	}

	private static void offline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	private static void online() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network so the app's connectivity check passes again.
		shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void compass() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Adds a magnetic field sensor, the compass the augmented reality feature asks for.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
	}

	/**
	 * Puts the device at the given coordinates with GPS on and network location off.
	 */
	private static void at(double latitude, double longitude) {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Stamped with the current time, then set as GPS's last known location.
		location.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Waits until the background tasks are done and their results delivered. */
	private static void waitForTasks() {
		// AsyncTask's shared pool: the wait ends when no task runs and none is queued.
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// Idling afterwards delivers the tasks' results on the main looper.
		idle();
	}

	private static String toast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		// Null when no toast was shown or it has no custom view, as with platform toasts.
		if (toast == null || toast.getView() == null)
			return null;
		// The app's toasts carry a custom layout; their text sits in this view.
		return ((TextView) toast.getView().findViewById(R.id.custommessageTextView)).getText().toString();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog was shown; otherwise its description text.
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.customDescriptionTextView)).getText().toString();
	}

	private static <T> T last(List<T> list) {
		// Fails on an empty list instead of throwing on the index.
		assertFalse(list.isEmpty());
		return list.get(list.size() - 1);
	}

	private static LocalDateTime time(String boardTime) {
		// Parses a board time in "dd.MM.yyyy HH:mm" form.
		return LocalDateTime.parse(boardTime, DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"));
	}

	private static String hhmm(String boardTime) {
		// The part after the space, e.g. "14:05" from a board time.
		return boardTime.split(" ")[1];
	}

	/**
	 * Formats a temperature to at most four characters: "12" gives "12.00" then "12.0"; "5" gives
	 * "5.00" then "5.000" then "5.00"; "-3.5" gives "-3.50" then "-3.5".
	 */
	private static String four(String temperature) {
		String text = temperature.contains(".") ? temperature : temperature + ".00";
		text = text.length() == 4 ? text + "0" : text;
		return text.length() > 4 ? text.substring(0, 4) : text;
	}

	private static String epochHhmm(String seconds) {
		// Epoch seconds as HH:mm in the JVM's default zone, the zone the app shows.
		return java.time.Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(java.time.ZoneId.systemDefault())
				.format(DateTimeFormatter.ofPattern("HH:mm"));
	}

	// ---- the stand-in server, asked directly -------------------------------------------------------

	private static JSONObject server(String url, String body) throws Exception {
		// Asks the server the way the app would: GET without a body, POST with a UTF-8 body
		// otherwise.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		// For a status of 400 or more the error stream is read, so an error answer's JSON is still
		// returned.
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The service's board, as the app is expected to show it. */
	private static List<String> serverBoard(String code, String type, String leg) throws Exception {
		// Builds one string per flight, in describe's field order, from the raw service JSON, so
		// the parser's output can be compared as text.
		JSONArray flights = server(FLIGHTS + code + "/" + type + "/" + leg + ".json", null).getJSONArray("flights");
		List<String> board = new ArrayList<String>();
		for (int i = 0; i < flights.length(); i++) {
			JSONObject f = flights.getJSONObject(i);
			JSONObject origin = f.getJSONObject("path").getJSONObject("origin");
			JSONObject destination = f.getJSONObject("path").getJSONObject("destination");
			// The logo is expected as the airline image base URL plus the file name with ".gif"
			// turned into ".png".
			board.add(String.join("|", code, f.getString("afskey"), f.getString("airlineIata"), f.getString("flightNumber"),
					f.getString("airlineName"), TavMobileManager.AIRLINE_IMAGE_URL + f.getString("airlineImage").replace(".gif", ".png"),
					f.getString("stad"), f.getString("etad"), f.getString("carousel"), f.getString("categoryCode"), f.getString("flightLeg"),
					f.getJSONObject("remark").getString("remarkEn"), f.getJSONObject("remark").getString("remarkTr"),
					origin.getString("originIata"), origin.getString("originEn"), origin.getString("originTr"),
					destination.getString("destinationIata"), destination.getString("destinationEn"), destination.getString("destinationTr"),
					f.getString("checkin"), f.getString("gate")));
		}
		return board;
	}

	private static List<String> describe(List<Flight> flights) {
		// One describe string per flight, in list order.
		List<String> described = new ArrayList<String>();
		for (Flight flight : flights)
			described.add(describe(flight));
		return described;
	}

	private static String describe(Flight f) {
		// Joins every field the board parser fills, airport code first, with "|".
		return String.join("|", f.getAirportCode(), f.getAfsKey(), f.getAirlineIata(), f.getFlightNumber(), f.getAirlineName(),
				f.getAirlineImage(), f.getStad(), f.getEtad(), f.getCarousel(), f.getFlightType(), f.getFlightLeg(), f.getRemarknEn(),
				f.getRemarknTr(), f.getOriginIata(), f.getOriginEn(), f.getOriginTr(), f.getDestinationIata(), f.getDestinationEn(),
				f.getDestinationTr(), f.getCheckin(), f.getGate());
	}

	/** The service's flights read with the app's parser, as a flight stored earlier would be. */
	private static List<Flight> serverFlights(String code, String type, String leg) throws Exception {
		// Parsed with TavMobileManager.parseFlights, so the flights look exactly like those the
		// app stores.
		return TavMobileManager.parseFlights(server(FLIGHTS + code + "/" + type + "/" + leg + ".json", null).getJSONArray("flights"));
	}

	/** A flight without its remark, which moves on with the clock. */
	private static String settled(Flight flight) {
		// Blanks both remark languages on a copy, leaving the original unchanged.
		Flight copy = copy(flight);
		copy.setRemarknEn("");
		copy.setRemarknTr("");
		return describe(copy);
	}

	private static Flight copy(Flight flight) {
		// A Gson round trip gives a separate Flight with the same serialised fields.
		com.google.gson.Gson gson = new com.google.gson.Gson();
		return gson.fromJson(gson.toJson(flight), Flight.class);
	}

	private static JSONObject serverGate(Flight flight) throws Exception {
		// Posts the same query as the app for the gate's details and returns its "ar" object.
		return server("http://mobileapp.airportguide.example/tavmobilecms/api/ar/detail",
				new JSONObject().put("language", "EN").put("gate", flight.getGate()).put("categoryCode", flight.getFlightType())
						.put("currentAirportCode", "ESB").put("cityEN", flight.getDestinationEn()).put("airportCode", flight.getDestinationIata())
						.toString()).getJSONObject("ar");
	}

	private static JSONObject serverTrack(Flight flight) throws Exception {
		// The track service uses the short type codes "INT" and "DOM".
		String type = flight.getFlightType().equals("INTERNATIONAL") ? "INT" : "DOM";
		Object answer = server("http://flightinfo.example/compass.fi.web/services/rest/flightservice/ESB/" + type + "/DEP/%20.json", null)
				.getJSONObject("ns1.flights").get("ns1.flight");
		// A single flight comes back as a bare object rather than an array, so it is wrapped to
		// loop uniformly.
		JSONArray tracks = answer instanceof JSONArray ? (JSONArray) answer : new JSONArray().put(answer);
		for (int i = 0; i < tracks.length(); i++)
			if (tracks.getJSONObject(i).getString("ns1.afskey").equals(flight.getAfsKey()))
				return tracks.getJSONObject(i);
		// No track with the flight's afsKey fails the test.
		throw new AssertionError("no track for " + flight.getAfsKey());
	}

	private static JSONObject newAccount() throws Exception {
		// The nano-time suffix gives a new username and email on every run.
		String name = "e3" + System.nanoTime();
		return server("http://mobileapp.airportguide.example/TavMobileCMS/api/account/create",
				new JSONObject().put("AccountFields", new JSONObject().put("username", name).put("email", name + "@example.com")
						.put("password", "secret123").put("isFacebookAccount", "false")).toString()).getJSONObject("account");
	}

	/**
	 * The signed-in account's flight history as JSON text, for contains checks.
	 */
	private static String history(JSONObject account) {
		try {
			return server("http://mobileapp.airportguide.example/tavmobilecms/api/FlightAlert/getFlightHistory",
					new JSONObject().put("AccountFields", new JSONObject().put("accountId", account.getInt("accountId"))
							.put("authToken", account.getString("authToken"))).toString()).getJSONObject("account").getJSONArray("flightHistories")
							.toString();
		} catch (Exception e) {
			// Checked exceptions are wrapped so this can be called inside the waitFor lambdas.
			throw new RuntimeException(e);
		}
	}
}
