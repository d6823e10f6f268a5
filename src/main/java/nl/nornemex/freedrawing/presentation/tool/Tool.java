/*
 * Base for drawing tools: turns touches into snapped model points and keeps a per-tool history of
 * placed points beside the model's undo stack. Subclasses call handleTouch from onTouch. It maps
 * the event through canvasView.mapPoints2, filters it with snapDrag, clamps it to the viewport,
 * and snaps it to a nearby line, a line end or the grid. On release it pushes a TouchState copy.
 * The remaining hooks default to no-ops.
 */
package nl.nornemex.freedrawing.presentation.tool;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import nl.nornemex.freedrawing.api.Bounds;
import nl.nornemex.freedrawing.api.Constants;
import nl.nornemex.freedrawing.api.LineEnd;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.presentation.FreeDrawingEditor;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;
import nl.nornemex.geo.GeometryUtils;
import nl.nornemex.geo.ProjectionResult;
import nl.nornemex.geo.UndoHistory;
import nl.nornemex.gomapforms.common.BaseApplication;

public abstract class Tool
{

	public Tool(DrawingEditor model, FreeDrawingView canvasView)
	{
		this.model = model;
		this.canvasView = canvasView;
	}
	
	/**
	 * Damps small drag movements so the point only follows the finger once it
	 * moved far enough; returns true when the point was updated.
	 */
	protected boolean snapDrag(MotionEvent event, PointF point, float snapDistance)
	{
		boolean snapped = false;
		switch (event.getActionMasked())
		{
		// Touch-down is always accepted and becomes both the start and the last point.
		case MotionEvent.ACTION_DOWN:
			state.start.x = point.x;
			state.start.y = point.y;
			state.last.x = point.x;
			state.last.y = point.y;
			state.offset = null;
			snapped = true;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Release reports the last accepted point, not the finger, so a drag that never broke
			// away ends at the touch-down point.
			point.x = state.last.x;
			point.y = state.last.y;
			state.offset = null;
			snapped = true;
			break;

		case MotionEvent.ACTION_MOVE:
			// Until break-away, last equals start, so moves within 1.3 times snapDistance of
			// touch-down are not accepted (13 units for a snap of 10).
			float dev = GeometryUtils.distance(state.last, point);
			if (state.offset != null)
			{
				// After break-away the point follows the finger minus the offset, trailing by 0.2
				// times snapDistance. Example: snap 10, offset (15,0), last (0,0), finger (30,0)
				// gives dx 15 and fr 13/15, so the point becomes (13,0).
				float dx = point.x - (state.last.x + state.offset.x);
				float dy = point.y - (state.last.y + state.offset.y);
				float dev2 = (float) Math.sqrt(dx * dx + dy * dy);
				float fr = (dev2 - snapDistance * 0.2f) / dev2;
				if (dev2 > snapDistance * 0.2f)
				{
					point.x = dx * fr + state.last.x;
					point.y = dy * fr + state.last.y;
					state.last.x = point.x;
					state.last.y = point.y;
					snapped = true;
				}
			}
			else if (dev > 1.3f * snapDistance)
			{
				// The break-away move only fixes the finger-to-start offset; points are accepted
				// from the next move.
				state.offset = new PointF();
				state.offset.x = point.x - state.start.x;
				state.offset.y = point.y - state.start.y;
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_OUTSIDE:
			// NO-OP
		}
		return snapped;
	}

	protected void clampToRect(RectF rect, PointF point)
	{
		if (point.x < rect.left)
			point.x = rect.left;
		if (point.x > rect.right)
			point.x = rect.right;
		if (point.y < rect.top)
			point.y = rect.top;
		if (point.y > rect.bottom)
			point.y = rect.bottom;
	}

	protected boolean snapToLine(PointF point, LineShape line)
	{
		if (line != null)
		{

			ProjectionResult pr = GeometryUtils.projectOntoSegment(point, new PointF(line.getStart().x, line.getStart().y), new PointF(line.getEnd().x, line.getEnd().y));
			// Within twice snapDistance the point moves onto the segment. On a vertical line only
			// y is taken from snapEndpoint, and on a horizontal line only x from snapToGrid, so
			// the point stays on the line.
			if (pr.segmentDistance < 2 * model.getSnapDistance())
			{
				point.x = pr.nearestPoint.x;
				point.y = pr.nearestPoint.y;
				
				if(line.getStart ().x == line.getEnd ().x)
				{
					Point2 p = new Point2(point.x, point.y);
					model.snapEndpoint(p, line);
					point.y= p.y; 
				}
				else if(line.getStart ().y == line.getEnd ().y)
				{
					Point2 p = new Point2 (point.x, point.y);
					model.snapToGrid (p);
					point.x  = p.x;
				}
				
				return true;
			}
		}
		return false;
	}

	protected void showToast(int id)
	{
		Toast.makeText (BaseApplication.getInstance(),BaseApplication.getInstance().getResources().getString(id), Toast.LENGTH_LONG).show ();
	}
	
	/**
	 * Updates the end state from the touch event; returns true when the
	 * event was not taken by the drag snapping.
	 */
	public boolean handleTouch(MotionEvent event, TouchState endState)
	{
		float[] pts = new float[] { event.getX(), event.getY() };
		canvasView.mapPoints2(pts);
		PointF point = new PointF(pts[0],pts[1]);
		if (snapDrag(event, point, model.getSnapDistance()))
		{
			endState.point = point;

			clampToRect(canvasView.getGraphicViewPort(), endState.point);
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			{
				endState.snapped = false;
				endState.mode = LineEnd.None;
				TouchState lastState = (TouchState) this.history.peek();
				// A touch within snapDistance of the last placed point is marked snapped, which
				// subclasses use to reopen that point. Otherwise a line under the touch is looked
				// up and its ends are tried.
				if (lastState != null && GeometryUtils.distance(endState.point, lastState.point) < model.getSnapDistance())
				{
					endState.snapped = true;
				}
				else
				{
					endState.line = (LineShape) model.findShape(new Point2(endState.point.x, endState.point.y), 2, model.getSnapDistance());
					if (endState.line != null)
					{
						endState.mode = LineEnd.OnLine;
						snapToEndpoint(endState);
					}
				}
			}

			// Dragging off a pinned end lets the point slide along the line.
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE && endState.mode == LineEnd.OnPoint)
			{
				endState.mode = LineEnd.OnLine;
			}

			// Leaving the line's snap range drops the line, so the grid snap below applies.
			if (endState.mode == LineEnd.OnLine && !snapToLine(endState.point, endState.line))
			{
				endState.line = null;
				endState.mode = LineEnd.None;
			}

			if (endState.mode == LineEnd.None)
			{
				Point2 p = new Point2(endState.point.x, endState.point.y);
				model.snapToGrid(p);
				endState.point.x = p.x;
				endState.point.y = p.y;
			}
			if (event.getActionMasked() == MotionEvent.ACTION_UP)
			{
				// snapDrag reset the point to the raw last position, so a still-pinned end is
				// re-applied. A line point landing exactly on an end is promoted to OnPoint.
				if (endState.mode == LineEnd.OnPoint)
				{
					snapToEndpoint(endState);
				}
				else if (endState.mode == LineEnd.OnLine)
				{
					if ((endState.point.x == endState.line.getStart().x && endState.point.y == endState.line.getStart().y) || (endState.point.x == endState.line.getEnd().x && endState.point.y == endState.line.getEnd().y))
					{
						endState.mode = LineEnd.OnPoint;
					}
				}

				// A copy is pushed so later edits of endState leave the stored entry unchanged.
				TouchState copy = new TouchState(this, endState);
				this.history.push(copy);
			}

			if (event.getActionMasked() == MotionEvent.ACTION_CANCEL)
			{
			}

			return false;
		}
		return true;
	}

	private void snapToEndpoint(TouchState endState)
	{
		// The start is tried first and wins when both ends are within snapDistance. If neither is,
		// point and mode stay unchanged.
		PointF snapPt = new PointF(endState.line.getStart().x, endState.line.getStart().y);
		if (GeometryUtils.distance(snapPt, endState.point) < model.getSnapDistance())
		{
			endState.mode = LineEnd.OnPoint;
			endState.point.x = snapPt.x;
			endState.point.y = snapPt.y;
		}
		else
		{

			snapPt.x = endState.line.getEnd().x;
			snapPt.y = endState.line.getEnd().y;
			if (GeometryUtils.distance(snapPt, endState.point) < model.getSnapDistance())
			{
				endState.mode = LineEnd.OnPoint;
				endState.point.x = snapPt.x;
				endState.point.y = snapPt.y;
			}
		}
	}

	public abstract boolean onTouch(View v, MotionEvent event);

	public abstract void reset();

	public boolean undo()
	{
		// History and model step back together, and false is always returned.
		history.undo();
		model.undo();
		return false;
	}

	public void redo()
	{
		history.redo();
		model.redo();
	}
	
	public void onFinish()
	{
		// NO-OP
	}

	protected UndoHistory history = new UndoHistory();

	protected Constants model;
	protected FreeDrawingView canvasView;

	private DragState state = new DragState(this);

	/**
	 * Defaults for optional hooks. EditTool overrides every one from here down, while TextTool
	 * overrides only onTextInput.
	 */
	public boolean isEditing()
	{
		return false;
	}

	public void commit()
	{
	}
	
	
	public void onTextInput(String text)
	{
		// NO-OP
	}
	
	public void onAttach(FreeDrawingEditor editor) {
		//NO-OP
	}
	
	public void onItemChosen(Bounds bounds) {
		
	}

	public boolean keepsSelection ()
	{
		return false;
	}

	public boolean showsCursor ()
	{
		return false;
	}

	public boolean hasPendingPoint ()
	{
		return false;
	}
}
