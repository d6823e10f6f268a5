/*
 * Enumerates tracked sketch actions; each constant's label is sent as the analytics label, and the
 * constant itself keys the active timings in AnalyticsManager.
 */
package nl.nornemex.geo.analytics;

public enum TrackingEvent {
	MEASUREMENT_SKETCH_OPEN("Measurement_Sketch - Open"),
	MEASUREMENT_SKETCH_CLOSE("Measurement_Sketch - Close"),
	MEASUREMENT_SKETCH_MEASURE("Measurement_Sketch - Measure"),
	MEASUREMENT_SKETCH_DETERMINED("Measurement_Sketch - Determined"),
	MEASUREMENT_SKETCH_DRAW("Measurement_Sketch - Draw"),
	DISCIPLINE_SKETCH_OPEN("Discipline_Sketch - Open"),
	DISCIPLINE_SKETCH_CLOSE("Discipline_Sketch - Close"),
	DISCIPLINE_SKETCH_DETERMINED("Discipline_Sketch - Determined");
	
	/**
	 * The label format is "sketch type - action", using the literal strings shown above.
	 */
	private String label;

	private TrackingEvent(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
	
}
