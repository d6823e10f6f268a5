/*
 * One placed point: its position, whether the touch reopened the previous point, its attachment to
 * a line, and an optional payload. Copying makes a new point but shares line and payload.
 */
package nl.nornemex.freedrawing.presentation.tool;

import android.graphics.PointF;

import nl.nornemex.freedrawing.api.LineEnd;
import nl.nornemex.freedrawing.model.LineShape;

public class TouchState
{
	public PointF point;
	public boolean snapped;
	public LineEnd mode;
	public LineShape line;
	public Object payload;
	
	public TouchState(Tool owner, TouchState state)
	{
		this.owner = owner;
		point = new PointF(state.point.x, state.point.y);
		snapped = state.snapped;
		mode = state.mode;
		line = state.line;
		payload = state.payload;
	}

	public TouchState(Tool owner)
	{
		this.owner = owner;
	}

	final Tool owner;
}
