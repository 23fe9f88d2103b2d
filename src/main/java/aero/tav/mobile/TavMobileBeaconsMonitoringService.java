/*
 * Runs a foreground Bluetooth LE scan, filtered to iBeacon frames, and turns each result into
 * TavMobileManager calls. Control enters through onStartCommand, which posts the ongoing
 * notification, refreshes the advertisements while the app is open and starts the scan. Every scan
 * callback goes through onBeaconFound, which decodes the frame, restarts the region-exit timer and
 * matches the beacon against the stored advertisements. isInRegion and regionExitRunnable are
 * shared by onBeaconFound, the timer and onDestroy; onDestroy stops the scan and reports OUT if
 * the device is still inside. A non-null bluetoothLeScanner marks a running scan, so repeated
 * start commands never start a second one.
 */
package aero.tav.mobile;

import aero.tav.mobile.enums.BeaconCampaignType;
import aero.tav.mobile.enums.RegionStateType;
import aero.tav.mobile.models.Advertisement;
import aero.tav.mobile.models.BeaconCampaign;
import aero.tav.mobile.models.User;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Scans for iBeacons while campaigns are on or the profile is public, as a foreground service.
 * Every sighting is recorded in TavMobileManager. A public profile's arrival in and departure from
 * the beacons' region is reported to the server; the region is left when no beacon has been seen
 * for REGION_EXIT_DELAY. With campaigns on, a stored advertisement whose beacon (UUID, major,
 * minor) is seen within its distance and dates is notified once; a tap opens it in MainActivity.
 * Seen again in a later session, an advertisement that has a link is notified once per session as
 * a beacon campaign that opens the link.
 */
public class TavMobileBeaconsMonitoringService extends Service {

	/**
	 * Manufacturer ID under which iBeacon frames carry their data; it is used both in the scan
	 * filter and to read the data back in onBeaconFound.
	 */
	private static final int APPLE_COMPANY_ID = 0x004C;
	/**
	 * These are the first two bytes of every iBeacon payload: the frame type, then the length of
	 * what follows (0x15 = 21 = 16 + 2 + 2 + 1).
	 */
	private static final byte IBEACON_TYPE = 0x02;
	private static final byte IBEACON_LENGTH = 0x15;
	private static final String CHANNEL_ID = "tavmobile_beacon_channel";
	private static final int FOREGROUND_NOTIFICATION_ID = 0x7A5B;
	/**
	 * After 30 s with no sighting of any beacon, the stay in the region ends; every sighting
	 * pushes this deadline back.
	 */
	private static final long REGION_EXIT_DELAY = 30000;
	private static final String ADVERTISEMENT_DATE_FORMAT = "dd.MM.yyyy";
	/**
	 * Added to the parsed end date so that the last day counts in full.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

	private Handler handler;
	private BluetoothLeScanner bluetoothLeScanner;
	/**
	 * True from the first sighting until the exit timer or onDestroy reports OUT, so IN and OUT
	 * reports always alternate.
	 */
	private boolean isInRegion = false;

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			onBeaconFound(result);
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			for (ScanResult result : results) {
				onBeaconFound(result);
			}
		}
	};

	private final Runnable regionExitRunnable = new Runnable() {
		@Override
		public void run() {
			isInRegion = false;
			reportRegionState(RegionStateType.OUT);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service runs only through start commands.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
		// Started again by the system after the process was gone, before any activity ran
		if (TavMobileManager.getTavMobileApplication() == null) {
			TavMobileManager.setTavMobileApplication((TavMobileApplication) getApplication());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Required within seconds of startForegroundService
		startForeground(FOREGROUND_NOTIFICATION_ID, buildForegroundNotification());

		// The stored advertisements are refreshed for the selected airport while the app is open
		if (TavMobileManager.checkIsAdvertisementActive() && TavMobileManager.getTavMobileActivity() != null) {
			MainActivity.getActiveAdvertisements();
		}
		startScan();
		// START_STICKY asks the system to recreate the service after its process is killed, which
		// is the case onCreate prepares for; the intent passed then may be null, and this method
		// never reads it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopScan();
		// The pending exit is cancelled first, so OUT is reported once here and not again later
		// when the timer fires.
		handler.removeCallbacks(regionExitRunnable);
		if (isInRegion) {
			isInRegion = false;
			reportRegionState(RegionStateType.OUT);
		}
		super.onDestroy();
	}

	private void startScan() {
		// A stored scanner means a scan is already running; starting again would register the same
		// callback a second time.
		if (bluetoothLeScanner != null) {
			return;
		}
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
		// No scanner while Bluetooth is off
		BluetoothLeScanner scanner = bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;
		if (scanner == null) {
			return;
		}

		// The mask 0xFF 0xFF compares the first two manufacturer-data bytes exactly, so only
		// frames starting 0x02 0x15 reach the callback; the rest of the frame is not checked here.
		ScanFilter iBeaconFilter = new ScanFilter.Builder()
				.setManufacturerData(APPLE_COMPANY_ID, new byte[] { IBEACON_TYPE, IBEACON_LENGTH },
						new byte[] { (byte) 0xFF, (byte) 0xFF })
				.build();
		// Low-power mode scans with gaps and trades latency for battery, so sightings can arrive
		// seconds apart.
		ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
		try {
			scanner.startScan(Collections.singletonList(iBeaconFilter), scanSettings, scanCallback);
			// Stored only after startScan succeeds, so a denied permission leaves the field null
			// and the next start command tries again.
			bluetoothLeScanner = scanner;
		} catch (SecurityException e) {
			// The Bluetooth scan permission has not been granted
			e.printStackTrace();
		}
	}

	private void stopScan() {
		if (bluetoothLeScanner != null) {
			try {
				bluetoothLeScanner.stopScan(scanCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when stopScan threw, so a later startScan fetches a fresh scanner.
			bluetoothLeScanner = null;
		}
	}

	/**
	 * iBeacon frame in the Apple manufacturer data: 0x02 0x15, UUID (16 bytes), major (2), minor
	 * (2), measured power at one metre (1, signed).
	 */
	private void onBeaconFound(ScanResult result) {
		ScanRecord scanRecord = result.getScanRecord();
		if (scanRecord == null) {
			return;
		}
		byte[] data = scanRecord.getManufacturerSpecificData(APPLE_COMPANY_ID);
		// 23 bytes are 2 header + 16 UUID + 2 major + 2 minor + 1 power; a shorter payload would
		// make the reads below run past the end of the array.
		if (data == null || data.length < 23 || data[0] != IBEACON_TYPE || data[1] != IBEACON_LENGTH) {
			return;
		}
		// Wraps bytes 2 to 21. ByteBuffer's default big-endian order matches the frame, so the two
		// longs are the UUID's high and low halves and the two shorts give major and minor.
		ByteBuffer buffer = ByteBuffer.wrap(data, 2, 20);
		String uuid = new UUID(buffer.getLong(), buffer.getLong()).toString().toUpperCase(Locale.US);
		// The & 0xFFFF mask maps the signed short to 0..65535; for example, bytes 0xFF 0xFE give
		// 65534 rather than -2.
		int major = buffer.getShort() & 0xFFFF;
		int minor = buffer.getShort() & 0xFFFF;
		// Java bytes are signed, so a stored 0xC5 reads as -59, the expected dBm.
		int measuredPower = data[22];
		// Log-distance estimate in metres, 10^((power - rssi) / 20). For example, power -59 and
		// rssi -79 give 10^(20/20) = 10 m, and an rssi equal to the power gives 1 m.
		double distance = Math.pow(10d, (measuredPower - result.getRssi()) / 20d);

		TavMobileManager.setIBeaconByUDID(uuid, major, minor, result.getDevice().getAddress(),
				scanRecord.getDeviceName());

		// Any beacon sighting moves the exit deadline to 30 s from now.
		handler.removeCallbacks(regionExitRunnable);
		handler.postDelayed(regionExitRunnable, REGION_EXIT_DELAY);
		if (!isInRegion) {
			isInRegion = true;
			// IN is reported only on the first sighting after leaving the region, not on every
			// scan result.
			reportRegionState(RegionStateType.IN);
		}

		if (TavMobileManager.checkIsAdvertisementActive()) {
			checkAdvertisements(uuid, major, minor, distance);
		}
	}

	private void reportRegionState(RegionStateType regionStateType) {
		User user = TavMobileManager.getCurrentUser();
		// Only a signed-in user with a public profile is reported, yet isInRegion changes either
		// way. A profile made public while inside therefore sends OUT on leaving but no IN until
		// the next arrival.
		if (user != null && user.getIsPublic()) {
			MainActivity.changeRegionState(regionStateType);
		}
	}

	private void checkAdvertisements(String uuid, int major, int minor, double distance) {
		ArrayList<Advertisement> advertisements = TavMobileManager.getAdvertisement();
		if (advertisements == null) {
			return;
		}
		for (Advertisement advertisement : advertisements) {
			// Major and minor are compared as decimal strings, so major 7 matches "7" but not
			// "07". The UUID comparison ignores case because the decoded UUID is upper case.
			if (uuid.equalsIgnoreCase(advertisement.getUUID())
					&& String.valueOf(major).equals(advertisement.getMajor())
					&& String.valueOf(minor).equals(advertisement.getMinor())
					&& distance <= advertisement.getDistance() && isRunningNow(advertisement)) {
				int advertisementID = advertisement.getBeaconAdvertisementId();
				// The first qualifying sighting shows the advertisement itself and records its ID
				// in TavMobileManager, so later sightings fall through to the link branch.
				if (!TavMobileManager.isAdvertisementDisplayBefore(advertisementID)) {
					TavMobileManager.setDisplayedAdvertisement(advertisementID);
					notifyAdvertisement(advertisement);
				} else if (advertisement.getAdvertisementLink() != null
						&& advertisement.getAdvertisementLink().length() > 4
						&& !TavMobileManager.checkBeaconCampaignExists(advertisementID)) {
					notifyBeaconCampaign(advertisement);
				}
			}
		}
	}

	/**
	 * The dates are days: the advertisement runs from the start of its first day to the end of its
	 * last. Dates the server sends in another format do not limit the advertisement.
	 */
	private static boolean isRunningNow(Advertisement advertisement) {
		Date now = new Date();
		Date startDate = parseDate(advertisement.getStartDate());
		Date endDate = parseDate(advertisement.getEndDate());
		// A parsed date is midnight at the start of that day in the default time zone. Adding
		// ONE_DAY keeps the advertisement running until the midnight that ends its end date, and a
		// null or unparsable bound leaves that side open.
		return (startDate == null || !now.before(startDate)) && (endDate == null || now.getTime() < endDate.getTime() + ONE_DAY);
	}

	private static Date parseDate(String date) {
		if (date == null) {
			return null;
		}
		try {
			// A new SimpleDateFormat on each call, so no formatter instance is shared between
			// threads.
			return new SimpleDateFormat(ADVERTISEMENT_DATE_FORMAT, Locale.US).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	private void notifyAdvertisement(Advertisement advertisement) {
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK lets an activity start from outside an activity context, and CLEAR_TOP reuses a
		// MainActivity already in the task instead of stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("campaign", true);
		intent.putExtra("advertisementID", advertisement.getBeaconAdvertisementId());
		// The request code and the notification ID are both the advertisement ID, so each
		// advertisement keeps its own PendingIntent. With a shared code, FLAG_UPDATE_CURRENT would
		// overwrite the extras of earlier notifications.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, advertisement.getBeaconAdvertisementId(),
				intent, pendingIntentFlags());

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getChannelId())
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(advertisement.getTitle())
				.setContentText(advertisement.getSubtitle())
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(advertisement.getBeaconAdvertisementId(), builder.build());
	}

	private void notifyBeaconCampaign(Advertisement advertisement) {
		BeaconCampaign beaconCampaign = new BeaconCampaign();
		beaconCampaign.setCampaignId(advertisement.getBeaconAdvertisementId());
		beaconCampaign.setCampaingName(advertisement.getTitle());
		beaconCampaign.setCampaingUrl(advertisement.getAdvertisementLink());
		beaconCampaign.setBeaconCampaignType(BeaconCampaignType.URL);

		// The manager's list is read, extended and stored again; a null list starts out empty.
		ArrayList<BeaconCampaign> beaconCampaigns = TavMobileManager.getBeaconCampaigns();
		if (beaconCampaigns == null) {
			beaconCampaigns = new ArrayList<BeaconCampaign>();
		}
		beaconCampaigns.add(beaconCampaign);
		TavMobileManager.setBeaconCampaigns(beaconCampaigns);

		// An empty or null subtitle falls back to the title as the notification text.
		String message = advertisement.getSubtitle() != null && advertisement.getSubtitle().length() > 0
				? advertisement.getSubtitle() : advertisement.getTitle();
		TavMobileManager.generateNotification(this, advertisement.getTitle(), message, true,
				advertisement.getAdvertisementLink());
	}

	private Notification buildForegroundNotification() {
		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, pendingIntentFlags());
		return new NotificationCompat.Builder(this, getChannelId())
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(TavMobileManager.getApplicationLanguage().equals("TR")
						? "Yakınınızdaki kampanyalar aranıyor" : "Looking for campaigns nearby")
				.setOngoing(true)
				.setContentIntent(pendingIntent)
				.build();
	}

	/**
	 * Channels exist only from API 26; creating an existing one again changes nothing.
	 */
	private String getChannelId() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
		return CHANNEL_ID;
	}

	private static int pendingIntentFlags() {
		// FLAG_IMMUTABLE exists from API 23 and must be set from API 31; FLAG_UPDATE_CURRENT
		// replaces the extras of a PendingIntent already held for the same request code.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
				: PendingIntent.FLAG_UPDATE_CURRENT;
	}
}
