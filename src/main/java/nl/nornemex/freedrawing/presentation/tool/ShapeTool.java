/*
 * Places the symbol named by label at each released touch, with angle 0. Tool.handleTouch snaps
 * and records the point, so each ACTION_UP adds one history entry and one placeSymbol call. Undo
 * and redo step history and model together and move the cursor circle to the newest point.
 */
package nl.nornemex.freedrawing.presentation.tool;

import android.view.MotionEvent;
import android.view.View;

import nl.nornemex.freedrawing.api.DrawingException;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;

public class ShapeTool extends Tool {

	public ShapeTool  (DrawingEditor model, FreeDrawingView canvasView, String label) {
		super(model, canvasView);
		this.label = label;
	}

	@Override
	public void redo () {
		super.redo();
		TouchState last = (TouchState) history.peek ();
		if(last != null) {
			canvasView.setCursorCircle(last.point); 
		} else {
			canvasView.setCursorCircle(null);
		}
		
	}
	
	@Override
	public boolean undo () {
		if(history.canUndo ()) {
			super.undo ();
			// After stepping back, the cursor goes to the new top point, or is cleared once
			// nothing is left.
			if(history.canUndo ()) {
				TouchState last = (TouchState) history.peek ();
				canvasView.setCursorCircle (last.point);
			}  else {
				canvasView.setCursorCircle (null);
			}
			return true;
		}
		return false;
	}  

	@Override
	public boolean onTouch (View v, MotionEvent event) {
		super.handleTouch (event, endState);
		if (event.getActionMasked () == MotionEvent.ACTION_DOWN) {
			// Touching the last placed symbol picks it up: its state becomes endState, history
			// drops it and the model undoes its placement, so ACTION_UP places it again at the new
			// spot.
			if (endState.snapped) {
				endState = (TouchState) history.peek ();
				history.undo ();
				model.undo ();
			}
		}
		
		switch (event.getActionMasked ()) {
		case MotionEvent.ACTION_DOWN:
			canvasView.setCursorCircle (endState.point);
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
			
		case MotionEvent.ACTION_CANCEL:
			if (history.peek () != null) {
				canvasView.setCursorCircle (((TouchState) history.peek ()).point);
			} else {
				canvasView.setCursorCircle (null);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			canvasView.setCursorCircle (endState.point);
			break;
			
		case MotionEvent.ACTION_UP:
			try {
				model.placeSymbol(new Point2(endState.point.x, endState.point.y), label, endState.mode, endState.line, 0f);
			} catch (DrawingException e) {
            showToast(e.code);
         }
			// Never null, because handleTouch pushes on every ACTION_UP.
			canvasView.setCursorCircle (((TouchState) history.peek ()).point);
			break;
		}

		return true;
	}

	private TouchState endState = new TouchState(this);

	private String label;
	
	@Override
	public void reset()
	{
		canvasView.setCursorCircle(null);
	}
}
