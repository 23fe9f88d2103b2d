/*
 * Checks three launcher starts of MainActivity through MainScreenJobTest's helpers: a first start
 * with nothing stored, a start with stored settings after a simulated new process, and an offline
 * first start. Any stored state is set before launch(), because the activity reads preferences and
 * static fields of TavMobileManager while it starts. waitFor then polls for the work that finishes
 * later: the menu, the background image and the watch messages.
 */
package aero.tav.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.iid.FirebaseInstanceId;

import aero.tav.mobile.fragments.CentralCompositeFragment;
import aero.tav.mobile.models.BeaconCampaign;
import aero.tav.mobile.models.ChildItem;
import aero.tav.mobile.models.Flight;
import aero.tav.mobile.models.GroupItem;
import aero.tav.mobile.watch.TAVMobileServiceProvider;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import watchlink.WatchLink;

/** A1: the start from the launcher. */
public class StartTest extends MainScreenJobTest {

	/**
	 * A first start with nothing stored: the pages, the default airport ESB and what it downloads,
	 * and the services that the start stops or binds along the way.
	 */
	@Test
	public void firstStartLoadsTheDefaultAirportsMenuBackgroundAndFlightUrl() {
		MainActivity activity = launch();
		Application application = RuntimeEnvironment.getApplication();

		// the layout with its three vertical pages, the centre holding flights, home and guide
		assertEquals(3, pager(activity).getChildCount());
		// Page 1 of the outer pager is the centre; pages 0 and 2 are the side lists, each checked
		// to have rows.
		assertEquals(1, pager(activity).getCurrentPage());
		assertTrue(((ListView) onPage(activity, 0, R.id.listviewresult)).getCount() > 0);
		assertEquals(3, CentralCompositeFragment.getSmartViewPager().getAdapter().getCount());
		assertEquals(1, CentralCompositeFragment.getSmartViewPager().getCurrentItem());
		assertEquals("FLIGHTS", ((TextView) onCentre(1, R.id.flightslabelTextView)).getText().toString());
		assertNotNull(onCentre(0, R.id.textSearchEditText));
		assertNotNull(onCentre(2, R.id.listviewresult));
		assertTrue(((ListView) onPage(activity, 2, R.id.listviewresult)).getCount() > 0);

		// nothing chose an airport: the default one, its menu, background and flight URL from the server
		assertEquals("ESB", TavMobileManager.getSelectedAirport().getCode());
		File background = new File(activity.getExternalFilesDir(null), "background_ESB.png");
		waitFor(() -> menuHas("Terminal Guide") && background.length() > 0);
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Passenger Services"));
		waitFor(() -> BitmapFactory.decodeFile(background.getPath()) != null);
		assertEquals("http://mobileapi.airportguide.example/tavmobile/", TavMobileManager.getFlightURL());
		assertEquals("2", TavMobileManager.getSelectedAirport().getBackgroundImageVersion());

		// the push token, the beacon service stopped (a private profile, campaigns off), the watch service bound
		assertEquals(FirebaseInstanceId.getInstance().getToken(), TavMobileManager.getDeviceToken());
		// getNextStoppedService hands out the stop requests in order, so this assertion holds only
		// if the beacon service was the first service stopped in this run.
		assertEquals(TavMobileBeaconsMonitoringService.class.getName(),
				shadowOf(application).getNextStoppedService().getComponent().getClassName());
		// The count covers every connection bound by the application, so any other binding made at
		// start would move it away from 1.
		assertEquals(1, shadowOf(application).getBoundServiceConnections().size());
	}

	/**
	 * Simulates a later start: the settings an earlier run stored, a paired watch, then launch().
	 * The stored alert's remark is altered beforehand, so seeing the real remark after launch
	 * proves that the app refreshed the alert.
	 */
	@Test
	public void aStartWithCampaignsOnAndAStoredAlertStartsBeaconsAndRefreshesTheAlertToTheWatch() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		tourSeen();
		Flight flight = serverFlight();
		String remark = flight.getRemarknEn();
		flight.setRemarknEn("STALE");
		// what an earlier start and the settings stored
		TavMobileManager.setFlightURL("http://mobileapi.airportguide.example/tavmobile/");
		TavMobileManager.setFlightAlert(flight);
		TavMobileManager.setAdvertisementState(true);
		TavMobileManager.setBeaconCampaigns(new ArrayList<BeaconCampaign>(Arrays.asList(new BeaconCampaign())));
		// Runs after the settings are stored and before the watch is paired, so the launch has to
		// create a new watch provider and connect to the paired watch.
		freshProcess();
		WatchLink.Watch watch = WatchLink.pairWatch("watch");
		try {
			MainActivity activity = launch();

			Intent started = shadowOf(application).getNextStartedService();
			assertEquals(TavMobileBeaconsMonitoringService.class.getName(), started.getComponent().getClassName());
			// the beacon campaigns of the last run are dropped
			assertNull(TavMobileManager.getBeaconCampaigns());
			// Polls until the first message reaches the watch; the message is built from the
			// refreshed alert and starts with the airport code ESB.
			waitFor(() -> !watch.getReceivedMessages().isEmpty());
			assertEquals(remark, TavMobileManager.getFlightAlert().getRemarknEn());
			assertTrue(watch.getReceivedMessages().get(0).startsWith("#ADDFLIGHT#ESB;" + flight.getAirlineIata() + ";" + flight.getFlightNumber() + ";"));
			// The notifier text also serves as the assertion message, so a failure shows what the
			// hidden notifier held.
			String notifier = texts(activity.findViewById(R.id.hiddenNotifierMenuRelativeLayout));
			assertTrue(notifier, notifier.contains(flight.getAirlineIata() + " " + flight.getFlightNumber()));
			assertTrue(notifier, notifier.contains(remark));
			assertEquals(View.VISIBLE, activity.findViewById(R.id.hiddenNotifierMenuRelativeLayout).getVisibility());
		} finally {
			// Unpairing in finally keeps the paired watch from reaching the next test, even when
			// an assertion fails.
			WatchLink.unpairAll();
		}
	}

	/** A new process holds no watch provider from an earlier start. */
	private static void freshProcess() throws Exception {
		// tavMobileServiceProvider is a private static field, so reflection clears it; for a
		// static field, set takes null as the instance.
		Field provider = MainActivity.class.getDeclaredField("tavMobileServiceProvider");
		provider.setAccessible(true);
		provider.set(null, null);
		// Cleared as well, so the launch does not treat a watch as already connected.
		TAVMobileServiceProvider.isConnectedWear = false;
	}

	/**
	 * With no network, the guide must come from bundled data: the page exists and Passenger
	 * Services shows, yet Terminal Guide is absent, although the first test receives it from the
	 * server.
	 */
	@Test
	public void anOfflineFirstStartShowsTheBundledGuide() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is how ConnectivityManager reports no connection; it is set
		// before launch so the start-up loading sees it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity activity = launch();
		assertTrue(texts(activity.getWindow().getDecorView()).contains("Passenger Services"));
		assertTrue(TavMobileManager.checkPageExists());
		assertTrue(!menuHas("Terminal Guide"));
	}

	/**
	 * Searches only the English names of the child items in every menu group, so a group's own
	 * name never matches; an empty menu gives false.
	 */
	private static boolean menuHas(String name) {
		for (GroupItem group : TavMobileManager.getMenuList())
			for (ChildItem child : group.getChildItems())
				if (name.equals(child.getNameEN()))
					return true;
		return false;
	}
}
