/*
 * Runs each job of the settings panel end to end against the live services. Each test launches the
 * home screen with the tour already seen, clicks the settings icon, and drives the job's views. It
 * then checks the app's static manager, the Android shadows and, over HTTP, the account service.
 * The view helpers look views up on the manager's current activity, so they keep working after a
 * language switch recreates it. Accounts are created and signed into directly with post, under
 * names made unique by nanoTime, so repeated runs do not collide.
 */
package aero.tav.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.github.amlcurran.showcaseview.ShowcaseView;

import aero.tav.mobile.components.CustomBottomCameraDialog;
import aero.tav.mobile.components.SettingsToggle;
import aero.tav.mobile.fragments.FlightHistoryDetailFragment;
import aero.tav.mobile.fragments.HelpFragment;
import aero.tav.mobile.fragments.ProfileFragment;
import aero.tav.mobile.models.Airport;
import aero.tav.mobile.models.Campaign;
import aero.tav.mobile.models.GuideVideo;
import aero.tav.mobile.models.User;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

/** The settings panel's jobs (H1..H13), each started from the settings panel opened on the home screen. */
public class SettingsJobsTest extends JobTest {

	/** The Facebook stand-in's token trackers are static: a profile dialog left open would hear the next test's token. */
	@After
	public void closeTheProfileAndSignOutOfFacebook() {
		// current() is null when a test launched nothing, and profileFragment would then throw, so
		// that case skips straight to the token cleanup.
		ProfileFragment profile = current() == null ? null : profileFragment();
		if (profile != null && profile.isAdded()) {
			// dismissAllowingStateLoss also works when the activity has already saved its state,
			// where a plain dismiss would throw.
			profile.dismissAllowingStateLoss();
			idle();
		}
		// The token is cleared only when one is set; the profile is cleared either way.
		if (AccessToken.getCurrentAccessToken() != null)
			AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	@Test
	public void h1LanguageSwitchesTextsResourcesAndRequestsAndTurkishIsRefusedAtMed() {
		launchWithoutTour();
		openSettings();
		// the English button unchecked on the way changes nothing: the screen is built once, in the language chosen
		int activations = AppEventsLogger.getLoggedEvents().size();
		((RadioButton) view(R.id.turkishRadiobutton)).performClick();
		// Choosing Turkish recreates the main activity. waitForNewActivity returns once the
		// manager reports a different one, and exactly one more app event is expected for that new
		// start.
		MainActivity turkish = waitForNewActivity();
		assertEquals(activations + 1, AppEventsLogger.getLoggedEvents().size());
		View settings = openSettings();
		// The rebuilt panel shows Turkish labels, and getString on the new activity resolves
		// Turkish resources, so the language reaches both set texts and resource lookups.
		assertTrue(texts(settings).contains("AYARLAR"));
		assertTrue(texts(settings).contains("Uygulama Dili: "));
		assertTrue(texts(settings).contains("Hesabım"));
		assertEquals("Yükleniyor...", turkish.getString(R.string.loading));
		// the flight list's advert is asked for in Turkish
		waitFor(() -> shadowOf((WebView) view(R.id.adsWebView)).getLastLoadData() != null
				&& shadowOf((WebView) view(R.id.adsWebView)).getLastLoadData().data.contains("Uçuş öncesi dinlenin"));

		activations = AppEventsLogger.getLoggedEvents().size();
		((RadioButton) view(R.id.englishRadiobutton)).performClick();
		MainActivity english = waitForNewActivity();
		assertEquals(activations + 1, AppEventsLogger.getLoggedEvents().size());
		// The switch back builds yet another activity and does not return to an earlier one.
		assertNotEquals(turkish, english);
		assertTrue(texts(openSettings()).contains("SETTINGS"));
		assertEquals("Loading...", english.getString(R.string.loading));

		// Every airport is checked and MED set on the manager. The reopened panel then disables
		// Turkish while English stays enabled.
		for (Airport airport : Airport.getAllAirpots(english))
			if (airport.getCode().equals("MED"))
				TavMobileManager.setAirport(airport);
		openSettings();
		assertFalse(view(R.id.turkishRadiobutton).isEnabled());
		assertTrue(view(R.id.englishRadiobutton).isEnabled());
	}

	@Test
	public void h2GuidedTourIsTurnedBackOn() {
		MainActivity activity = launchWithoutTour();
		openSettings();
		// Turning the guide back on sets the initial-view flag again, closes the settings panel
		// and puts a ShowcaseView on screen, which find locates by walking the decor view.
		view(R.id.showGuideToggleButton).performClick();
		idle();
		assertTrue(TavMobileManager.checkIsInitialView());
		assertEquals(View.GONE, view(R.id.settingsRelativeLayout).getVisibility());
		assertNotNull(find(activity.getWindow().getDecorView(), ShowcaseView.class));
	}

	@Test
	public void h3CampaignNotificationsFetchTheAdvertsAndRunTheBeaconService() {
		launchWithoutTour();
		openSettings();
		SettingsToggle toggle = (SettingsToggle) view(R.id.showAdvertisingToggleButton);
		assertFalse(toggle.isActivated());
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		// Drains the services started during launch, so the next getNextStartedService returns
		// only the one the toggle starts.
		while (application.getNextStartedService() != null)
			;
		toggle.performClick();
		assertTrue(TavMobileManager.checkIsAdvertisementActive());
		assertTrue(toggle.isActivated());
		Intent started = application.getNextStartedService();
		assertEquals(TavMobileBeaconsMonitoringService.class.getName(), started.getComponent().getClassName());
		// Android's part: the started service runs, and asks the advert service for the airport's adverts
		TavMobileManager.setAdvertisement(new ArrayList<>());
		// A started service is only recorded, not run, so the test builds it from the same intent
		// and calls create and startCommand itself.
		TavMobileBeaconsMonitoringService service = Robolectric.buildService(TavMobileBeaconsMonitoringService.class, started)
				.create().startCommand(0, 1).get();
		waitFor(() -> TavMobileManager.getAdvertisement() != null && !TavMobileManager.getAdvertisement().isEmpty());
		// The test destroys the service itself, since nothing else in it does.
		service.onDestroy();

		// Drained again, so the stopped service read after the second click is the one this click
		// stops.
		while (application.getNextStoppedService() != null)
			;
		toggle.performClick();
		assertFalse(TavMobileManager.checkIsAdvertisementActive());
		assertFalse(toggle.isActivated());
		assertEquals(TavMobileBeaconsMonitoringService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void h4ProfileVisibilityIsSentToTheAccountService() throws Exception {
		launchWithoutTour();
		openSettings();
		SettingsToggle toggle = (SettingsToggle) view(R.id.showPersonalProfileButton);
		// Signed out, the toggle changes nothing and only asks for a sign-in through a toast.
		toggle.performClick();
		assertEquals("Please sign in to change this setting.", lastToast());

		// signedInAccount creates the account over HTTP and makes it the manager's current user
		// without going through the profile dialog; the panel is then reopened to show it.
		JSONObject account = signedInAccount("h4");
		openSettings();
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		while (application.getNextStartedService() != null)
			;
		toggle.performClick();
		// The change goes through the account service asynchronously, so the test waits for its
		// success toast before reading state.
		waitFor(() -> "Your profile visibility has enabled!".equals(lastToast()));
		assertTrue(toggle.isActivated());
		assertTrue(TavMobileManager.getCurrentUser().getIsPublic());
		// A fresh sign-in reads the account back from the service, showing that isPublic was
		// stored there and not only on the app's user.
		assertTrue(signIn(account.getString("username"), "secret1").getJSONObject("account").getBoolean("isPublic"));
		// Making the profile visible also starts the beacon monitoring service, and hiding it
		// again stops that service.
		assertEquals(TavMobileBeaconsMonitoringService.class.getName(), application.getNextStartedService().getComponent().getClassName());

		while (application.getNextStoppedService() != null)
			;
		toggle.performClick();
		waitFor(() -> "Your profile visibility has disabled!".equals(lastToast()));
		assertFalse(toggle.isActivated());
		assertFalse(signIn(account.getString("username"), "secret1").getJSONObject("account").getBoolean("isPublic"));
		assertEquals(TavMobileBeaconsMonitoringService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void h5SignInWithUserNameOrEmail() {
		launchWithoutTour();
		openSettings();
		assertEquals("Click to logged in TAV Mobile", ((TextView) view(R.id.personalNameTextView)).getText().toString());
		view(R.id.personalNameTextView).performClick();
		View profile = profileView();
		EditText name = profile.findViewById(R.id.signInUsernameOrEmailAddressEditText);
		EditText password = profile.findViewById(R.id.signInPasswordEditText);
		// With both fields empty, the form puts an error on each field.
		profile.findViewById(R.id.signinButton).performClick();
		// String.valueOf turns a missing error into the text null, so the assertion fails instead
		// of throwing.
		assertEquals("Don't leave it blank!", String.valueOf(name.getError()));
		assertEquals("Don't leave it blank!", String.valueOf(password.getError()));

		name.setText("demo");
		password.setText("wrong-password");
		profile.findViewById(R.id.signinButton).performClick();
		waitFor(() -> "Please check your email address and password and try again!".equals(lastToast()));
		assertNull(TavMobileManager.getCurrentUser());

		// The e-mail address is accepted in the same field as the username.
		name.setText("demo@example.com");
		password.setText("demo1234");
		profile.findViewById(R.id.signinButton).performClick();
		waitFor(() -> ((TextView) view(R.id.personalNameTextView)).getText().toString().equals("demo"));
		User user = TavMobileManager.getCurrentUser();
		assertEquals("demo", user.getUsername());
		// The sign-in loads the user's flight histories and campaigns together with the user; the
		// demo account has both.
		assertFalse(user.getFlightHistories().isEmpty());
		assertFalse(user.getCampaigns().isEmpty());
		// A successful sign-in also removes the profile dialog from the fragment manager.
		assertNull(profileFragment());
	}

	@Test
	public void h6CreateAnAccountRefusesTakenNamesAndShortPasswords() throws Exception {
		launchWithoutTour();
		openSettings();
		view(R.id.personalImageView).performClick();
		View profile = profileView();
		profile.findViewById(R.id.newToTAVMobileLinearLayout).performClick();
		EditText name = profile.findViewById(R.id.profileUsernameEditText);
		EditText email = profile.findViewById(R.id.profileEmailAddressEditText);
		EditText password = profile.findViewById(R.id.profilePasswordEditText);
		View signUp = profile.findViewById(R.id.signupButton);
		signUp.performClick();
		assertEquals("Don't leave it blank!", String.valueOf(name.getError()));
		assertEquals("Don't leave it blank!", String.valueOf(email.getError()));
		assertEquals("Don't leave it blank!", String.valueOf(password.getError()));

		// unique appends nanoTime to the prefix, for example h6u followed by the current
		// nanosecond count, so every run creates a new account.
		String unique = unique("h6");
		name.setText(unique);
		email.setText(unique + "@example.com");
		// Five characters is one short of the six the form requires, so only the password field
		// gets an error.
		password.setText("12345");
		signUp.performClick();
		assertEquals("The password must be at least 6 characters!", String.valueOf(password.getError()));

		// An existing name, and then an existing e-mail address, are each refused by the service
		// with a toast, and no user is signed in after either.
		name.setText("demo");
		password.setText("secret1");
		signUp.performClick();
		waitFor(() -> "This username is already taken!".equals(lastToast()));
		name.setText(unique);
		email.setText("demo@example.com");
		signUp.performClick();
		waitFor(() -> "An account with this e-mail address already exists!".equals(lastToast()));
		assertNull(TavMobileManager.getCurrentUser());

		email.setText(unique + "@example.com");
		signUp.performClick();
		waitFor(() -> ((TextView) view(R.id.personalNameTextView)).getText().toString().equals(unique));
		assertEquals(unique, TavMobileManager.getCurrentUser().getUsername());
		// The new account works on the service with the password given here.
		assertTrue(signIn(unique + "@example.com", "secret1").getBoolean("result"));
	}

	@Test
	public void h7FacebookSignInCreatesThenSignsInTheSameAccount() {
		launchWithoutTour();
		String unique = unique("h7");
		// The token and profile are set statically before the login button is pressed. The name
		// and id that the app shows and stores come from them, as the assertions below show.
		AccessToken.setCurrentAccessToken(new AccessToken("token-" + unique, "fb" + unique));
		Profile.setCurrentProfile(new Profile("fb" + unique, "Face " + unique, unique + "@example.com"));
		openSettings();
		view(R.id.personalNameTextView).performClick();
		profileView().findViewById(R.id.login_button).performClick();
		waitFor(() -> ((TextView) view(R.id.personalNameTextView)).getText().toString().equals("Face " + unique));
		User user = TavMobileManager.getCurrentUser();
		assertTrue(user.getIsFacebookAccount());
		// The picture address carries the Facebook id, which links the account to that id.
		assertTrue(user.getProfilePicture().contains("fb" + unique));

		// a Facebook user's profile shows only the Facebook button; logging out of Facebook there ends the session
		view(R.id.personalNameTextView).performClick();
		View profile = profileView();
		assertEquals(View.GONE, profile.findViewById(R.id.logoutLinearLayout).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.signinButton).getVisibility());
		// Clearing the token while the profile dialog is open is the logout: the app ends the
		// session and shows the logout toast.
		AccessToken.setCurrentAccessToken(null);
		waitFor(() -> TavMobileManager.getCurrentUser() == null && "You have been logged out successfully!".equals(lastToast()));

		// A new token for the same Facebook id. The second login must find the account made
		// earlier, shown by the unchanged user ID.
		AccessToken.setCurrentAccessToken(new AccessToken("token2-" + unique, "fb" + unique));
		idle();
		view(R.id.personalNameTextView).performClick();
		profileView().findViewById(R.id.login_button).performClick();
		waitFor(() -> ((TextView) view(R.id.personalNameTextView)).getText().toString().equals("Face " + unique));
		assertEquals(user.getUserID(), TavMobileManager.getCurrentUser().getUserID());
	}

	@Test
	public void h8UpdateTheProfileAndLogOut() throws Exception {
		launchWithoutTour();
		JSONObject account = signedInAccount("h8");
		String unique = account.getString("username");
		openSettings();
		assertEquals(unique, ((TextView) view(R.id.personalNameTextView)).getText().toString());
		view(R.id.personalNameTextView).performClick();
		View profile = profileView();
		EditText name = profile.findViewById(R.id.signInUsernameOrEmailAddressEditText);
		EditText password = profile.findViewById(R.id.signInPasswordEditText);
		// Signed in, the form is filled with the username, leaves the password blank, and labels
		// the sign-in button Update.
		assertEquals(unique, name.getText().toString());
		assertEquals("", password.getText().toString());
		assertEquals("Update", ((TextView) profile.findViewById(R.id.signinButton)).getText().toString());

		// Both name and password change, and the service then accepts the new pair.
		name.setText(unique + "x");
		password.setText("newsecret");
		profile.findViewById(R.id.signinButton).performClick();
		waitFor(() -> "Your profile has been updated successfully!".equals(lastToast()));
		assertEquals(unique + "x", ((TextView) view(R.id.personalNameTextView)).getText().toString());
		assertTrue(signIn(unique + "x", "newsecret").getBoolean("result"));

		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		// Drains earlier stops, so the stop read after logout is the one the logout makes.
		while (application.getNextStoppedService() != null)
			;
		view(R.id.personalNameTextView).performClick();
		profileView().findViewById(R.id.logoutButton).performClick();
		waitFor(() -> "You have been logged out successfully!".equals(lastToast()));
		assertNull(TavMobileManager.getCurrentUser());
		assertEquals("Click to logged in TAV Mobile", ((TextView) view(R.id.personalNameTextView)).getText().toString());
		assertFalse(view(R.id.showPersonalProfileButton).isActivated());
		// Logout also stops the beacon monitoring service and leaves the visibility toggle off.
		assertEquals(TavMobileBeaconsMonitoringService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
		// the session's token is no longer valid
		assertFalse(post(TavMobileManager.UPDATE_ACCOUNT_URL_CALL, "{\"AccountFields\":{\"accountId\":\"" + account.getInt("accountId")
				+ "\",\"authToken\":\"" + account.getString("authToken") + "\"}}").getBoolean("result"));
	}

	@Test
	public void h9ProfilePictureFromTheCameraOnCreateAndFromTheGalleryOnUpdate() throws Exception {
		MainActivity activity = launchWithoutTour();
		openSettings();
		view(R.id.personalNameTextView).performClick();
		View profile = profileView();
		profile.findViewById(R.id.newToTAVMobileLinearLayout).performClick();
		ImageView preview = profile.findViewById(R.id.addprofilePictureImageView);
		// The preview opens the bottom camera sheet, a support fragment that cameraSheet finds by
		// its tag.
		preview.performClick();
		idle();
		View sheet = cameraSheet().getView();
		sheet.findViewById(R.id.chooseCameraLinearLayout).performClick();
		idle();
		// The camera choice first asks for the camera permission; the test then grants it and
		// answers the activity itself.
		ShadowActivity.PermissionsRequest request = shadowOf((Activity) activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
		// the user allows it: Android answers the activity
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		idle();
		// Once allowed, the activity starts a capture intent whose output URI names a
		// ProfilePicture file.
		Intent camera = shadowOf((Activity) activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(output.toString(), output.getLastPathSegment().startsWith("ProfilePicture"));
		// the camera app writes the photo where it was asked to
		writePhoto(new File(CustomBottomCameraDialog.path), Color.RED);
		// A RESULT_OK answer to the capture intent makes the preview show the photo written at
		// CustomBottomCameraDialog.path.
		shadowOf((Activity) activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		idle();
		assertNotNull(preview.getDrawable());

		String unique = unique("h9");
		((EditText) profile.findViewById(R.id.profileUsernameEditText)).setText(unique);
		((EditText) profile.findViewById(R.id.profileEmailAddressEditText)).setText(unique + "@example.com");
		((EditText) profile.findViewById(R.id.profilePasswordEditText)).setText("secret1");
		profile.findViewById(R.id.signupButton).performClick();
		waitFor(() -> ((TextView) view(R.id.personalNameTextView)).getText().toString().equals(unique));
		String created = TavMobileManager.getCurrentUser().getProfilePicture();
		// On create the stored address ends in v=1, and after the gallery update below it ends in
		// v=2, so each upload raises the version; fetch checks that the picture can be downloaded.
		assertTrue(created, created.endsWith(".jpg?v=1"));
		assertTrue(fetch(created).length > 0);

		view(R.id.personalNameTextView).performClick();
		profile = profileView();
		// On update the picture is changed from the default picture view. The gallery choice
		// starts a chooser that wraps an ACTION_PICK intent.
		profile.findViewById(R.id.defaultprofilePictureImageView).performClick();
		idle();
		cameraSheet().getView().findViewById(R.id.chooseGalleryLinearLayout).performClick();
		idle();
		Intent chooser = shadowOf((Activity) activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		File picked = new File(activity.getExternalFilesDir(null), "picked.jpg");
		writePhoto(picked, Color.BLUE);
		// The picked file comes back as the result's data URI.
		shadowOf((Activity) activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		idle();
		((EditText) profile.findViewById(R.id.signInPasswordEditText)).setText("secret1");
		// The password field is filled just before Update, since the form shows it blank.
		profile.findViewById(R.id.signinButton).performClick();
		waitFor(() -> "Your profile has been updated successfully!".equals(lastToast()));
		String updated = TavMobileManager.getCurrentUser().getProfilePicture();
		assertTrue(updated, updated.endsWith(".jpg?v=2"));
		assertTrue(fetch(updated).length > 0);
	}

	@Test
	public void h10FlightHistoryListDetailAndDelete() throws Exception {
		launchWithoutTour();
		openSettings();
		TabHost tabs = (TabHost) view(R.id.tabHost);
		// Tab 1 holds the flight histories. Signed out, clicking it only toasts, and the host
		// stays on tab 0.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		idle();
		assertEquals("You must logged in TAV Mobile!", lastToast());
		assertEquals(0, tabs.getCurrentTab());

		JSONObject account = signedInAccount("h10");
		openSettings();
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		idle();
		assertEquals("There is no saved flight history with your account.", ((TextView) view(R.id.resultHistoryTextView)).getText().toString());

		// a flight flown with this account, taken from what the server has
		JSONObject flown = signIn("demo", "demo1234").getJSONObject("account").getJSONArray("flightHistories").getJSONObject(0);
		// The entry is made on the server through the flight alert service, copying a flight from
		// the demo account's history.
		addFlightToHistory(account, flown);
		// Switching to tab 0 and back makes the histories tab load again, now that the server
		// holds an entry.
		tabs.setCurrentTab(0);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		ListView list = (ListView) view(R.id.historyResultListView);
		// The list fills asynchronously; exactly one row is expected, the flight just added.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// getView(0, null, list) builds the first row from the adapter the way the list would, so
		// its texts can be read.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains(flown.getString("flightNumber")));

		// The row click opens the detail dialog, found by tag on the activity's fragment manager.
		// The dialog shows the airline code followed by the flight number, and the distance.
		list.performItemClick(row, 0, 0);
		idle();
		FlightHistoryDetailFragment detail = (FlightHistoryDetailFragment) TavMobileManager.getTavMobileActivity().getFragmentManager()
				.findFragmentByTag("Flight History Detail Fragment");
		View dialog = detail.getDialog().getWindow().getDecorView();
		assertTrue(texts(dialog).contains(flown.getString("airlineIata") + " " + flown.getString("flightNumber")));
		assertTrue(texts(dialog).contains(flown.getString("Distance")));
		// Removing the flight closes the dialog, hides the list and shows the empty text again.
		dialog.findViewById(R.id.removeFlightTextView).performClick();
		waitFor(() -> detail.getDialog() == null || !detail.getDialog().isShowing());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("There is no saved flight history with your account.", ((TextView) view(R.id.resultHistoryTextView)).getText().toString());
		// The campaigns call also returns the account with its flight histories, which is how the
		// empty history is checked on the server.
		assertEquals(0, post(TavMobileManager.GET_CAMPAIGNS_URL_CALL, accountFields(account)).getJSONObject("account")
				.getJSONArray("flightHistories").length());
	}

	@Test
	public void h11MyCampaignsInTheAppLanguageWithTheirDialog() throws Exception {
		launchWithoutTour();
		openSettings();
		TabHost tabs = (TabHost) view(R.id.tabHost);
		// Tab 2 holds the campaigns; signed out it is refused the same way as the histories tab.
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		idle();
		assertEquals("You must logged in TAV Mobile!", lastToast());
		assertEquals(0, tabs.getCurrentTab());

		signedInAccount("h11");
		openSettings();
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		ListView list = (ListView) view(R.id.campaignListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Campaign campaign = (Campaign) list.getAdapter().getItem(i);
			// Every campaign comes in the app language, which is English here.
			assertEquals("en", campaign.getLanguageCode());
			titles.add(campaign.getTitle());
		}
		assertTrue(titles.contains("Free coffee before your flight"));
		assertEquals(View.GONE, view(R.id.resultCampaignTextView).getVisibility());

		View row = list.getAdapter().getView(0, null, list);
		// The overlay view takes the row's click. It opens a dialog with the campaign title and an
		// image that loads asynchronously.
		row.findViewById(R.id.overlayView).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(texts(dialog.getWindow().getDecorView()).contains(titles.get(0)));
		ImageView image = dialog.findViewById(R.id.customNotificationImageView);
		waitFor(() -> image.getDrawable() != null);
		View readMore = dialog.findViewById(R.id.dialogButtonReadMoreForNotification);
		assertEquals(View.VISIBLE, readMore.getVisibility());
		long now = SystemClock.uptimeMillis();
		// Read more is triggered here by a single ACTION_UP touch event and not by performClick.
		// It opens the campaign page with ACTION_VIEW.
		readMore.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("http://mobileapp.airportguide.example/campaigns/"));
	}

	@Test
	public void h12RateShareGuideVideoAndTerms() {
		MainActivity activity = launchWithoutTour();
		// the guide video's address comes with the airport's menu
		waitFor(() -> TavMobileManager.getGuideVideo() != null);
		openSettings();
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		// With checkActivities on, starting an activity that nothing can handle throws, so Rate us
		// falls back to its could-not-launch toast. With it off, the market intent is simply
		// recorded.
		application.checkActivities(true);
		view(R.id.rateUsTextView).performClick();
		assertEquals(activity.getString(R.string.couldntlaunchmarket), lastToast());
		application.checkActivities(false);
		view(R.id.rateUsTextView).performClick();
		assertEquals("market://details?id=aero.tav.mobile", application.getNextStartedActivity().getDataString());

		// Share wraps an ACTION_SEND in a chooser. The subject is the app version and the text
		// holds the store address.
		view(R.id.shareUsTextView).performClick();
		Intent chooser = application.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(activity.getString(R.string.appversion), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(String.valueOf(share.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("https://play.google.com/store/apps/details?id=aero.tav.mobile"));

		assertEquals(View.VISIBLE, view(R.id.guideVideoTextView).getVisibility());
		view(R.id.guideVideoTextView).performClick();
		// In English, the guide video opens the English Android phone address from the airport's
		// menu.
		assertEquals(TavMobileManager.getGuideVideo().getVideoUrlForAndroidPhoneEN(), application.getNextStartedActivity().getDataString());

		view(R.id.termofservicesTextView).performClick();
		Intent terms = application.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		// The terms page opens in a browser at the English portal path.
		assertTrue(terms.getDataString().startsWith("http://www.airport-portal.example/mobile/en-EN/"));
	}

	@Test
	public void h12GuideVideoIsOfferedInTurkishOnlyWithItsTurkishAddress() {
		// The language is preset in preferences before launch, so the app starts in Turkish
		// without the switch h1 uses.
		prefs().edit().putString("UDKEY_SELECTED_LANGUAGE", "TR").commit();
		launchWithoutTour();
		waitFor(() -> TavMobileManager.getGuideVideo() != null);
		// the airport's menu names an English film only
		GuideVideo video = TavMobileManager.getGuideVideo();
		// With the Turkish address blanked and the video stored back on the manager, the settings
		// panel hides the guide video entry.
		video.setVideoUrlForAndroidPhoneTR("");
		TavMobileManager.setGuideVideo(video);
		openSettings();
		assertEquals(View.GONE, view(R.id.guideVideoTextView).getVisibility());
	}

	@Test
	public void h13WelcomeFilmTextsAndUserAgreement() throws Exception {
		MainActivity activity = launchWithoutTour();
		// The welcome texts arrive asynchronously, and the help pager is built from them, so the
		// test waits for them.
		waitFor(() -> TavMobileManager.getVideoText() != null);
		openSettings();
		// The allow text opens the help fragment. Its welcome pager has one page per English video
		// text, the first text shown.
		view(R.id.personalAllowTextView).performClick();
		idle();
		HelpFragment help = (HelpFragment) activity.getFragmentManager().findFragmentByTag("Help Fragment");
		View helpView = help.getView();
		android.support.v4.view.ViewPager pager = helpView.findViewById(R.id.welcomePager);
		assertEquals(TavMobileManager.getVideoText().getVideoTextsEN().size(), pager.getAdapter().getCount());
		assertTrue(texts(helpView).contains(TavMobileManager.getVideoText().getVideoTextsEN().get(0)));

		helpView.findViewById(R.id.textAgreement).performClick();
		idle();
		Dialog agreement = ShadowDialog.getLatestDialog();
		// The agreement dialog shows the English privacy title.
		assertTrue(texts(agreement.getWindow().getDecorView()).contains(TavMobileManager.getVideoText().getPrivacyTextEN().getTitle()));
		// handed over as text in its own encoding, not read as an URL
		ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) agreement.findViewById(R.id.detailWebView)).getLastLoadDataWithBaseURL();
		assertEquals(TavMobileManager.getVideoText().getPrivacyTextEN().getDescription(), load.data);
		assertEquals("UTF-8", load.encoding);
		// not signed in: nothing to accept
		assertEquals(View.GONE, agreement.findViewById(R.id.acceptTextView).getVisibility());
		agreement.findViewById(R.id.closeImageView).performClick();

		// After sign-in the same dialog offers I ACCEPT. Accepting records the acceptance on the
		// manager and hides the button with INVISIBLE, which keeps its space.
		signedInAccount("h13");
		helpView.findViewById(R.id.textAgreement).performClick();
		idle();
		agreement = ShadowDialog.getLatestDialog();
		TextView accept = agreement.findViewById(R.id.acceptTextView);
		assertEquals(View.VISIBLE, accept.getVisibility());
		assertEquals("I ACCEPT", accept.getText().toString());
		accept.performClick();
		assertTrue(TavMobileManager.checkAcceptPrivacy());
		assertEquals(View.INVISIBLE, accept.getVisibility());
	}

	/** The settings state is static: the app opened again in the same process builds its tabs on the new screen. */
	@Test
	public void settingsTabsAreBuiltAgainWhenTheAppIsOpenedAgain() {
		launchWithoutTour();
		openSettings();
		// The first screen is finished and a second one launched in the same process, so the
		// static settings state is left over from a finished screen.
		current().finish();
		idle();
		launchWithoutTour();
		openSettings();
		TabHost tabs = (TabHost) view(R.id.tabHost);
		assertNotNull(tabs.getTabWidget());
		// The new screen's tab widget exists and holds exactly the three tabs, Flight Histories
		// among them.
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertTrue(texts(tabs.getTabWidget()).contains("Flight Histories"));
	}

	// ---- helpers ---------------------------------------------------------------------------

	/** Starts the app as a user who has finished the first-run tour. */
	private static MainActivity launchWithoutTour() {
		// The flag is written straight into the app's airport preferences, so the tour is already
		// done when the screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences(TavMobileManager.TAV_MOBILE_AIRPORT_PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(TavMobileManager.UDKEY_INITIALVIEW_KEY, false).commit();
		return launch();
	}

	private static Activity current() {
		// The manager's activity, not the one launch returned, so lookups follow an activity
		// recreated by a language switch.
		return TavMobileManager.getTavMobileActivity();
	}

	private static View view(int id) {
		return current().findViewById(id);
	}

	/** The settings icon of the home screen. */
	private static View openSettings() {
		// Idling lets the click's handlers run, and the assertion fails the test early if the
		// panel did not open.
		view(R.id.settingsImageView).performClick();
		idle();
		View settings = view(R.id.settingsRelativeLayout);
		assertEquals(View.VISIBLE, settings.getVisibility());
		return settings;
	}

	private static MainActivity waitForNewActivity() {
		Activity before = current();
		// Compares by identity with the activity current before, then idles so the new one
		// finishes building its views.
		waitFor(() -> current() != before);
		idle();
		return (MainActivity) current();
	}

	private static ProfileFragment profileFragment() {
		return (ProfileFragment) current().getFragmentManager().findFragmentByTag("Profile Fragment");
	}

	private static View profileView() {
		// Idles first so that the dialog fragment added by the last click is attached and has its
		// view.
		idle();
		return profileFragment().getView();
	}

	private static CustomBottomCameraDialog cameraSheet() {
		return (CustomBottomCameraDialog) ((FragmentActivity) current()).getSupportFragmentManager().findFragmentByTag("Custom Bottom Camera Dialog");
	}

	private static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// A toast with no custom view falls back to its plain text; otherwise the text is read
		// from the custom message view.
		if (toast == null || toast.getView() == null)
			return ShadowToast.getTextOfLatestToast();
		return ((TextView) toast.getView().findViewById(R.id.custommessageTextView)).getText().toString();
	}

	/**
	 * Depth-first: returns the view itself if it matches, otherwise the first match among its
	 * children in order, or null when none matches.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static String unique(String prefix) {
		return prefix + "u" + System.nanoTime();
	}

	private static void writePhoto(File file, int color) throws Exception {
		// A 40 × 30 single-colour JPEG at quality 90 gives a small, decodable picture for the
		// camera and gallery answers.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** An account made on the account service and signed in on this device, as a user who signed in before. */
	private static JSONObject signedInAccount(String prefix) throws Exception {
		String unique = unique(prefix);
		// Fields in the shape the create call takes, nearly all as strings: airport ESB, language
		// en, and the device token from the manager. The password secret1 is the one the tests
		// sign in with later.
		JSONObject fields = new JSONObject().put("authToken", "").put("isFacebookAccount", "false").put("facebookID", "")
				.put("username", unique).put("email", unique + "@example.com").put("password", "secret1").put("isPublic", "false")
				.put("accountId", "0").put("profilePicture", "").put("token", TavMobileManager.getDeviceToken()).put("deviceType", "android")
				.put("airportCode", "ESB").put("languageCode", "en");
		JSONObject account = post(TavMobileManager.CREATE_ACCOUNT_URL_CALL, new JSONObject().put("AccountFields", fields).toString())
				.getJSONObject("account");
		// parseCurrentUser makes the returned account the manager's current user, as if it had
		// signed in before.
		TavMobileManager.parseCurrentUser(account);
		assertNotNull(TavMobileManager.getCurrentUser());
		return account;
	}

	private static JSONObject signIn(String name, String password) throws Exception {
		return post(TavMobileManager.SIGNIN_URL_CALL,
				new JSONObject().put("AccountFields", new JSONObject().put("username", name).put("password", password)).toString());
	}

	private static String accountFields(JSONObject account) throws Exception {
		// accountId and authToken are all an authenticated call needs here; the id is sent as a
		// string.
		return new JSONObject().put("AccountFields",
				new JSONObject().put("accountId", String.valueOf(account.getInt("accountId"))).put("authToken", account.getString("authToken")))
				.toString();
	}

	/** The flight alert service logs a tracked flight into the account's history. */
	private static void addFlightToHistory(JSONObject account, JSONObject flown) throws Exception {
		// History dates come as day first without seconds, and the alert service takes them month
		// first with seconds: day 5 of month 3 at 14:30 is sent with month and day swapped and :00
		// added.
		SimpleDateFormat board = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US), alert = new SimpleDateFormat("MM.dd.yyyy HH:mm:ss", Locale.US);
		// Each call uses a fresh device token. Flight type and leg are reduced to INT or DOM and
		// ARR or DEP by their prefixes.
		JSONObject fields = new JSONObject().put("DeviceTokenStr", unique("device")).put("AccountId", account.getInt("accountId"))
				.put("AfsKey", flown.getString("afsKey")).put("AirlineIataCodeStr", flown.getString("airlineIata"))
				.put("AirlineImage", flown.getString("airlineImage")).put("AirlineName", flown.getString("airlineName"))
				.put("FlightNumberStr", flown.getString("flightNumber")).put("Stad", alert.format(board.parse(flown.getString("stad"))))
				.put("Etad", alert.format(board.parse(flown.getString("etad"))))
				.put("FlightTypeStr", flown.getString("flightType").startsWith("INT") ? "INT" : "DOM")
				.put("FlightLegStr", flown.getString("flightLeg").startsWith("ARR") ? "ARR" : "DEP")
				.put("OriginIata", flown.getString("originIata")).put("OriginStr", flown.getString("originEn"))
				.put("DestinationIata", flown.getString("destinationIata")).put("DestinationStr", flown.getString("destinationEn"))
				.put("AirportCode", flown.getString("airportCode")).put("languageCode", "en");
		// Adding the alert must succeed, since that is what writes the history entry.
		assertTrue(post("http://mobileapp.example/mobilecms/api/FlightAlert/AddFlightAlert", new JSONObject().put("FlightAlert", fields).toString())
				.getBoolean("result"));
		// the alert itself is not wanted, only the history entry it leaves
		post("http://mobileapp.example/tavmobilecms/api/FlightAlert/RemoveFlightAlert", new JSONObject().put("FlightAlert", fields).toString());
	}

	private static JSONObject post(String url, String body) throws Exception {
		// There is no status check here: getInputStream throws on an error status, so a failed
		// call fails the test.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// Writing the body before reading the answer sends the request; the answer is read whole
		// as UTF-8 JSON.
		connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static byte[] fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Anything but 200 fails the test before the body is read.
		assertEquals(200, connection.getResponseCode());
		return connection.getInputStream().readAllBytes();
	}
}
