// Stand-in for the wireless link between the phone and a paired smartwatch (the watch is a device that is
// not here); it stands where a watch SDK's peer search, service connection and socket would be. A watch
// exists only after pairWatch; the app can then find it, connect to it, send it text messages and close
// the connection. Each watch keeps every message it has received, in order. Callbacks run at once on the
// caller's thread. Nothing goes over a network.
package watchlink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WatchLink {

	public interface Listener {
		void onPeersFound(List<Watch> watches);

		void onConnected(Watch watch);

		void onConnectionLost(Watch watch);
	}

	public static class Watch {
		private final String name;
		private final List<String> receivedMessages = new ArrayList<String>();
		private Listener connection;

		private Watch(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public synchronized List<String> getReceivedMessages() {
			return Collections.unmodifiableList(new ArrayList<String>(receivedMessages));
		}

		public synchronized boolean isConnected() {
			return connection != null;
		}

		/**
		 * The watch goes out of range or is switched off: the connected app is told.
		 */
		public void disconnect() {
			Listener lost;
			synchronized (this) {
				lost = connection;
				connection = null;
			}
			if (lost != null) {
				lost.onConnectionLost(this);
			}
		}
	}

	private static final List<Watch> pairedWatches = new ArrayList<Watch>();

	public static synchronized Watch pairWatch(String name) {
		Watch watch = new Watch(name);
		pairedWatches.add(watch);
		return watch;
	}

	public static synchronized void unpairAll() {
		for (Watch watch : pairedWatches) {
			watch.disconnect();
		}
		pairedWatches.clear();
	}

	public static void findPeers(Listener listener) {
		List<Watch> found;
		synchronized (WatchLink.class) {
			found = new ArrayList<Watch>(pairedWatches);
		}
		listener.onPeersFound(found);
	}

	public static void connect(Watch watch, Listener listener) {
		synchronized (WatchLink.class) {
			if (!pairedWatches.contains(watch)) {
				return;
			}
		}
		synchronized (watch) {
			watch.connection = listener;
		}
		listener.onConnected(watch);
	}

	/**
	 * Returns false when the watch is not connected; the message is then not received.
	 */
	public static boolean send(Watch watch, String message) {
		synchronized (watch) {
			if (watch.connection == null) {
				return false;
			}
			watch.receivedMessages.add(message);
			return true;
		}
	}

	public static void close(Watch watch) {
		synchronized (watch) {
			watch.connection = null;
		}
	}
}
