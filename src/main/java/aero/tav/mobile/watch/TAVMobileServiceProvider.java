/*
 * Activities bind to the service and get it through LocalBinder. sendData either sends at once
 * over connectedWatch, or stores pendingData and starts findPeers. The listener then connects to
 * the first watch found and flushes pendingData in onConnected. isConnectedWear is static so other
 * code can read the state without binding.
 */
package aero.tav.mobile.watch;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

import watchlink.WatchLink;

/**
 * Bound service in the app's process that keeps the connection to the paired watch and sends it
 * the followed flight as "#ADDFLIGHT#..." or "#REMOVEFLIGHT#". A message sent while no watch is
 * connected is kept and sent as soon as a connection is made; only the latest one is kept, since
 * each message carries the whole state.
 */
public class TAVMobileServiceProvider extends Service {

	public static boolean isConnectedWear = false;

	private final IBinder mBinder = new LocalBinder();
	private WatchLink.Watch connectedWatch;
	private String pendingData;

	public class LocalBinder extends Binder {
		public TAVMobileServiceProvider getService() {
			return TAVMobileServiceProvider.this;
		}
	}

	private final WatchLink.Listener watchListener = new WatchLink.Listener() {

		@Override
		public void onPeersFound(List<WatchLink.Watch> watches) {
			// Only the first watch in the list is tried, and only while none is connected, so
			// repeated peer results do not open a second link.
			if (connectedWatch == null && watches.size() > 0) {
				WatchLink.connect(watches.get(0), this);
			}
		}

		@Override
		public void onConnected(WatchLink.Watch watch) {
			connectedWatch = watch;
			isConnectedWear = true;
			if (pendingData != null) {
				String data = pendingData;
				pendingData = null;
				WatchLink.send(watch, data);
			}
		}

		@Override
		public void onConnectionLost(WatchLink.Watch watch) {
			// A lost link to any other watch is ignored.
			if (watch == connectedWatch) {
				connectedWatch = null;
				isConnectedWear = false;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void findPeers() {
		if (connectedWatch == null) {
			WatchLink.findPeers(watchListener);
		}
	}

	public void sendData(String data) {
		if (connectedWatch != null) {
			if (WatchLink.send(connectedWatch, data)) {
				return;
			}
			// A failed send drops the link, so the message falls through: it is kept, and a new
			// peer search starts.
			connectedWatch = null;
			isConnectedWear = false;
		}
		pendingData = data;
		findPeers();
	}

	public void closeConnection() {
		if (connectedWatch != null) {
			WatchLink.close(connectedWatch);
			connectedWatch = null;
		}
		// The flag is cleared even when no watch was connected, and pendingData is left in place
		// for a later connection.
		isConnectedWear = false;
	}

	@Override
	public void onDestroy() {
		closeConnection();
		super.onDestroy();
	}
}
