/*
 * Holds one distinct coordinate tracked by PointRegistry: its key point, every PointF registered
 * at it, the dimension values read for it, and the snapped position those values produce.
 */
package nl.nornemex.geo;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class PointEntry {
	public PointF point;
	public PointF snapped;
	public Float xValue;
	public Float yValue;
	public List<PointF> points;

	final PointRegistry registry;
	 
	public PointEntry(PointRegistry registry) {
		this.registry = registry;
		// Both values start at 0f rather than null, so one applied dimension is enough to make
		// both non-null.
		this.xValue = 0f;
		this.yValue = 0f;
		this.points = new ArrayList<>();
	}
}
