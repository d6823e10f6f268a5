/*
 * Places one symbol per tap. Down and move events put the handle at the touch point. An accepted
 * up creates a SymbolAction there, applies it, pushes it to history, clears the handle position
 * and hands the point to the editor as its location. Touch points are turned into map coordinates
 * only when a map view exists; otherwise raw screen coordinates are used.
 */
package nl.nornemex.draw.tools.symbol;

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

public class SymbolTool extends AbstractTool {

	private RotationHandle handler = new RotationHandle(this);
	/**
	 * The selection radius, used both as the handle radius and as the touch tolerance.
	 */
	private float scale;
	private SymbolAction action;

	public SymbolTool(Context context, MapView mapView, DrawEditor drawEditor) {
		super(context, mapView, drawEditor);

		addShape(handler);

		scale = getSelectionRadius();
	}

	@Override
	public boolean handleTouch(MotionEvent event) {
		drawing.getDrawing().beginBatch();

		float x = event.getX();
		float y = event.getY();

		ArrayList<PointF> points = new ArrayList<PointF>();
		points.add(new PointF(x, y));

		if (mapView != null) {
			mapView.transformList(points);
			editor.finishEditing();
		}

		final PointF pt = new PointF(points.get(0).x, points.get(0).y);

		handler.setRadius(scale);

		if (!handleTouch(event, pt, scale)) {
			drawing.getDrawing().endBatch();
			return true;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				touchAt(pt);
				break;
			case MotionEvent.ACTION_UP:

				// Each up makes a new action; the field holds only the latest one.
				action = new SymbolAction(drawing.getDrawing(), pt);
				action.markApplied();

				HistoryManager.getInstance().push(action);
				
				handler.setPosition(null);
				editor.setLocation(pt);

				break;
			}

			drawing.getDrawing().endBatch();
			
			return true;
		}
		

	}

	private void touchAt(final PointF pt) {
		handler.setPosition(pt);
	}
	
	@Override
	public void onDeactivate() {
		drawing.getDrawing().beginBatch();

		// Clears the handle position and the map geometry inside one batch.
		handler.setPosition(null);

		mapView.clearGeometry();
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
