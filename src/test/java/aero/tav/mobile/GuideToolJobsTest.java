/*
 * Drives the app through Robolectric as a user would, covering the guide pages, social links,
 * currency converter, car reminder with its alarm and notification, QR scanning and both car park
 * tools. Each test calls start to launch MainActivity with the tour flag cleared and the menus
 * loaded. It then taps rows through clickGroup or clickChild, which find a row by its link id in
 * the static menu lists and pause with runFor so the app's work can finish. Replies from the
 * pickers, camera, scanner and alarm are fed back through Robolectric shadows. The currency and
 * car park status tests read the live services themselves and compare what the screen shows with
 * what they compute from the same answer.
 */
package aero.tav.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import aero.tav.mobile.components.AlarmReceiver;
import aero.tav.mobile.fragments.MoreFragment;
import aero.tav.mobile.fragments.ToolsFragment;
import aero.tav.mobile.models.Airport;
import aero.tav.mobile.models.GroupItem;
import aero.tav.mobile.models.Page;

/** Issue 11, first half: the guide pages (F1, F2) and the tools G1, G2 with I2, G3, G4 and G6. */
public class GuideToolJobsTest extends JobTest {

	// ---- F1, F2: guide ----------------------------------------------------------------------------

	@Test
	public void guidePageOpensFromTheMenuIsUpdatedByVersionShowsFullScreenImagesAndWorksOffline() {
		// The panel and subtitle are looked up once and used for the whole test, so every menu tap
		// below must refill these same views.
		MainActivity activity = start(null);
		View pagePanel = activity.findViewById(R.id.staticpageDetailRelativeLayout);
		TextView subtitle = activity.findViewById(R.id.detailPageTextView);

		// a group without children: its page, the cached bundled version 1 replaced by the server's version 2, with its header
		clickGroup(MoreFragment.moreListView, MoreFragment.menus, "about");
		waitFor(() -> pagePanel.getVisibility() == View.VISIBLE);
		waitFor(() -> pageHtml(activity).contains("Free Wi-Fi"));
		// The stored version must now be the server's 2, which shows the cached bundled copy was
		// replaced and not only displayed.
		assertEquals(2, TavMobileManager.getCurrentPage("about").getVersionNumber());
		assertEquals("About the Airport", subtitle.getText().toString());
		// The header holds a bitmap only once its download ends, so the wait checks both that a
		// bitmap exists and that its width is 320.
		waitFor(() -> headerBitmap(activity) != null && headerBitmap(activity).getWidth() == 320);

		// tapping the image marked full screen opens it full screen
		Page about = TavMobileManager.getCurrentPage("about");
		// Finds the first image source whose address ends in isFullScreen=true; group 1 is the
		// bare address without quotes, which the hit test below reports as the touched image.
		Matcher image = Pattern.compile("src=\"([^\"]*isFullScreen=true)\"").matcher(about.getDescription());
		assertTrue(image.find());
		WebView web = pageWebView(activity);
		// The shadow answers getHitTestResult with this preset image result, so where the touch
		// lands does not matter; the down and up events below form a tap on that image.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image.group(1)));
		web.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		web.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		// idle lets the tap handler commit its fragment transaction before the fragment is looked
		// up by its tag.
		idle();
		android.app.Fragment full = activity.getFragmentManager().findFragmentByTag("FullPageImageViewFragment");
		assertNotNull(full);
		assertTrue(full.isAdded());
		((android.app.DialogFragment) full).dismiss();
		// The full-screen fragment is dismissed and the looper idled so it is gone before the next
		// row is tapped.
		idle();

		// a child row whose cached version equals the server's: the page is left as bundled
		clickChild(MoreFragment.moreListView, MoreFragment.menus, "shopping");
		waitFor(() -> pageHtml(activity).contains("Duty free shops"));
		assertEquals("Shopping", subtitle.getText().toString());
		// A check that finds no newer version changes nothing on screen, so there is nothing to
		// wait for; 1.5 seconds gives the check time to run before the version is asserted to be
		// still 1.
		runFor(1500);
		assertEquals(1, TavMobileManager.getCurrentPage("shopping").getVersionNumber());
		assertTrue(pageHtml(activity).contains("Duty free shops"));

		// offline: the bundled page with the bundled style sheet
		connected(false);
		clickChild(MoreFragment.moreListView, MoreFragment.menus, "car-rental");
		// Waits for a load with a base URL in particular, since pageHtml would also accept plain
		// loadData text left from an earlier page.
		waitFor(() -> shadowOf(pageWebView(activity)).getLastLoadDataWithBaseURL() != null);
		ShadowWebView.LoadDataWithBaseURL offline = shadowOf(pageWebView(activity)).getLastLoadDataWithBaseURL();
		// The asset folder as base URL lets the relative tavmobile.css link resolve to the style
		// sheet bundled with the app.
		assertEquals("file:///android_asset/", offline.baseUrl);
		assertTrue(offline.data.contains("href=\"tavmobile.css\""));
		assertTrue(offline.data.contains("Car rental desks are in the arrivals hall"));
		// Puts back the network info saved by connected(false), so the static shadow state does
		// not leave later tests offline.
		connected(true);
	}

	@Test
	public void socialMediaRowsOpenTheAirportsLinks() {
		MainActivity activity = start(null);
		String[][] links = { { "facebook", "https://www.facebook.com/examplehub.esb" }, { "twitter", "https://twitter.com/examplehub_esb" },
				{ "foursquare", "https://foursquare.com/v/examplehub-esb" }, { "instagram", "http://instagram.example/sampleco/" },
				{ "googleplus", "https://plus.example/100000000000000000000" }, { "youtube", "http://www.youtube.example/user/SampleCo" } };
		for (String[] link : links) {
			clickChild(MoreFragment.moreListView, MoreFragment.menus, link[0]);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent of its own tap; a null means the row started nothing, and the link id becomes
			// the failure message.
			Intent sent = shadowOf(activity).getNextStartedActivity();
			assertNotNull(link[0], sent);
			assertEquals(Intent.ACTION_VIEW, sent.getAction());
			assertEquals(link[1], sent.getDataString());
		}
	}

	// ---- G1: currency -----------------------------------------------------------------------------

	@Test
	public void currencyListsTodaysRatesAndConvertsTheAmountWithTheBuyingRate() throws Exception {
		MainActivity activity = start(null);
		clickGroup(ToolsFragment.toolsListView, ToolsFragment.toolMenus, "currencyConverter");
		ListView rates = activity.findViewById(R.id.currencyListView);
		// More than one row is required so a partly filled adapter is not read.
		waitFor(() -> rates.getAdapter() != null && rates.getAdapter().getCount() > 1);
		waitFor(() -> activity.findViewById(R.id.currencyRelativeLayout).getVisibility() == View.VISIBLE);

		// the rows are the bank's sheet of the day: name, buying and selling (cut to 5 characters)
		String xml = read("http://www.tcmb.gov.tr/kurlar/today.xml");
		// Keeps the first five characters of the sheet's value, as the rows show it: a rate of
		// "12.3456" becomes "12.34".
		String usdBuying = element(xml, "USD", "ForexBuying").substring(0, 5);
		String usdRow = texts(rates.getAdapter().getView(0, null, rates));
		assertEquals("US DOLLAR\n" + usdBuying + "\n" + element(xml, "USD", "ForexSelling").substring(0, 5) + "\n", usdRow);
		// The row count must equal the number of Currency elements in the sheet, so no currency is
		// dropped or duplicated; Matcher.results needs Java 9 or later.
		assertEquals(Pattern.compile("<Currency ").matcher(xml).results().count(), rates.getAdapter().getCount());

		// no amount yet, or one that is no number
		TextView chooser = activity.findViewById(R.id.calculateTextView);
		chooser.performClick();
		// toastText idles the looper first, so the toast posted by the click is shown before it is
		// read.
		assertEquals("Please enter the number of bills firstly!", toastText());
		TextView amount = activity.findViewById(R.id.inputCurrencyEditText);
		// Neither "." nor "1.2.3" parses as a number, so both must give the same warning as an
		// empty field; the toast record is reset each time so a leftover toast cannot pass the
		// check.
		for (String noNumber : new String[] { ".", "1.2.3" }) {
			amount.setText(noNumber);
			ShadowToast.reset();
			chooser.performClick();
			assertEquals("Please enter the number of bills firstly!", toastText());
		}

		// an amount, then a currency from the dialog
		TextView result = activity.findViewById(R.id.resultEditText);
		amount.setText("100");
		chooser.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView types = dialog.findViewById(R.id.listviewresult);
		assertEquals("USD - TL\n", texts(types.getAdapter().getView(0, null, types)));
		// Tapping row 0 must close the dialog, show the pair on the chooser and convert the amount
		// already typed.
		types.performItemClick(null, 0, 0);
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("USD - TL", chooser.getText().toString());
		// 100 times the five-character buying rate: with a rate of 12.34 the result is 1234.00;
		// the 0.005 tolerance covers rounding to two decimals.
		assertEquals(100 * Double.parseDouble(usdBuying), lira(result), 0.005);

		// a new amount is converted again
		amount.setText("2,500");
		// Setting the text alone must update the result, with no click; "2,500" carries a grouping
		// comma the app must read as 2500, and with a rate of 12.34 a shown "30,850.00 TL" reads
		// back through lira as 30850.
		assertEquals(2500 * Double.parseDouble(usdBuying), lira(result), 0.005);
		// no number yet: the lone dot of ".5" being typed, or a second dot
		amount.setText(".");
		// While the amount is not yet a number the result falls back to 0.00 TL instead of showing
		// a warning.
		assertEquals("0.00 TL", result.getText().toString());
		amount.setText("1.2.3");
		assertEquals("0.00 TL", result.getText().toString());
	}

	// ---- G2 with I2, and G6: where is my car, QR scanner -----------------------------------------

	@Test
	public void reminderIsSetForThePickedDateAndTimeNotifiesAndOpensItsPageAndIsDeleted() throws Exception {
		MainActivity activity = start(null);
		clickGroup(ToolsFragment.toolsListView, ToolsFragment.toolMenus, "whereismyCar");
		waitFor(() -> activity.findViewById(R.id.whereisMyCarRelativeLayout).getVisibility() == View.VISIBLE);
		TextView note = activity.findViewById(R.id.reminderTextEditText);
		TextView button = activity.findViewById(R.id.reminderSetOrDeleteButton);
		// The button's label carries the state: "Reminder Set" while no reminder is stored,
		// "Reminder Delete" once one is saved.
		assertEquals("Reminder Set", button.getText().toString());

		// no note
		button.performClick();
		assertEquals("Reminder text required!", String.valueOf(note.getError()));
		// No alarm may be scheduled when the note is missing.
		assertNull(alarms().peekNextScheduledAlarm());

		// note, date and time from the pickers, a car photo, repeat none
		Calendar when = Calendar.getInstance();
		// Two months ahead on day 14 is always in the future whatever today is, and day 14 exists
		// in every month.
		when.add(Calendar.MONTH, 2);
		when.set(Calendar.DAY_OF_MONTH, 14);
		note.setText("Level 2, row C");
		pickDate(activity, R.id.dtpDate, "datepicker", when);
		pickTime(activity, R.id.dtpTime, "timepicker", 9, 45);
		// Day, month and year are unpadded and dot separated, the month counted from 1: the 14th
		// of July shows as "14.7." followed by the year.
		assertEquals("14." + (when.get(Calendar.MONTH) + 1) + "." + when.get(Calendar.YEAR), text(activity, R.id.dateTextView));
		assertEquals("9:45", text(activity, R.id.timeTextView));
		// The returned width-by-height of the shown photo is kept to check that the reopened page
		// shows the same picture.
		String photo = takeCarPhoto(activity);
		button.performClick();
		assertEquals("Reminder Added", toastText());
		assertEquals("Reminder Delete", button.getText().toString());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The picked time is applied to the picked day, with seconds and milliseconds zeroed, to
		// rebuild the moment the alarm must fire.
		when.set(Calendar.HOUR_OF_DAY, 9);
		when.set(Calendar.MINUTE, 45);
		when.set(Calendar.SECOND, 0);
		when.set(Calendar.MILLISECOND, 0);
		// Compared in whole seconds, so milliseconds the app keeps or drops do not matter.
		assertEquals(when.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// An interval of 0 is a one-shot alarm, matching the repeat option none.
		assertEquals(0, alarm.getIntervalMs());
		assertEquals("Level 2, row C", TavMobileManager.getReminderText());
		// The saved date text must equal what the field shows, since the reopened page reads it
		// back from there.
		assertEquals(text(activity, R.id.dateTextView), TavMobileManager.getReminderDateText());

		// I2: the alarm goes off later, the app closed meanwhile: the notification, and its tap opens the app on the
		// reminder page with the note, the date and the photo
		String date = text(activity, R.id.dateTextView);
		// Finishing the activity before the alarm fires checks that the notification and its tap
		// work with no activity running.
		activity.finish();
		// the system hands the alarm's intent to its receiver
		new AlarmReceiver().onReceive(activity.getApplicationContext(), shadowOf(alarm.operation).getSavedIntent());
		// The receiver was handed the intent stored in the alarm's PendingIntent, as the system
		// would deliver it; the notification it posted is read back by its id.
		Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(123456);
		assertEquals("Car Park Reminder", shadowOf(notification).getContentTitle().toString());
		assertEquals("Level 2, row C", shadowOf(notification).getContentText().toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// setup takes the new activity through create, start and resume with the notification's
		// intent, so that intent alone must bring up the reminder page.
		MainActivity reopened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		waitFor(() -> reopened.findViewById(R.id.whereisMyCarRelativeLayout).getVisibility() == View.VISIBLE);
		note = reopened.findViewById(R.id.reminderTextEditText);
		button = reopened.findViewById(R.id.reminderSetOrDeleteButton);
		assertEquals("Level 2, row C", note.getText().toString());
		assertEquals(date, text(reopened, R.id.dateTextView));
		// The photo must outlive the finished activity: the reopened page shows a bitmap of the
		// same size.
		assertEquals(photo, size(((ImageView) reopened.findViewById(R.id.addpictureImageView)).getDrawable()));
		assertEquals("Reminder Delete", button.getText().toString());

		// delete
		button.performClick();
		assertEquals("Reminder Deleted", toastText());
		// Deleting cancels the alarm, clears the note field and the stored text, and turns the
		// button back to set.
		assertNull(alarms().peekNextScheduledAlarm());
		assertEquals("", note.getText().toString());
		assertEquals("", TavMobileManager.getReminderText());
		assertEquals("Reminder Set", button.getText().toString());

		// repeating every hour
		note.setText("Blue block");
		((RadioButton) reopened.findViewById(R.id.rdb1Hour)).setChecked(true);
		button.performClick();
		// The one-hour option makes the alarm repeat every 3,600,000 ms, that is 60 × 60 × 1000.
		assertEquals(60L * 60L * 1000L, alarms().peekNextScheduledAlarm().getIntervalMs());
		// The button now reads delete, so this second click cancels the repeating alarm.
		button.performClick();
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void carPhotoIsTakenOnceTheCameraIsAllowed() {
		MainActivity activity = start(null);
		clickGroup(ToolsFragment.toolsListView, ToolsFragment.toolMenus, "whereismyCar");
		waitFor(() -> activity.findViewById(R.id.whereisMyCarRelativeLayout).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.addpictureImageView).performClick();
		// Tapping the picture first asks for the camera permission.
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		ShadowDialog.getLatestDialog().dismiss();
		// the user allows the camera; storage was allowed before
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Permissions are granted on the application before the result is delivered, so any check
		// the handler makes finds them held; the result must then start the capture intent.
		activity.onRequestPermissionsResult(3, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void qrScannerResultOpensTheReminderPageWithItInTheNote() {
		MainActivity activity = start(null);
		// a scanner app is installed
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		// A filter for the SCAN action in the default category lets the package manager resolve
		// the scan intent to the registered activity, so the app finds a scanner installed.
		IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(scanner);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(scanner, filter);
		View page = activity.findViewById(R.id.whereisMyCarRelativeLayout);

		// from the Tools list: a cancelled scan changes nothing, each scanned text opens the reminder page in its note
		clickGroup(ToolsFragment.toolsListView, ToolsFragment.toolMenus, "barcodeScanner");
		scan(activity, Activity.RESULT_CANCELED, null);
		runFor(500);
		// After a cancelled scan the reminder page must still be hidden.
		assertEquals(View.GONE, page.getVisibility());
		// The second code holds spaces and slashes, to check that the text reaches the note
		// unchanged.
		for (String code : new String[] { "P2-C14", "P3 / Row K / Bay 27" }) {
			clickGroup(ToolsFragment.toolsListView, ToolsFragment.toolMenus, "barcodeScanner");
			scan(activity, Activity.RESULT_OK, code);
			waitFor(() -> page.getVisibility() == View.VISIBLE);
			assertEquals(code, text(activity, R.id.reminderTextEditText));
			// Back closes the reminder page, so the next Tools tap starts again from the list.
			activity.onBackPressed();
			runFor(500);
		}

		// from the open reminder page's own QR button
		clickGroup(ToolsFragment.toolsListView, ToolsFragment.toolMenus, "whereismyCar");
		waitFor(() -> page.getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.qrCodeButton).performClick();
		scan(activity, Activity.RESULT_OK, "P4-D2");
		// Checked right after the reply with no wait, so the result must fill the note of the page
		// that is already open.
		assertEquals("P4-D2", text(activity, R.id.reminderTextEditText));
	}

	/** The scanner app's answer to the scan just asked for. */
	private static void scan(MainActivity activity, int resultCode, String code) {
		// Takes the next queued request and fails unless it is a scan; the reply carries the text
		// and a QR_CODE format, the text being null for a cancel.
		org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		shadowOf(activity).receiveResult(scan.intent, resultCode, new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
	}

	// ---- G3, G4: car park -------------------------------------------------------------------------

	@Test
	public void carParkStatusShowsTheFreeSpacesPerBlockAndFloor() throws Exception {
		MainActivity activity = start("IST");
		// the service's answer moves every ten minutes: it is read just before and just after
		String before = carParkExpected();
		// The answer read before the tap is kept in case the screen matches it.
		clickGroup(ToolsFragment.toolsListView, ToolsFragment.toolMenus, "carparkStatus");
		waitFor(() -> text(activity, R.id.redTotalTextView).length() > 0);
		waitFor(() -> activity.findViewById(R.id.carParkStatusRelativeLayout).getVisibility() == View.VISIBLE);
		String shown = carParkShown(activity);
		// The service's numbers can change between its read and the app's: if the screen matches
		// the earlier answer that one is used, otherwise a fresh answer is read, so a single
		// change during the test does not fail it.
		assertEquals(shown.equals(before) ? before : carParkExpected(), shown);
		// Floor four has no yellow cell, so its label stays empty.
		assertEquals("", text(activity, R.id.floorFourYellowLabelTextView));
	}

	@Test
	public void carParkFeeIsComputedFromTheTariffForThePickedTimes() {
		MainActivity activity = start(null);
		clickGroup(ToolsFragment.toolsListView, ToolsFragment.toolMenus, "carParkCalculator");
		waitFor(() -> activity.findViewById(R.id.carParkCalculatorRelativeLayout).getVisibility() == View.VISIBLE);
		TextView calculate = activity.findViewById(R.id.carParkCalculateTextView);

		// empty fields
		calculate.performClick();
		// All four fields must get the error at once, not only the first empty one.
		for (int id : new int[] { R.id.startDateTextView, R.id.startTimeTextView, R.id.endDateTextView, R.id.endTimeTextView })
			assertEquals("Don't leave it blank!", String.valueOf(((TextView) activity.findViewById(id)).getError()));

		// an end before the start
		Calendar start = Calendar.getInstance();
		// Three days ahead keeps both days in the future; end is the following day.
		start.add(Calendar.DAY_OF_MONTH, 3);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);
		// The start fields get the later day and the end fields the earlier one, so the end falls
		// before the start.
		pickDate(activity, R.id.startDate, "datepicker", end);
		pickTime(activity, R.id.startTime, "timepicker", 8, 5);
		pickDate(activity, R.id.endDate, "datepicker", start);
		pickTime(activity, R.id.endTime, "timepicker", 10, 35);
		// The start date is month first and zero padded: month 3, day 7 shows as "03.07." followed
		// by the year.
		assertEquals(String.format(Locale.ROOT, "%02d.%02d.%d", end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH), end.get(Calendar.YEAR)),
				text(activity, R.id.startDateTextView));
		assertEquals("08:05", text(activity, R.id.startTimeTextView));
		calculate.performClick();
		assertEquals(activity.getString(R.string.checkyourdate), toastText());
		// Out-of-order times must leave the result panel hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.carParkCalculatorResultLinearLayout).getVisibility());

		// 1 day 2 hours 30 minutes at ESB: a day (230) and the band up to 3 hours (100)
		pickDate(activity, R.id.startDate, "datepicker", start);
		pickDate(activity, R.id.endDate, "datepicker", end);
		calculate.performClick();
		waitFor(() -> activity.findViewById(R.id.carParkCalculatorResultLinearLayout).getVisibility() == View.VISIBLE);
		assertEquals("1 day 2 hours 30 minutes", text(activity, R.id.totalTimeTextView));
		// 230 for the day plus 100 for the remaining 2 hours 30 minutes, which falls in the band
		// up to 3 hours, gives 330.
		assertEquals("330 TL", text(activity, R.id.totalPriceTextView));
		assertTrue(text(activity, R.id.descriptionTextView).contains("up to 3 hours 100 TL"));
		ListView deals = activity.findViewById(R.id.carparkDealsListView);
		assertEquals(3, deals.getAdapter().getCount());
		// valet: fee + 170; long stay: 2 started days x 140; monthly: 1800
		assertTrue(texts(deals.getAdapter().getView(0, null, deals)).contains("500 TL"));
		// Each row is matched by containment, so its other texts do not affect the check; the
		// valet row's 500 is 330 + 170.
		assertTrue(texts(deals.getAdapter().getView(1, null, deals)).contains("280 TL"));
		assertTrue(texts(deals.getAdapter().getView(2, null, deals)).contains("1800 TL"));
	}

	// ---- helpers ----------------------------------------------------------------------------------

	/** Starts the app with the guided tour already seen, at the given airport (null: the first-run default), with the menu loaded. */
	private static MainActivity start(String airportCode) {
		// commit writes the flag synchronously, so it is stored before the activity reads it.
		Application application = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = application.getSharedPreferences(TavMobileManager.TAV_MOBILE_AIRPORT_PREFS, Context.MODE_PRIVATE);
		prefs.edit().putBoolean(TavMobileManager.UDKEY_INITIALVIEW_KEY, false).commit();
		if (airportCode != null) {
			// The application is registered with the manager before the airport list is read;
			// setupActivity provides a live Activity as the context for getAllAirpots, and if no
			// code matches, the default airport stays.
			TavMobileManager.setTavMobileApplication((TavMobileApplication) application);
			for (Airport airport : Airport.getAllAirpots(Robolectric.setupActivity(Activity.class)))
				if (airport.getCode().equals(airportCode))
					TavMobileManager.setAirport(airport);
		}
		MainActivity activity = launch();
		// Both the manager's menu and the static MoreFragment.menus must hold more than one item,
		// since clickGroup and clickChild read those lists directly.
		waitFor(() -> TavMobileManager.getMenuList() != null && TavMobileManager.getMenuList().size() > 1
				&& MoreFragment.menus != null && MoreFragment.menus.size() > 1);
		return activity;
	}

	/**
	 * Linear search by link id: the first match wins, and an unknown id fails the test instead of
	 * tapping a wrong row.
	 */
	private static int position(java.util.List<GroupItem> groups, String linkId) {
		for (int i = 0; i < groups.size(); i++)
			if (linkId.equals(groups.get(i).getLinkID()))
				return i;
		throw new AssertionError("no group " + linkId);
	}

	/** Taps a group row of an expandable list as the user does. */
	private static void clickGroup(ExpandableListView list, java.util.List<GroupItem> groups, String linkId) {
		int group = position(groups, linkId);
		// The group index becomes a flat position through its packed form; with group 1 open on
		// three children, group 2 sits at flat position 5. getChildAt counts only visible rows,
		// hence the subtraction of the first visible position.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		// The group index is passed as the row id; runFor then lets the screen switch finish.
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
		runFor(500);
	}

	/** Opens the child row's group if needed and taps the child row. */
	private static void clickChild(ExpandableListView list, java.util.List<GroupItem> groups, String linkId) {
		// Every group's children are searched, so the caller need not know the group.
		for (int g = 0; g < groups.size(); g++)
			for (int c = 0; c < groups.get(g).getChildItems().size(); c++)
				if (linkId.equals(groups.get(g).getChildItems().get(c).getLinkID())) {
					// An open group is not tapped, since a tap would close it.
					if (!list.isGroupExpanded(g)) {
						int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
						list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, g);
						runFor(500);
					}
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					// setSelection scrolls the child into view; without it getChildAt could return
					// null for a row below the screen.
					list.setSelection(flat);
					runFor(50);
					View row = list.getChildAt(flat - list.getFirstVisiblePosition());
					// The row must show the child's English name, which checks that the right view
					// is tapped.
					assertEquals(groups.get(g).getChildItems().get(c).getNameEN() + "\n", texts(row));
					row.performClick();
					runFor(500);
					return;
				}
		throw new AssertionError("no child " + linkId);
	}

	/** Opens a date picker from its field, taps the day and Done. */
	private static void pickDate(MainActivity activity, int field, String tag, Calendar day) {
		// The field's click shows the picker fragment; idle lets its transaction commit so the tag
		// lookup finds it.
		activity.findViewById(field).performClick();
		idle();
		com.fourmob.datetimepicker.date.DatePickerDialog picker = (com.fourmob.datetimepicker.date.DatePickerDialog) activity
				.getSupportFragmentManager().findFragmentByTag(tag);
		// The month goes in as Calendar counts it, from 0.
		picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		done(activity, picker, "done");
	}

	/** Opens a time picker from its field, sets the hour and minute and taps Done. */
	private static void pickTime(MainActivity activity, int field, String tag, int hour, int minute) {
		activity.findViewById(field).performClick();
		idle();
		com.sleepbot.datetimepicker.time.TimePickerDialog picker = (com.sleepbot.datetimepicker.time.TimePickerDialog) activity
				.getSupportFragmentManager().findFragmentByTag(tag);
		// The dial's id is found by name in the app's package; getIdentifier returns 0 when the
		// name is absent, and the lookup below then fails.
		int dial = activity.getResources().getIdentifier("time_picker", "id", activity.getPackageName());
		((com.sleepbot.datetimepicker.time.RadialPickerLayout) picker.getView().findViewById(dial)).setTime(hour, minute);
		done(activity, picker, "done_button");
	}

	/**
	 * Shared by both pickers, whose buttons are named "done" and "done_button"; idle lets the
	 * picker's callback write the chosen value into the field.
	 */
	private static void done(MainActivity activity, DialogFragment picker, String button) {
		int id = activity.getResources().getIdentifier(button, "id", activity.getPackageName());
		picker.getView().findViewById(id).performClick();
		idle();
	}

	/** The camera app answers the car photo request with a picture written where it was asked to; the size shown. */
	private static String takeCarPhoto(MainActivity activity) throws IOException {
		// Both permissions are granted first so the tap goes straight to the capture intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.findViewById(R.id.addpictureImageView).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The request must name an output Uri; the picture is then written to MainActivity.path,
		// which is where the app reads it.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(output);
		// A black 400 × 240 JPEG.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 240, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg",
				new java.io.File(MainActivity.path));
		// A null data intent, as a camera returns after writing to EXTRA_OUTPUT.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Drawable photo = ((ImageView) activity.findViewById(R.id.addpictureImageView)).getDrawable();
		assertTrue(photo instanceof BitmapDrawable);
		return size(photo);
	}

	/**
	 * A bitmap gives "400x240" style text; anything else, null included, gives its string form,
	 * which then fails the comparison.
	 */
	private static String size(Drawable picture) {
		return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getWidth() + "x" + ((BitmapDrawable) picture).getBitmap().getHeight()
				: String.valueOf(picture);
	}

	/**
	 * The shadow of the alarm manager the app schedules with; peekNextScheduledAlarm reads the
	 * next alarm without removing it.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Holds the connection taken away by connected(false); being static it outlives the call and
	 * is shared by all tests run in this JVM.
	 */
	private static android.net.NetworkInfo network;

	private static void connected(boolean on) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on)
			network = connectivity.getActiveNetworkInfo();
		// On true the saved info is restored, which is null unless connected(false) ran earlier.
		shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
	}

	/**
	 * Searches inside the page panel only, so a web view with the same id elsewhere is not picked.
	 */
	private static WebView pageWebView(MainActivity activity) {
		return activity.findViewById(R.id.staticpageDetailRelativeLayout).findViewById(R.id.descriptionWebView);
	}

	/** The page's text as its web view reads it: loadData's text is a URL to it, which a '#' ends. */
	private static String pageHtml(MainActivity activity) {
		// A missing web view yields "" so pageHtml can be polled before the page exists.
		WebView web = pageWebView(activity);
		if (web == null)
			return "";
		ShadowWebView.LoadData data = shadowOf(web).getLastLoadData();
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		// A base-URL load wins over plain loadData; plain text "<p>Duty free shops</p>#top" gives
		// "<p>Duty free shops</p>".
		return page != null ? page.data : data == null ? "" : data.data.split("#")[0];
	}

	private static Bitmap headerBitmap(MainActivity activity) {
		// The header image is the list's first child; a null drawable is no BitmapDrawable, so the
		// result stays null until a bitmap arrives.
		ListView list = activity.findViewById(R.id.layout_listview);
		Drawable header = ((ImageView) list.getChildAt(0)).getDrawable();
		return header instanceof BitmapDrawable ? ((BitmapDrawable) header).getBitmap() : null;
	}

	private static MotionEvent touch(int action) {
		// Down and up share the same time and the point (20, 20), with meta state 0.
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, 20, 20, 0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String toastText() {
		idle();
		// Reads the message view of the app's custom toast layout; with no toast shown,
		// getLatestToast is null and the call fails.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custommessageTextView)).getText().toString();
	}

	/** The number of a "1,234.50 TL" result. */
	private static double lira(TextView result) {
		// Fails with the shown text if the " TL" suffix is missing; all but digits and dots is
		// dropped, so "1,234.50 TL" becomes 1234.5.
		String shown = result.getText().toString();
		assertTrue(shown, shown.endsWith(" TL"));
		return Double.parseDouble(shown.replaceAll("[^\\d.]", ""));
	}

	private static String carParkShown(Activity activity) {
		// Same order as carParkExpected: the four totals black, red, yellow, blue, then floors one
		// to three red, yellow, blue, then floor four red and blue, fifteen cells each followed by
		// a space.
		int[] ids = { R.id.blackTotalTextView, R.id.redTotalTextView, R.id.yellowTotalTextView, R.id.blueTotalTextView,
				R.id.floorOneRedLabelTextView, R.id.floorOneYellowLabelTextView, R.id.floorOneBlueLabelTextView,
				R.id.floorTwoRedLabelTextView, R.id.floorTwoYellowLabelTextView, R.id.floorTwoBlueLabelTextView,
				R.id.floorThreeRedLabelTextView, R.id.floorThreeYellowLabelTextView, R.id.floorThreeBlueLabelTextView,
				R.id.floorFourRedLabelTextView, R.id.floorFourBlueLabelTextView };
		StringBuilder shown = new StringBuilder();
		for (int id : ids)
			shown.append(text(activity, id)).append(' ');
		return shown.toString();
	}

	/** The same cells worked out from the service's answer: totals (at most 805) per block, then the floors. */
	private static String carParkExpected() throws Exception {
		// POSTs to the status service; "outdoor" fills the black total cell, and each total is
		// capped, so a Total of 900 shows as 805.
		JSONArray colors = new JSONObject(read("http://mobileapp.airportguide.example/tavmobilecms/api/carpark/getcarparkstatus", "POST"))
				.getJSONArray("Colors");
		StringBuilder expected = new StringBuilder();
		for (String color : new String[] { "outdoor", "red", "yellow", "blue" })
			expected.append(Math.min(805, color(colors, color).getInt("Total"))).append(' ');
		for (int floor = 1; floor <= 4; floor++)
			for (String color : new String[] { "red", "yellow", "blue" })
				if (floor < 4 || !color.equals("yellow"))
					expected.append(color(colors, color).getJSONObject("CarParkFloors").getInt("Floor" + floor)).append(' ');
		return expected.toString();
	}

	/**
	 * Returns the first entry with that ColorName; an absent colour fails with its name.
	 */
	private static JSONObject color(JSONArray colors, String name) throws Exception {
		for (int i = 0; i < colors.length(); i++)
			if (colors.getJSONObject(i).getString("ColorName").equals(name))
				return colors.getJSONObject(i);
		throw new AssertionError(name);
	}

	private static String element(String xml, String code, String name) {
		// The lazy match with DOTALL spans lines from the code's element to its first closing tag;
		// the first value tag inside is then taken, and either miss fails the test.
		Matcher currency = Pattern.compile("CurrencyCode=\"" + code + "\">(.*?)</Currency>", Pattern.DOTALL).matcher(xml);
		assertTrue(currency.find());
		Matcher value = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(currency.group(1));
		assertTrue(value.find());
		return value.group(1);
	}

	private static String read(String url) throws IOException {
		return read(url, "GET");
	}

	/**
	 * The whole body is read as UTF-8 and the stream closed by try-with-resources; getInputStream
	 * throws IOException on an error status, which fails the calling test.
	 */
	private static String read(String url, String method) throws IOException {
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Runs the main looper and the clock for a while (animations, tasks that show nothing when they end). */
	private static void runFor(long millis) {
		// The end is fixed once, so the wait lasts the given span however often the condition is
		// polled.
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}
}
