/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker, which is not available
 * from Maven Central. Only the member the app calls is here: send(Map). Hits are kept in memory
 * (the last 100) and not sent anywhere.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private static final int MAX_HITS = 100;

	private final int configResId;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(int configResId) {
		this.configResId = configResId;
	}

	public synchronized void send(Map<String, String> params) {
		if (hits.size() == MAX_HITS)
			hits.remove(0);
		// Hits are stored as given, without the tracker's own fields, such as its tracking id,
		// that Google Analytics adds to each hit.
		hits.add(new HashMap<String, String>(params));
	}
}
