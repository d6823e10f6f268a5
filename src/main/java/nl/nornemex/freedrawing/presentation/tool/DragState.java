/*
 * Drag record for Tool.snapDrag: touch-down point, last accepted point, and break-away offset.
 */
package nl.nornemex.freedrawing.presentation.tool;

import android.graphics.PointF;

public class DragState {
	public DragState (Tool owner) {
		this.owner = owner;
		start = new PointF ();
		last = new PointF();
	}

	final Tool owner;
	PointF start;
	PointF last;
	PointF offset;
}
