/*
 * Launches MainActivity with the extras carried by flight pushes, the car reminder alarm and
 * beacon notifications, and checks that each one opens its panel, dialog or web page. A single
 * controller receives the later intents through newIntent, covering both a cold start and a
 * running app. Back presses close each panel before the next intent, and panelSettled is called
 * before MainActivity.isBottom is checked.
 */
package aero.tav.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import aero.tav.mobile.models.Advertisement;
import aero.tav.mobile.models.Flight;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/** A3: the intents of notifications, the alarm and beacons open what they name. */
public class DeepLinkTest extends MainScreenJobTest {

	@Test
	public void flightStateReminderAdvertAndCampaignIntentsOpenTheirScreens() throws Exception {
		tourSeen();
		Flight flight = serverFlight();
		TavMobileManager.setFlightURL("http://mobileapi.airportguide.example/tavmobile/");
		TavMobileManager.setFlightAlert(flight);

		// a flight-state push starts the app: the flight panel opens with the pushed state
		ActivityController<MainActivity> controller = launch(new Intent().putExtra("flightTrack", true).putExtra("flightState", "BOARDING"));
		MainActivity activity = controller.get();
		panelSettled();
		assertFalse(MainActivity.isBottom);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.flightinfodetailRelativeLayout).getVisibility());
		assertEquals("BOARDING", ((TextView) activity.findViewById(R.id.flightinfoRemarkTextView)).getText().toString());
		// The extra is removed once it has been handled.
		assertFalse(activity.getIntent().hasExtra("flightTrack"));
		activity.onBackPressed();
		panelSettled();

		// the car reminder alarm while the app runs: the reminder page
		controller.newIntent(new Intent().putExtra("reminder", true));
		panelSettled();
		assertFalse(MainActivity.isBottom);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.whereisMyCarRelativeLayout).getVisibility());
		activity.onBackPressed();
		panelSettled();

		// a beacon advert's notification: the advert dialog
		MainActivity.getActiveAdvertisements();
		waitFor(() -> TavMobileManager.getAdvertisement() != null);
		Advertisement advert = TavMobileManager.getAdvertisement().get(0);
		controller.newIntent(new Intent().putExtra("campaign", true).putExtra("advertisementID", advert.getBeaconAdvertisementId()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's visible texts begin with the title, then the subtitle.
		assertTrue(texts(dialog.getWindow().getDecorView()).startsWith(advert.getTitle() + "\n" + advert.getSubtitle()));
		dialog.dismiss();

		// a beacon campaign's notification: its link in the web page screen
		controller.newIntent(new Intent().putExtra("beaconCampaign", true).putExtra("beaconCampaignName", advert.getTitle())
				.putExtra("beaconCampaignUrl", advert.getAdvertisementLink()));
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The flags must be exactly FLAG_ACTIVITY_NEW_TASK.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, web.getFlags());
		assertTrue(web.getExtras().toString().contains(advert.getAdvertisementLink()));

		// the car reminder notification starts the app: the reminder page opens once, not on each return to the app
		controller = launch(new Intent().putExtra("reminder", true));
		panelSettled();
		assertFalse(MainActivity.isBottom);
		controller.get().onBackPressed();
		panelSettled();
		// The pause and resume keep the original launch intent, yet the reminder page must not
		// open again.
		controller.pause().resume();
		assertTrue(MainActivity.isBottom);
	}
}
