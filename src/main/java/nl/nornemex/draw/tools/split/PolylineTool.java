/*
 * Splits an existing polyline at a touched spot and draws a new line out from it. Before dragging
 * starts, down and move events snap the touch to the nearest polyline segment and remember that
 * line, its segment index and the snapped point. A later up with a start point switches to the
 * dragging phase. There the first down creates a PolylineAction, later downs add points to its
 * main line through PointInsertAction, and moves drag the newest point.
 */
package nl.nornemex.draw.tools.split;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;

import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.history.HistoryManager;
import nl.nornemex.draw.history.Undoable;
import nl.nornemex.draw.tools.AbstractTool;
import nl.nornemex.draw.tools.overlay.RotationHandle;
import nl.nornemex.draw.tools.stroke.PointInsertAction;
import nl.nornemex.draw.tools.stroke.StrokeGroupAction;
import nl.nornemex.map.MapView;

public class PolylineTool extends AbstractTool {

	/**
	 * Placed at the touch point with the tolerance as its radius, so it works as the on-screen
	 * cursor.
	 */
	private RotationHandle handler = new RotationHandle(this);

	private float tolerance;

	/**
	 * False while snapping to a source line; set true on an up event once a start point exists,
	 * and never reset in this class.
	 */
	private boolean dragging;
	private PolylineAction splitAction;
	private PolylineShape sourceLine;
	private PointF startPoint;
	private PointF lastPoint;
	private int splitIndex;
	private StrokeGroupAction strokeAction;
	private PointInsertAction insertAction;

	public PolylineTool(Context context, MapView mapView, DrawEditor drawEditor) {
		super(context, mapView, drawEditor);

		addShape(handler);

		tolerance = getSelectionRadius();
	}

	@Override
	public boolean handleTouch(MotionEvent event) {

		if (mapView != null) {
			editor.finishEditing();
		}

		float x = event.getX();
		float y = event.getY();

		ArrayList<PointF> points = new ArrayList<PointF>();
		points.add(new PointF(x, y));

		mapView.transformList(points);

		drawing.getDrawing().beginBatch();

		final PointF pt = new PointF(points.get(0).x, points.get(0).y);

		if (!dragging) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// snap the touch to the nearest polyline segment
				drawing.getDrawing().findNearestSegment(pt, false);

				PolylineShape hit = drawing.getDrawing().getHitPolyline();
				if (hit != null) {
					sourceLine = drawing.getDrawing().getHitPolyline();
					// When nothing is hit, the source line and index keep their earlier values,
					// while startPoint is still taken from getHitPoint.
					splitIndex = drawing.getDrawing().getHitSegmentIndex();
				}

				points.set(0, drawing.getDrawing().getHitPoint());
				startPoint = drawing.getDrawing().getHitPoint();
				moveTo(startPoint);

				break;
			case MotionEvent.ACTION_UP:
				if (startPoint != null) {
					// Marked applied but not pushed to history; its applied state is what lets the
					// next down in the dragging phase create the split.
					strokeAction = new StrokeGroupAction();
					strokeAction.markApplied();
					dragging = true;

				}
				break;
			}
		} else {
			// When the three-argument handleTouch returns false, the event ends with no edit.
			if (!handleTouch(event, pt, tolerance)) {
				drawing.getDrawing().endBatch();
				return true;
			} else {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					moveTo(pt);
					
					if (strokeAction != null && strokeAction.isApplied()) {

						if (splitAction != null && splitAction.isApplied()) {
							insertAction = new PointInsertAction(
									splitAction.getMainLine(), new PointF(
											pt.x, pt.y));
							insertAction.markApplied();

							HistoryManager.getInstance().push(insertAction);
						} else {

							// The first down after snapping splits the source: startPoint becomes
							// the split point and this touch becomes the main line's end point.
							lastPoint = new PointF(pt.x, pt.y);
							splitAction = new PolylineAction(drawing.getDrawing(),
									sourceLine, splitIndex, startPoint,
									lastPoint);
							splitAction.markApplied();

							HistoryManager.getInstance().push(splitAction);
						}
					} else {

						// Reached when the group action is missing or no longer applied; a new
						// group is pushed and the start point restarts at this touch.
						strokeAction = new StrokeGroupAction();
						strokeAction.markApplied();

						startPoint = new PointF(pt.x, pt.y);

						HistoryManager.getInstance().push(strokeAction);
					}

					break;
				case MotionEvent.ACTION_MOVE:
					if (splitAction != null && splitAction.isApplied()) {
						// Right after the split the main line holds two points, so last is 1 and
						// the end point follows the finger; after inserts it is the newest point.
						int last = splitAction.getMainLine().getPointCount() - 1;
						splitAction.getMainLine().movePoint(last, pt.x, pt.y);
					} else {
						startPoint.x = pt.x;
						startPoint.y = pt.y;
					}
					moveTo(pt);
					break;
				case MotionEvent.ACTION_UP:
					break;
				}

				drawing.getDrawing().endBatch();
				return true;
			}
		}

		drawing.getDrawing().endBatch();

		return true;
	}

	private void moveTo(final PointF pt) {
		handler.setPosition(pt);
		handler.setRadius(tolerance);
	}

	@Override
	public void onDeactivate() {
		drawing.getDrawing().beginBatch();
		handler.setRadius(0.0f);
		drawing.getDrawing().endBatch();
	}

	@Override
	public void onRedo(Undoable shape) {
		drawing.getDrawing().beginBatch();

		handler.setPosition(null);

		drawing.getDrawing().endBatch();
	}

	@Override
	public void onActivate() {
	}

	@Override
	public void onUndo(Undoable shape) {
		drawing.getDrawing().beginBatch();
		drawing.getDrawing().endBatch();
	}
}
