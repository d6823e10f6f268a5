package nl.nornemex.draw.tools;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.draw.history.Undoable;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.map.MapView;

/**
 * Idle tool; doesn't do anything.
 */
public class IdleTool extends AbstractTool {

	/**
	 * Tool that ignores touches and gestures and only signals changes to the drawing.
	 */
	Context context2;
	MapView mapView2;

	public IdleTool(Context context, MapView mapView, DrawEditor editor) {
		super(context, mapView, editor);
		this.context2 = context;
		this.mapView2 = mapView;
	}

	@Override
	public boolean onScaleChanged(double newScale) {
		// The empty batch only sends the end-of-batch signal. Returning false leaves the scale
		// change to other handlers.
		AppLogic.getInstance().getDrawingCache().getDrawing().beginBatch();
		AppLogic.getInstance().getDrawingCache().getDrawing().endBatch();
		
		return false;
	}

	@Override
	public void onScrollChanged(Point scroll) {
		
	}

	@Override
	public boolean onDrag(Point from, Point to) {
		return false;
	}

	@Override
	public void onZoomComplete(double newScale) {
		
	}

	@Override
	public boolean handleTouch(MotionEvent event) {
		// Never consumes a touch.
		return false;
	}

	@Override
	public void onDeactivate() {
		// Notify tool for change in item cache
		drawing.getDrawing().beginBatch();
		drawing.getDrawing().endBatch();
	}

	@Override
	public void onRedo(Undoable shape) {
		// Notify tool for change in item cache
		drawing.getDrawing().beginBatch();
		drawing.getDrawing().endBatch();
	}

	@Override
	public void onUndo(Undoable shape) {
		// Notify tool for change in item cache
		drawing.getDrawing().beginBatch();
		drawing.getDrawing().endBatch();
	}

	@Override
	public void onActivate() {
		// Notify tool for change in item cache
		drawing.getDrawing().beginBatch();
		drawing.getDrawing().endBatch();
	}
}
