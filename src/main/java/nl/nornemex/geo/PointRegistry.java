/*
 * Groups PointF instances by exact coordinates and moves each group onto a position derived from
 * dimension labels. register and applyDrawElement add points and values to entries; applySnapping
 * must run afterwards, and it overwrites the coordinates of every registered PointF in place.
 */
package nl.nornemex.geo;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.db.types.MeasurementDirection;
import nl.nornemex.draw.figures.Dimension;

public class PointRegistry {

	public List<PointEntry> entries;

	public PointRegistry() {
		this.entries = new ArrayList<>();
	}
	
	public PointEntry getOrCreate(PointF p) {
		PointEntry entry = find(p);
		if (entry == null) {
			entry = new PointEntry(this);
			// The key is a copy, so snapping the registered points later does not change what find
			// matches.
			entry.point = new PointF(p.x, p.y);
			this.entries.add(entry);
		}		
		return entry;
	}
	
	public PointEntry find(PointF p) {
		for(PointEntry entry : this.entries) {
			// Matching uses exact float equality, so points differing by rounding get separate
			// entries.
			if ((entry.point.x == p.x) && (entry.point.y == p.y)) {
				return entry;
			}
		}		
		return null;
	}
	
	public void register(PointF p) {
		PointEntry entry = getOrCreate(p);
		entry.points.add(p);
	}
	
	public void applyDrawElement(Dimension dimension) {
		PointEntry entry = getOrCreate(dimension.getStart());
		entry.points.add(dimension.getStart());
		Float value = null;
		try {
			// A label that is not a number leaves value null, which clears that axis and blocks
			// snapping until another dimension sets it.
			value = Float.parseFloat(dimension.getDisplayLabel());
		} catch (NumberFormatException ex) {
			// ignore 
		}
		if (dimension.getOrientation() == MeasurementDirection.Parallel) {
			entry.xValue = value;
		} else {
			entry.yValue = value;
		}
		// Because values start at 0f, a first Parallel dimension labelled 2.5 snaps using (2.5, 0)
		// mapped through the anchor's point list.
		if ((entry.xValue != null) && (entry.yValue != null)) {
			PointF p = new PointF(entry.xValue.floatValue(), entry.yValue.floatValue());			
			entry.snapped = dimension.getAnchor().getPointList().mapToWorld(p);
		}
	}
	
	public void applySnapping() {
		for(PointEntry entry : this.entries) {
			if (entry.snapped != null) {
				for(PointF point: entry.points) {
					point.x = entry.snapped.x;
					point.y = entry.snapped.y;
				}
			}
		}		
	}
}
