// Stand-in for Firebase's push-message service (com.google.firebase.messaging.FirebaseMessagingService): a Service
// base class. No push server: a message arrives when something starts the service with an intent whose string
// extras are the message data (as the push service would), or calls onMessageReceived itself. Like the real one,
// it hands each message to onMessageReceived off the main thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

	private ExecutorService executor;

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final Map<String, String> data = new HashMap<String, String>();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Every string extra lands in the data map, reserved keys included, whereas Firebase's
			// getData leaves out its own keys such as from and those prefixed google.
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				if (value instanceof String) {
					data.put(key, (String) value);
				}
			}
		}
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					onMessageReceived(new RemoteMessage(data));
				} finally {
					stopSelf(startId);
				}
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (executor != null) {
			executor.shutdown();
		}
		super.onDestroy();
	}
}
