/*
 * Draws a polyline by successive taps. The first accepted down pushes a StrokeGroupAction and
 * records the start point, which later moves follow. The second down creates a ShapeAction from
 * the start point to that touch. After that, downs add points to the line through
 * PointInsertAction and moves drag its newest point. Each event runs inside one drawing batch,
 * which is closed on every return path.
 */
package nl.nornemex.draw.tools.stroke;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;

import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.draw.history.HistoryManager;
import nl.nornemex.draw.history.Undoable;
import nl.nornemex.draw.tools.AbstractTool;
import nl.nornemex.draw.tools.overlay.RotationHandle;
import nl.nornemex.map.MapView;

public class StrokeTool extends AbstractTool {

	private RotationHandle handler = new RotationHandle(this);

	private float tolerance;

	/**
	 * Set only from outside through setDragging and passed to ShapeAction as its fill flag, so it
	 * decides whether the new line is closed.
	 */
	private boolean dragging;
	private ShapeAction shapeAction;
	private PointF startPoint;
	private PointF endPoint;
	private StrokeGroupAction strokeAction;
	private PointInsertAction insertAction;

	public StrokeTool(Context context, MapView mapView, DrawEditor drawEditor) {
		super(context, mapView, drawEditor);

		addShape(handler);

		tolerance = getSelectionRadius();
	}

	@Override
	public boolean handleTouch(MotionEvent event) {

		if (mapView != null) {
			editor.finishEditing();
		}

		drawing.getDrawing().beginBatch();

		float x = event.getX();
		float y = event.getY();

		ArrayList<PointF> points = new ArrayList<PointF>();
		points.add(new PointF(x, y));

		mapView.transformList(points);

		final PointF pt = new PointF(points.get(0).x, points.get(0).y);

		// When the three-argument handleTouch returns false, the event ends with no edit.
		if (!handleTouch(event, pt, tolerance)) {
			drawing.getDrawing().endBatch();
			return true;
		} else {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				moveTo(pt);
				if (strokeAction != null && strokeAction.isApplied()) {

					if (shapeAction != null && shapeAction.isApplied()) {
						insertAction = new PointInsertAction(
								shapeAction.getLine(), new PointF(pt.x, pt.y));
						insertAction.markApplied();

						HistoryManager.getInstance().push(insertAction);
					} else {
						endPoint = new PointF(pt.x, pt.y);
						shapeAction = new ShapeAction(drawing.getDrawing(), startPoint,
								endPoint, dragging);
						shapeAction.markApplied();

						HistoryManager.getInstance().push(shapeAction);
					}
				} else {

					strokeAction = new StrokeGroupAction();
					strokeAction.markApplied();

					startPoint = new PointF(pt.x, pt.y);

					HistoryManager.getInstance().push(strokeAction);
				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (shapeAction != null && shapeAction.isApplied()) {
					// Once the shape exists the line has two points, so index 1, the end point,
					// follows the finger; after inserts it is the latest point.
					int last = shapeAction.getLine().getPointCount() - 1;
					shapeAction.getLine().movePoint(last, pt.x, pt.y);
				} else if (startPoint != null) {
					startPoint.x = pt.x;
					startPoint.y = pt.y;
				} else if (startPoint == null) {
					startPoint = new PointF(pt.x, pt.y);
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

	private void moveTo(final PointF pt) {
		// A copy, so the handle never shares the event point's object.
		PointF newPoint = new PointF(pt.x, pt.y);
		handler.setPosition(newPoint);
		handler.setRadius(tolerance);
	}

	@Override
	public void onDeactivate() {
		// Shrinks the handle to zero radius and clears map geometry before notifying the drawing
		// of the change.
		handler.setRadius(0.0f);
		mapView.clearGeometry();
		drawing.notifyChange();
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

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

}
