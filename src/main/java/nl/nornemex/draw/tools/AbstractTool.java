package nl.nornemex.draw.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.nornemex.draw.DrawingModel;
import nl.nornemex.draw.activities.DrawEditorView;
import nl.nornemex.draw.figures.base.ObservableModel;
import nl.nornemex.draw.history.Undoable;
import nl.nornemex.draw.tools.overlay.DrawItem;
import nl.nornemex.draw.tools.overlay.DrawItemVisitor;
import nl.nornemex.geo.GeometryUtils;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.map.MapView;
import nl.nornemex.map.MotionListener;

/**
 * Base for drawing tools that receive map motion callbacks and keep a list of overlay DrawItems.
 * The constructor takes the drawing model from the AppLogic singleton. Shape list changes and the
 * subclass hooks for activate, deactivate, undo and redo work against that model's drawing.
 * handleTouch turns raw touch positions into adjusted edit points, using its DragState to carry
 * the down point, last reported point and drag offset across events.
 */
public abstract class AbstractTool extends ObservableModel implements MotionListener {
	protected Context context;
	protected MapView mapView;
	public DrawEditorView editor;
	public DrawingModel drawing;
	
	private DragState dragState = new DragState(this);
	
	private boolean debug = false;
	
	List shapes = new ArrayList();
	
	public AbstractTool(Context context, MapView mapView, DrawEditorView editor) {
		this.context = context;
		this.mapView = mapView;
		this.editor = editor;
		this.drawing = AppLogic.getInstance().getDrawingCache();
		
		if(mapView != null) {
			mapView.postRefresh();
		}
	}
	

	public Collection<DrawItem> getShapes() {
		return shapes;
	}
	
	@Override
	public boolean onScaleChanged(double newScale) {
		if(debug) Log.v("AbstractTool", "onScaleChanged");
		return true;
	}

	@Override
	public void onScrollChanged(Point scroll) {
		if(debug) Log.v("AbstractTool", "onScrollChanged");
	}

	@Override
	public boolean onDrag(Point from, Point to) {
		if(debug) Log.v("AbstractTool", "onDrag");
		return true;
	}

	/**
	 * Fling, double tap and tap are final, so no tool can override them: tap reports false, while
	 * fling and double tap report true.
	 */
	@Override
	public final boolean onFling(Point velocity0, Point velocity1) {
		if(debug) Log.v("AbstractTool", "onFling");
		return true;
	}

	@Override
	public final boolean onDoubleTap(Point screenPoint) {
		if(debug) Log.v("AbstractTool", "onDoubleTap");
		return true;
	}

	@Override
	public final boolean onTap(Point screenPoint) {
		if(debug) Log.v("AbstractTool", "onTap");
		return false;
	}
		
	@Override
	public void onZoomComplete(double newScale) {
		if(debug) Log.v("AbstractTool", "onZoomComplete");
	}

	/**
	 * Each change to the shape list runs inside a batch on the drawing.
	 */
	public void addShape(DrawItem item) {
		drawing.getDrawing().beginBatch();
		
		shapes.add(item);
		
		drawing.getDrawing().endBatch();
	}

	public void removeShape(DrawItem item) {
		drawing.getDrawing().beginBatch();
		
		shapes.remove(item);
		
		drawing.getDrawing().endBatch();
	}

	public void clearShapes() {
		drawing.getDrawing().beginBatch();
		
		shapes.clear();
		
		drawing.getDrawing().endBatch();
	}
	
	public abstract void onDeactivate();
	public abstract void onRedo(Undoable shape);
	public abstract void onUndo(Undoable shape);

	public abstract void onActivate();

	public void accept(DrawItemVisitor vis) {
		vis.visit(this);
	}
	
	protected float getSelectionRadius() {
		Resources r = context.getResources();
		// Converts the resource radius from dp to pixels and scales it by editor.getValueAt(50) /
		// 50; a 20 px radius with getValueAt(50) returning 100 gives 40 px.
		float retVal = AppUtils.dpToPx(r.getInteger(R.integer.SELECTION_CIRCLE_RADIUS), BaseApplication.getInstance()) * this.editor.getValueAt(50) / 50f;
		return retVal;
	}

	/**
	 * Returns false when the event should not be acted on. On move and up it rewrites currentPoint
	 * in place, so callers must read the point back after the call.
	 */
	protected boolean handleTouch(MotionEvent event, PointF currentPoint, float touchDistance) {
		boolean retVal = true;
		
		switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        {
		        // Remember where we started (for dragging)
		        dragState.downPoint.x = currentPoint.x;
		        dragState.downPoint.y = currentPoint.y;
		        // Remember last point (needed to suppress touch points within 20% of the touchDistance)
		        dragState.lastPoint.x = currentPoint.x;
		        dragState.lastPoint.y = currentPoint.y;
		        dragState.dragOffset = null;
		        
		        break;
			}
	        
	        case MotionEvent.ACTION_MOVE: {
		        
	        	float distance  = (float) GeometryUtils.distance(dragState.lastPoint, currentPoint);
		        
		        // Before a drag starts, lastPoint still equals the down point, so the finger must
		        // move more than 1.3 × touchDistance. That event only fixes dragOffset as finger
		        // minus down point and still returns false.
		        if(dragState.dragOffset == null) {
		        	if(distance > touchDistance * 1.3f) {
		        		dragState.dragOffset = new PointF();
		        		dragState.dragOffset.x = currentPoint.x - dragState.downPoint.x;
		        		dragState.dragOffset.y = currentPoint.y - dragState.downPoint.y;
		        	}
		        	retVal = false;
		        }
		        else {
		        	// Measures the finger's distance from lastPoint plus dragOffset, then moves
		        	// lastPoint toward it by that distance less 0.2 × touchDistance. With
		        	// touchDistance 10 and down at (0,0), a move to (14,0) sets the offset to
		        	// (14,0). A move to (20,0) gives dx 6 and p = 4/6, reporting (4,0). A move to
		        	// (21,0) gives dx 3 and p = 1/3, reporting (5,0).
		        	float dx = currentPoint.x - (dragState.lastPoint.x + dragState.dragOffset.x);
		        	float dy = currentPoint.y - (dragState.lastPoint.y + dragState.dragOffset.y);
		        	
		        	distance = (float) Math.sqrt(dx * dx + dy * dy);
		        
		        	if(distance > (touchDistance * 0.2f)){
		        		float p = (distance - (touchDistance * 0.2f)) / distance;
			        	dx *= p;
			        	dy *= p;
			        	currentPoint.x = dragState.lastPoint.x + dx;
			        	currentPoint.y = dragState.lastPoint.y + dy;
			            dragState.lastPoint.x = currentPoint.x;
			            dragState.lastPoint.y = currentPoint.y;			        
		        	}
		        	else retVal = false;
		        }
		        
		        break;
	        }
			
	        case MotionEvent.ACTION_UP:
	        	// Reports the last adjusted point; if no drag ever started, that is the down
	        	// point, so a plain tap ends where it began.
	        	currentPoint.x = dragState.lastPoint.x;
	        	currentPoint.y = dragState.lastPoint.y;
	        	dragState.dragOffset = null;
				
	        	break;
	
	        default:
	        	// Other actions, cancel included, return false and leave dragState unchanged.
	        	retVal = false;
	        	break;
		}
		
		return retVal;
	}
}
