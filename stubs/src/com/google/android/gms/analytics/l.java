/*
 * Stand-in for Google Analytics' event hit builder (HitBuilders.EventBuilder, seen in the app as
 * com.google.android.gms.analytics.l), which is not available from Maven Central. Only the members
 * the app calls are here: a(String) category, b(String) action, c(String) label, a(long) value and
 * a() that builds the hit as a parameter map, with Google Analytics' parameter names.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class l {

	private final Map<String, String> params = new HashMap<String, String>();

	public l() {
		params.put("&t", "event");
	}

	/** Event category. */
	public l a(String category) {
		params.put("&ec", category);
		return this;
	}

	/** Event action. */
	public l b(String action) {
		params.put("&ea", action);
		return this;
	}

	/** Event label. */
	public l c(String label) {
		params.put("&el", label);
		return this;
	}

	/** Event value. */
	public l a(long value) {
		params.put("&ev", Long.toString(value));
		return this;
	}

	/** Builds the hit. */
	public Map<String, String> a() {
		return new HashMap<String, String>(params);
	}
}
