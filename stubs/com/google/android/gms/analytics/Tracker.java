// Stand-in for a Google Analytics tracker (com.google.android.gms.analytics.Tracker): each hit is merged with the
// tracker's own values (tracking id, screen name) and kept in getHits(), not sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final Map<String, String> values = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		values.put("&tid", trackingId);
	}

	public synchronized void setScreenName(String screenName) {
		values.put("&cd", screenName);
	}

	/**
	 * Keeps the merged hit in memory, where the library sends it to Google Analytics.
	 */
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(values);
		hit.putAll(params);
		hits.add(Collections.unmodifiableMap(hit));
	}

	public synchronized List<Map<String, String>> getHits() {
		return new ArrayList<Map<String, String>>(hits);
	}
}
