/*
 * Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics, which is not
 * available from Maven Central. Only the members the app calls are here: getInstance(Context) and
 * newTracker(int configResId). The trackers it gives send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		return instance;
	}

	/** A tracker for the given tracker configuration resource (an xml resource id). */
	public Tracker newTracker(int configResId) {
		// The resource is never read here, unlike Google Analytics, which loads the tracker's
		// settings, such as its tracking id, from it.
		return new Tracker(configResId);
	}
}
