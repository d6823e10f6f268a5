/*
 * Per-tool touch state for AbstractTool.handleTouch; dragOffset stays null until a drag begins.
 */
package nl.nornemex.draw.tools;

import android.graphics.PointF;

public class DragState {
	public DragState(AbstractTool tool) {
		this.tool = tool;
		downPoint = new PointF();
		lastPoint = new PointF();
	}
	final AbstractTool tool;
	PointF downPoint;
	PointF lastPoint;
	PointF dragOffset;
}
