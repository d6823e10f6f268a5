/*
 * Wraps a Google Analytics Tracker built from the global_tracker resource and sends event and
 * timing hits through chains of l calls. startTiming records a TimingEntry under a key derived
 * from category, action and label and returns that key; stopTiming computes the elapsed whole
 * seconds, sends the hit and drops the entry.
 */
package nl.nornemex.geo.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.l;

import java.util.HashMap;
import java.util.Map;

import nl.nornemex.gomapforms.R;

public class AnalyticsTracker {

	private Tracker tracker;
    private final Map pendingTimings = new HashMap();

	public AnalyticsTracker(Context context) {
		tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
	}

	long startTiming(String category, String action, String label) {
		// Equal category, action and label yield the same key, so a second start replaces the
		// pending entry of the first.
		long timingId = timingKey(category, action, label);
		pendingTimings.put(timingId, new TimingEntry(this, category, action, label, System.currentTimeMillis()));
		return timingId;
	}
	
	void stopTiming(long timingId) {
		// Unknown ids, including ones already stopped, are ignored.
		if  (pendingTimings.containsKey(timingId)) {
			TimingEntry entry = (TimingEntry)pendingTimings.get(timingId);
			int timingValue = this.elapsedSeconds(entry.getStartTime(), System.currentTimeMillis());
			l build = new l()
		         .a(entry.getCategory())
		         .b(entry.action)
		         .c(entry.getLabel())
		         .a(timingValue);
			tracker.send(build.a());
			pendingTimings.remove(timingId);
		}
	}

	void sendEvent(String category, String action, String label) {
		l build = new l()
	            .a(category)
	            .b(action)
	            .c(label);
	    tracker.send(build.a());
	}
	
	/**
	 * Combines string hashes with multiplier 31, skipping empty parts. Example: category "a" (97),
	 * action "b" (98), empty label gives 97*31+98=3105.
	 */
	private long timingKey(String category, String action, String label) {
		long result = 0;
		if (!TextUtils.isEmpty(category)) {
			result = category.hashCode();
		}
		if (!TextUtils.isEmpty(action)) {
			result = result * 31 + action.hashCode();
		}
		if (!TextUtils.isEmpty(label)) {
			result = result * 31 + label.hashCode();
		}
		return result;		
	}
	
	private int elapsedSeconds(long startTime, long endTime) {
		// Integer division truncates, so 1999 ms counts as 1 second.
		return (int) ((endTime - startTime) / 1000);
	}
}
