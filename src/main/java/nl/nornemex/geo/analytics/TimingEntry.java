/*
 * Records one timing pending in AnalyticsTracker: its category, action, label and start time in
 * milliseconds from System.currentTimeMillis, all fixed at construction.
 */
package nl.nornemex.geo.analytics;

class TimingEntry {

	private final String category;
	private final String label;
	private final long startTime;
	final String action;
	final AnalyticsTracker owner;
	
	TimingEntry(AnalyticsTracker owner, String category, String action, String label, long startTime) {		
		this.owner = owner;
		this.category = category;
		this.action = action;
		this.label = label;
		this.startTime = startTime;		
	}

	String getCategory() {
		return category;
	}
	
	String getLabel() {
		return label;
	}

	long getStartTime() {
		return startTime;
	}
}
