/*
 * Runs the push, widget, watch, beacon and analytics jobs by starting each component the way the
 * platform would, using Robolectric. Services are built by hand from the start intents the app
 * queued on the shadow application. Widget button broadcasts and notification PendingIntents are
 * fed back to the receiver or to MainActivity directly. Expected values come from asking the
 * flight and account server directly over HttpURLConnection, so they match what the app fetched.
 * Static state in TavMobileManager, MainActivity.isBottom and WatchLink is set before each test
 * and cleared after it. The helpers that read the started-service queue consume it, so each intent
 * they skip is lost to the others.
 */
package aero.tav.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import com.facebook.appevents.AppEventsLogger;

import aero.tav.mobile.components.MyFirebaseMessagingService;
import aero.tav.mobile.components.TAVMobileService;
import aero.tav.mobile.components.TAVMobileWidget;
import aero.tav.mobile.fragments.CentralCompositeFragment;
import aero.tav.mobile.fragments.FlightInfoFragment;
import aero.tav.mobile.fragments.HomeFragment;
import aero.tav.mobile.models.Advertisement;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.watch.TAVMobileServiceProvider;
import watchlink.WatchLink;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * Jobs I1, I3, I4, I5 and I6 (issue 13): the push message, the home-screen widget, the watch, the beacons and the
 * analytics, each started where Android starts it, against the stand-in server's flights of around now.
 */
public class ComponentJobsTest extends JobTest {

	/**
	 * Base of the flight board files, read as BOARDS + airport code + "/" + board + ".json".
	 * followedEarlier also hands it to the app as its flight URL, so the app and the tests read
	 * the same boards.
	 */
	private static final String BOARDS = "http://mobileapi.airportguide.example/tavmobile/";
	/**
	 * Written into every packet built by see and into every advertisement built by
	 * advertisement(), which stores it lowercased.
	 */
	private static final String BEACON_UUID = "F7826DA6-4FA2-4E98-8024-BC5B71E0893E";
	/**
	 * Always written as the packet's measured-power byte. Passing the same value as the RSSI gives
	 * the nearest sighting the tests use; the distance test passes -80 instead for a beacon that
	 * is out of reach.
	 */
	private static final int MEASURED_POWER = -59;

	/**
	 * The manager's fields are static and outlive a test, so the application is handed to it again
	 * and the tour flag is cleared before any activity is launched.
	 */
	@Before
	public void userHasSeenTheTour() {
		TavMobileManager.setTavMobileApplication((TavMobileApplication) app());
		TavMobileManager.setInitialView(false);
		// as in a new process: the panel is down and no watch is around
		MainActivity.isBottom = true;
		// A watch paired in an earlier test would otherwise be found by the app's peer search.
		WatchLink.unpairAll();
	}

	@After
	public void reset() {
		WatchLink.unpairAll();
		// Cleared so that the static list does not carry over into the next test.
		TavMobileManager.IBeacons = null;
	}

	// ---- I1 ----------------------------------------------------------------------------------

	@Test
	public void pushMessageRefreshesTheAlertRedrawsWidgetAndNotificationOpensTheFlightPanel() throws Exception {
		// The alert is stored before launch, so the start-up refresh and the first widget drawing
		// already have a flight.
		Flight flight = followedEarlier();
		// The widget is placed before launch so that the app's redraw requests have a widget to
		// draw into.
		int widget = placeWidget();
		MainActivity activity = launch();
		// This consumes the start-up redraw request without running it, so the two starts
		// collected below are the ones caused by the push.
		waitFor(() -> nextWidgetStart() != null);
		// the alert has gone out of date since the start-up refresh: the push refreshes it
		Flight stale = TavMobileManager.getFlightAlert();
		stale.setGate("X9");
		TavMobileManager.setFlightAlert(stale);

		String state = "Boarding now at gate " + flight.getGate();
		Intent push = new Intent(app(), MyFirebaseMessagingService.class).putExtra("ReadableMessage", state)
				.putExtra("FlightAlert", "Your flight " + flight.getFlightNumber() + " is boarding");
		// Delivers the push intent as the system would, with flags 0 and start id 1.
		Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
		// Both must happen: one visible notification, and the alert fetched again with a gate
		// other than the marker.
		waitFor(() -> notifications().size() == 1 && !"X9".equals(TavMobileManager.getFlightAlert().getGate()));
		Flight refreshed = TavMobileManager.getFlightAlert();

		// the widget is redrawn with the pushed status, and again with the refreshed flight
		List<Intent> starts = new ArrayList<Intent>();
		// Requests may be queued across several idles, so starts are gathered until two are held.
		waitFor(() -> {
			Intent start = nextWidgetStart();
			if (start != null)
				starts.add(start);
			return starts.size() == 2;
		});
		// The arrival order is not fixed. Negating hasExtra makes an intent carrying currentStatus
		// compare as false, which sorts it first; for example (with, without) stays as it is and
		// (without, with) is swapped.
		starts.sort((a, b) -> Boolean.compare(!a.hasExtra("currentStatus"), !b.hasExtra("currentStatus")));
		assertEquals(state, starts.get(0).getStringExtra("currentStatus"));
		// The pushed-status start runs first, so the second run leaves the refreshed remark on the
		// widget.
		runWidgetService(starts.get(0));
		assertEquals(state, widgetText(widget, R.id.statusTextView));
		runWidgetService(starts.get(1));
		assertEquals(refreshed.getRemarknEn(), widgetText(widget, R.id.statusTextView));
		assertEquals(refreshed.getAirlineIata() + " " + refreshed.getFlightNumber(), text(activity, R.id.notificationFlightCodeTextView));
		assertEquals(gateShown(refreshed), text(activity, R.id.notificationFlightGateTextView));

		Notification notification = notifications().get(0);
		assertEquals("TAV Mobile", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your flight " + flight.getFlightNumber() + " is boarding",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The panel must still be down before the tap, otherwise the assertion after it proves
		// nothing.
		assertTrue(MainActivity.isBottom);
		// The notification's intent reaches the running activity through onNewIntent.
		tap(activity, notification.contentIntent);
		waitFor(() -> activity.findViewById(R.id.flightinfodetailRelativeLayout).getVisibility() == View.VISIBLE);
		assertFalse(MainActivity.isBottom);
		// The panel shows the pushed state, not the remark of the refreshed flight.
		assertEquals(state, text(activity, R.id.flightinfoRemarkTextView));
		assertEquals(state, text(activity, R.id.notificationFlightStatusTextView));
	}

	// ---- I3 ----------------------------------------------------------------------------------

	@Test
	public void widgetDrawsTheTrackedFlightAndItsButtonsRefreshDeleteAndOpenTheApp() throws Exception {
		int widget = placeWidget();
		// A widget with no followed flight shows these placeholders.
		assertEquals("Touch to open TAV Mobile", widgetText(widget, R.id.airplaneNameTextView));
		assertEquals("---", widgetText(widget, R.id.flightNumberTextView));
		assertEquals("---", widgetText(widget, R.id.statusTextView));
		// getNextStartedActivity consumes what it returns, so each pass checks only the activity
		// started by its own click.
		for (int view : new int[] { R.id.airplaneImageview, R.id.airplaneNameTextView, R.id.shareImageView, R.id.tavlogoImageview }) {
			widgetView(widget, view).performClick();
			Intent open = shadowOf(app()).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		}

		followedEarlier();
		launch();
		// Redraw requests keep arriving after launch, so queued widget starts are run on every
		// poll until the flight line reads "IATA number / gate".
		waitFor(() -> {
			runWidgetServices();
			Flight alert = TavMobileManager.getFlightAlert();
			return (alert.getAirlineIata() + " " + alert.getFlightNumber() + " / " + alert.getGate())
					.equals(widgetText(widget, R.id.flightNumberTextView));
		});
		Flight flight = TavMobileManager.getFlightAlert();
		assertEquals(flight.getAirlineName(), widgetText(widget, R.id.airplaneNameTextView));
		assertEquals(flight.getRemarknEn(), widgetText(widget, R.id.statusTextView));
		// The status colour must be the one the manager derives from the remark.
		assertEquals(TavMobileManager.getColorByRemarkEN(flight.getRemarknEn()),
				((TextView) widgetView(widget, R.id.statusTextView)).getCurrentTextColor());
		// the airline's logo (the stand-in serves logos of 120 x 40)
		waitFor(() -> {
			Drawable logo = ((ImageView) widgetView(widget, R.id.airplaneImageview)).getDrawable();
			return logo instanceof BitmapDrawable && ((BitmapDrawable) logo).getBitmap().getWidth() == 120
					&& ((BitmapDrawable) logo).getBitmap().getHeight() == 40;
		});

		// refresh: the out-of-date alert is fetched again and redrawn
		Flight stale = TavMobileManager.getFlightAlert();
		// The gate is made stale in the stored alert only. The refresh must replace it with the
		// gate from the boards.
		stale.setGate("X9");
		TavMobileManager.setFlightAlert(stale);
		tapWidgetButton(widget, R.id.refreshImageView);
		waitFor(() -> {
			runWidgetServices();
			String gate = TavMobileManager.getFlightAlert().getGate();
			// Passes only when the alert has left the marker and the widget's flight line ends
			// with the new gate.
			return !gate.equals("X9") && widgetText(widget, R.id.flightNumberTextView).endsWith(" / " + gate);
		});

		// delete: the alert is removed and the widget goes back to "touch to open"
		tapWidgetButton(widget, R.id.deleteImageView);
		// The delete redraw is already queued after onReceive, so a single drain is enough.
		runWidgetServices();
		assertNull(TavMobileManager.getFlightAlert());
		assertEquals("Touch to open TAV Mobile", widgetText(widget, R.id.airplaneNameTextView));
		assertEquals("---", widgetText(widget, R.id.statusTextView));
	}

	// ---- I4 ----------------------------------------------------------------------------------

	@Test
	public void watchGetsTheAlertWhenAddedRefreshedAndRemovedAndClosesWithTheApp() {
		MainActivity activity = launch();
		// Pairing alone does not connect. The connection comes from the peer search that adding a
		// flight starts.
		WatchLink.Watch watch = WatchLink.pairWatch("Wrist");
		Flight flight = openAddableFlight(activity);
		assertFalse(watch.isConnected());

		// add: a peer search finds the watch, which gets the flight
		activity.findViewById(R.id.addFlightAlertTextView).performClick();
		// Lets the peer search and the message delivery run.
		idle();
		assertTrue(watch.isConnected());
		// Any leg other than "ARRIVAL" is sent as "DEP".
		String leg = flight.getFlightLeg().equals("ARRIVAL") ? "ARR" : "DEP";
		// One message: the "#ADDFLIGHT#" prefix followed by 14 fields joined by ';'. The two times
		// drop their first 11 characters, and the leg is abbreviated.
		assertEquals(Arrays.asList("#ADDFLIGHT#" + String.join(";", flight.getAirportCode(), flight.getAirlineIata(),
				flight.getFlightNumber(), flight.getOriginIata(), flight.getDestinationIata(), flight.getAirlineImage(),
				flight.getGate(), flight.getRemarknEn(), flight.getEtad().substring(11), flight.getStad().substring(11),
				flight.getCheckin(), leg, flight.getOriginEn(), flight.getDestinationEn())), watch.getReceivedMessages());

		// refresh after the watch went out of range: a new peer search, and the refreshed flight
		watch.disconnect();
		// Going out of range clears the provider's connected flag, so the refresh has to search
		// for the watch again.
		assertFalse(TAVMobileServiceProvider.isConnectedWear);
		activity.findViewById(R.id.notifiermenuRefreshImageView).performClick();
		// The refresh is asynchronous, so the test waits for the second message rather than idling
		// once.
		waitFor(() -> watch.getReceivedMessages().size() == 2);
		assertTrue(watch.isConnected());
		String refreshed = watch.getReceivedMessages().get(1);
		assertTrue(refreshed, refreshed.startsWith("#ADDFLIGHT#" + flight.getAirportCode() + ";" + flight.getAirlineIata() + ";"
				+ flight.getFlightNumber() + ";"));
		// With limit -1, split keeps trailing empty fields. This way an empty last field still
		// counts towards the 14.
		assertEquals(14, refreshed.substring("#ADDFLIGHT#".length()).split(";", -1).length);

		// remove
		TextView delete = activity.findViewById(R.id.addFlightAlertTextView);
		// Once the flight is followed, the same view turns into the delete button.
		assertEquals("Delete Flight", delete.getText().toString());
		delete.performClick();
		idle();
		assertEquals("#REMOVEFLIGHT#", watch.getReceivedMessages().get(2));

		// closing the app closes the connection
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
		assertFalse(watch.isConnected());
		assertFalse(TAVMobileServiceProvider.isConnectedWear);
		// Destroying the activity closes the link without sending another message.
		assertEquals(3, watch.getReceivedMessages().size());
	}

	// ---- I5 ----------------------------------------------------------------------------------

	@Test
	public void beaconOfAStoredAdvertisementNotifiesOnceOpensTheAdAndReportsTheRegion() throws Exception {
		// A new public account on the server, parsed into the manager so that the app reports with
		// its id and token.
		JSONObject account = createPublicAccount();
		TavMobileManager.parseCurrentUser(account);
		TavMobileManager.setAdvertisementState(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Analytics hits are counted before launch, so only hits sent by this test are searched.
		int hits = TavMobileApplication.getGaTracker().getHits().size();
		MainActivity activity = launch();

		// beaconServiceStart keeps the last matching start and discards every other queued service
		// intent.
		Intent start = beaconServiceStart();
		assertNotNull(start);
		ServiceController<TavMobileBeaconsMonitoringService> beacons = startBeaconService(start);
		// A foreground notification is posted. notifications() filters it out of the counts below.
		assertNotNull(shadowOf(beacons.get()).getLastForegroundNotification());
		waitFor(() -> TavMobileManager.getAdvertisement() != null);
		// The advertisement with beacon id 103 is the one tied to major 200, minor 4 in this test.
		Advertisement ad = TavMobileManager.getAdvertisementByBeaconAdvertisementID(103);
		assertEquals("Coffee corner", ad.getTitle());

		// the ad's beacon comes in range: the ad is notified and the user is in the airport's region
		see(BEACON_UUID, 200, 4, MEASURED_POWER);
		Notification notification = notification(103);
		assertEquals("Coffee corner", notification.extras.getString(Notification.EXTRA_TITLE));
		// The region state is read back from the server, which the app updates asynchronously.
		waitFor(() -> regionState(account).startsWith("in "));
		// once: dismissed and seen again, it does not come back
		notificationManager().cancel(103);
		see(BEACON_UUID, 200, 4, MEASURED_POWER);
		assertNull(notification(103));

		// the tap opens the ad
		tap(activity, notification.contentIntent);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Coffee corner", ((TextView) dialog.findViewById(R.id.customNotificationTitleTextView)).getText().toString());
		assertEquals(ad.getSubtitle(), ((TextView) dialog.findViewById(R.id.customNotificationSubTitleTextView)).getText().toString());
		// Clicking the image sends the Click event; the Display event is expected as well.
		dialog.findViewById(R.id.customNotificationImageView).performClick();
		idle();
		List<Map<String, String>> sent = TavMobileApplication.getGaTracker().getHits();
		assertTrue(hasEvent(sent.subList(hits, sent.size()), "Campaign", "Display", "103-Coffee corner"));
		assertTrue(hasEvent(sent.subList(hits, sent.size()), "Campaign", "Click", "103-Coffee corner"));

		// no beacon for a while: the user has left the region
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		waitFor(() -> regionState(account).startsWith("out "));
		beacons.destroy();
	}

	@Test
	public void beaconAdvertisementMatchesOnlyItsBeaconWithinItsDistanceAndDays() {
		// the service alone, as the system restarts it, with the advertisements stored earlier
		TavMobileManager.setTavMobileActivity(null);
		TavMobileManager.setAdvertisementState(true);
		String today = day(0);
		// All four advertisements use major 200 and reach 3 m. The one with id 1 runs from ten
		// days ago to ten days ahead, id 2 ended yesterday, id 3 starts tomorrow, and id 4 ends
		// today.
		TavMobileManager.setAdvertisement(new ArrayList<Advertisement>(Arrays.asList(advertisement(1, 4, day(-10), day(10)),
				advertisement(2, 6, day(-10), day(-1)), advertisement(3, 7, day(1), day(10)), advertisement(4, 8, day(-3), today))));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ServiceController<TavMobileBeaconsMonitoringService> beacons = startBeaconService(
				new Intent(app(), TavMobileBeaconsMonitoringService.class));

		see(BEACON_UUID, 200, 4, -80); // about 11 m away, the advertisement reaches 3 m
		see(BEACON_UUID, 201, 4, MEASURED_POWER); // another major
		see(BEACON_UUID, 200, 6, MEASURED_POWER); // ended yesterday
		see(BEACON_UUID, 200, 7, MEASURED_POWER); // starts tomorrow
		// None of the four sightings above may notify.
		assertEquals(0, notifications().size());
		see(BEACON_UUID, 200, 4, MEASURED_POWER);
		see(BEACON_UUID, 200, 8, MEASURED_POWER); // its last day
		// Notification ids equal the advertisement ids, so each match can be looked up directly.
		assertNotNull(notification(1));
		assertNotNull(notification(4));
		assertEquals(2, notifications().size());
		beacons.destroy();
	}

	// ---- I6 ----------------------------------------------------------------------------------

	@Test
	public void analyticsGetsTheScreenAndEventHitsAndTheAppActivation() {
		int activations = AppEventsLogger.getLoggedEvents().size();
		int hits = TavMobileApplication.getGaTracker().getHits().size();
		MainActivity activity = launch();
		// Launching logs exactly one event, the app activation.
		assertEquals(Arrays.asList("fb_mobile_activate_app"), AppEventsLogger.getLoggedEvents().subList(activations,
				AppEventsLogger.getLoggedEvents().size()));
		// The preference appears once the menu has loaded and stored the flight service address.
		waitFor(() -> prefs().contains("FLIGHT_URL_ADDRESS_TEXT"));

		HomeFragment.flightslabelTextView.performClick();
		idle();
		// Puts the pager back on item 1 without animation before the next HomeFragment view is
		// clicked.
		CentralCompositeFragment.getSmartViewPager().setCurrentItem(1, false);
		HomeFragment.guidelabelTextView.performClick();
		idle();
		CentralCompositeFragment.getSmartViewPager().setCurrentItem(1, false);
		HomeFragment.searchEditText.setText("park");
		HomeFragment.imageSearchImageView.performClick();
		idle();
		HomeFragment.imgIconairports.performClick();
		idle();
		ListView airports = activity.findViewById(R.id.listviewresult);
		// Picks an airport other than "ESB": index 1 if the first airport is "ESB", otherwise
		// index 0.
		int other = TavMobileManager.getAirports().get(0).getCode().equals("ESB") ? 1 : 0;
		String airport = TavMobileManager.getAirports().get(other).getFullairportNameEN();
		airports.performItemClick(null, other, 0);
		// Waits for the selection to change and for any progress dialog to close, so the Select
		// event has been sent.
		waitFor(() -> !TavMobileManager.getSelectedAirport().getCode().equals("ESB")
				&& (TavMobileManager.customProgressDialog == null || !TavMobileManager.customProgressDialog.isShowing()));

		List<Map<String, String>> sent = TavMobileApplication.getGaTracker().getHits();
		sent = sent.subList(hits, sent.size());
		// The hit list is the failure message, so a failed run shows what was sent.
		assertTrue(sent.toString(), hasScreen(sent, "Flight Info Page"));
		assertTrue(sent.toString(), hasScreen(sent, "More Page"));
		assertTrue(sent.toString(), hasEvent(sent, "Home", "Search", "park"));
		assertTrue(sent.toString(), hasEvent(sent, "Airport", "Select", airport));
	}

	// ---- helpers -----------------------------------------------------------------------------

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String gateShown(Flight flight) {
		// An empty gate or the literal text "null" shows as "---"; any other gate shows as it is.
		return flight.getGate().length() > 0 && !flight.getGate().equals("null") ? flight.getGate() : "---";
	}

	/** An earlier session loaded the menu (with the flight service's address) and followed a flight. */
	private static Flight followedEarlier() throws Exception {
		TavMobileManager.setFlightURL(BOARDS);
		Flight flight = serverFlight();
		TavMobileManager.setFlightAlert(flight);
		return flight;
	}

	/** A flight of the selected airport's board as the flight service gives it now, with a gate. */
	private static Flight serverFlight() throws Exception {
		// Boards are tried in this order. The first flight with a non-empty gate wins, and an
		// AssertionError is thrown if no board has one.
		for (String board : new String[] { "INT/DEP", "DOM/DEP", "INT/ARR", "DOM/ARR" }) {
			JSONArray list = new JSONObject(get(BOARDS + TavMobileManager.getSelectedAirport().getCode() + "/" + board + ".json"))
					.getJSONArray("flights");
			for (Flight flight : TavMobileManager.parseFlights(list))
				if (flight.getGate().length() > 0)
					return flight;
		}
		throw new AssertionError("no flight with a gate on the boards");
	}

	/** Opens the flight board and the panel of a flight that can be followed. */
	private static Flight openAddableFlight(MainActivity activity) {
		// The flight board needs the flight address from the menu, so the test waits for it to be
		// stored first.
		waitFor(() -> prefs().contains("FLIGHT_URL_ADDRESS_TEXT"));
		HomeFragment.flightslabelTextView.performClick();
		idle();
		// The first click refreshes the board already shown, and the next three switch boards.
		for (int board : new int[] { R.id.refreshEditText, R.id.internationalArrivalImageView, R.id.domesticDepartureImageView,
				R.id.domesticArrivalImageView }) {
			// "--:--" stays in the last-update field until a board has loaded. Waiting before and
			// after each click keeps a stale list from being read.
			waitFor(() -> !FlightInfoFragment.lastflightdateEditText.getText().toString().contains("--:--"));
			activity.findViewById(board).performClick();
			idle();
			waitFor(() -> !FlightInfoFragment.lastflightdateEditText.getText().toString().contains("--:--"));
			ListView list = FlightInfoFragment.flightListView;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Flight flight = (Flight) list.getAdapter().getItem(i);
				// Flights that have departed, landed or been cancelled are skipped, since they
				// cannot be followed.
				if (!Arrays.asList("DEPARTED", "LANDED", "CANCELLED").contains(flight.getRemarknEn())) {
					// The item click is made with a null view, at position i.
					list.performItemClick(null, i, 0);
					idle();
					return flight;
				}
			}
		}
		throw new AssertionError("no flight to follow on the boards");
	}

	// the widget, with the home screen's and the system's part done here

	private static AppWidgetManager widgets() {
		return AppWidgetManager.getInstance(app());
	}

	private static int placeWidget() {
		// The first drawing runs right away, so a new widget shows its placeholders.
		int id = shadowOf(widgets()).createWidget(TAVMobileWidget.class, R.layout.widget_layout);
		runWidgetServices();
		return id;
	}

	private static View widgetView(int widget, int id) {
		return shadowOf(widgets()).getViewFor(widget).findViewById(id);
	}

	private static String widgetText(int widget, int id) {
		return ((TextView) widgetView(widget, id)).getText().toString();
	}

	/** The next start of the widget's drawing service the app asked for, or null. */
	private static Intent nextWidgetStart() {
		Intent intent;
		// Every queued service intent that does not target TAVMobileService is consumed and
		// dropped.
		while ((intent = shadowOf(app()).getNextStartedService()) != null)
			if (TAVMobileService.class.getName().equals(intent.getComponent().getClassName()))
				return intent;
		return null;
	}

	private static void runWidgetService(Intent intent) {
		Robolectric.buildService(TAVMobileService.class, intent).create().startCommand(0, 1);
	}

	private static void runWidgetServices() {
		Intent intent;
		// Runs each queued widget start in the order it arrived, until the queue is empty.
		while ((intent = nextWidgetStart()) != null)
			runWidgetService(intent);
	}

	/** A widget button sends its broadcast to the widget provider, which Android hands over whatever its filter says. */
	private static void tapWidgetButton(int widget, int id) {
		widgetView(widget, id).performClick();
		// The button's broadcast is the last one sent. After its target is checked, the receiver
		// is called directly with it.
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		Intent broadcast = sent.get(sent.size() - 1);
		assertEquals(TAVMobileWidget.class.getName(), broadcast.getComponent().getClassName());
		new TAVMobileWidget().onReceive(app(), broadcast);
	}

	// notifications

	private static NotificationManager notificationManager() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static List<Notification> notifications() {
		List<Notification> list = new ArrayList<Notification>(shadowOf(notificationManager()).getAllNotifications());
		// Foreground-service and ongoing notifications, such as the beacon service's own, are
		// removed, so counts include only posted alerts and ads.
		list.removeIf(n -> (n.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0 || (n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		return list;
	}

	private static Notification notification(int id) {
		// Returns null when no notification with that id is posted.
		return shadowOf(notificationManager()).getNotification(id);
	}

	/** Android opens the notification's activity; MainActivity is on top and single-top, so it gets the intent. */
	private static void tap(MainActivity activity, PendingIntent contentIntent) {
		// The PendingIntent's saved intent must target MainActivity. It is then delivered to the
		// running activity through onNewIntent.
		Intent intent = shadowOf(contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent);
		idle();
	}

	// beacons: Bluetooth's part of an LE scan

	/** The start of the beacon service the app asked for, or null. */
	private static Intent beaconServiceStart() {
		// Drains the whole queue and keeps the last matching start, so any widget starts queued
		// beside it are lost.
		Intent start = null;
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null)
			if (TavMobileBeaconsMonitoringService.class.getName().equals(intent.getComponent().getClassName()))
				start = intent;
		return start;
	}

	private static ServiceController<TavMobileBeaconsMonitoringService> startBeaconService(Intent start) {
		return Robolectric.buildService(TavMobileBeaconsMonitoringService.class, start).create().startCommand(0, 1);
	}

	/** An iBeacon advertising packet as the Bluetooth stack hands it to every scan whose filters match. */
	private void see(String uuid, int major, int minor, int rssi) {
		// 30 bytes: 9 header bytes, a 16-byte UUID, 2 bytes of major, 2 of minor and 1 of measured
		// power.
		ByteBuffer packet = ByteBuffer.allocate(30);
		packet.put(new byte[] { 2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15 });
		UUID id = UUID.fromString(uuid);
		packet.putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
		// ByteBuffer writes big-endian. The measured-power byte is always MEASURED_POWER, so only
		// the rssi argument changes the distance.
		packet.putShort((short) major).putShort((short) minor).put((byte) MEASURED_POWER);
		ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7C:8D:6A:10:2F"),
				ScanRecord.parseFromBytes(packet.array()), rssi, System.nanoTime());
		ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
		// Each active scan gets the result at most once: the first of its filters that matches
		// delivers it, and break skips the rest.
		for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans())
			for (ScanFilter filter : scan.scanFilters())
				if (filter.matches(result)) {
					scan.scanCallback().onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
					break;
				}
		idle();
	}

	private static String day(int fromToday) {
		// Today plus fromToday days as dd.MM.yyyy. The long literal keeps the multiplication in
		// long, so day(-10) is 864000000 ms before now.
		return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
	}

	private static Advertisement advertisement(int id, int minor, String start, String end) {
		Advertisement advertisement = new Advertisement();
		advertisement.setBeaconAdvertisementId(id);
		advertisement.setUUID(BEACON_UUID.toLowerCase(Locale.US));
		advertisement.setMajor("200");
		advertisement.setMinor(String.valueOf(minor));
		advertisement.setDistance(3);
		advertisement.setTitle("Offer " + id);
		advertisement.setSubtitle("Gate area");
		advertisement.setDescription("<p>Offer</p>");
		advertisement.setAdvertisementLink("");
		advertisement.setStartDate(start);
		advertisement.setEndDate(end);
		return advertisement;
	}

	// the stand-in server, asked directly

	private static JSONObject createPublicAccount() throws Exception {
		// The nanoTime suffix gives each run a new user name.
		String name = "walker" + System.nanoTime();
		JSONObject answer = new JSONObject(post(TavMobileManager.CREATE_ACCOUNT_URL_CALL, new JSONObject().put("username", name)
				.put("email", name + "@example.com").put("password", "walk1234").put("isPublic", "true").put("languageCode", "en")));
		return answer.getJSONObject("account");
	}

	private static String regionState(JSONObject account) {
		try {
			// Posts the account id and token to the campaigns call and reads account.regionState.
			// Checked exceptions are wrapped so that the call can sit inside a waitFor lambda.
			JSONObject fields = new JSONObject().put("accountId", account.getInt("accountId")).put("authToken", account.getString("authToken"));
			return new JSONObject(post(TavMobileManager.GET_CAMPAIGNS_URL_CALL, new JSONObject().put("AccountFields", fields)))
					.getJSONObject("account").getString("regionState");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		return read(connection.getInputStream());
	}

	private static String post(String url, JSONObject body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Enabling output makes HttpURLConnection send a POST. The try block closes the body
		// before the response is read.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return read(connection.getInputStream());
	}

	private static String read(InputStream in) throws Exception {
		try (InputStream stream = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The whole response is copied and decoded as UTF-8; the try block closes the stream.
			stream.transferTo(bytes);
			return bytes.toString(StandardCharsets.UTF_8);
		}
	}

	// analytics hits

	private static boolean hasScreen(List<Map<String, String>> hits, String screen) {
		for (Map<String, String> hit : hits)
			if ("screenview".equals(hit.get("&t")) && screen.equals(hit.get("&cd")))
				return true;
		return false;
	}

	private static boolean hasEvent(List<Map<String, String>> hits, String category, String action, String label) {
		for (Map<String, String> hit : hits)
			if ("event".equals(hit.get("&t")) && category.equals(hit.get("&ec")) && action.equals(hit.get("&ea"))
					&& label.equals(hit.get("&el")))
				return true;
		return false;
	}
}
