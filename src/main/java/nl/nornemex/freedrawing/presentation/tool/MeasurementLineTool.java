/*
 * Touch tool for measurement lines. handleTouch fills endState on every event, and a gesture's
 * start is taken from the last history entry. active marks whether the next UP completes a line;
 * when it does, the model gets the start and end, and the flag flips. undo and redo step through
 * history, and depending on the phase also through the model, keeping active and the cursor circle
 * in step.
 */
package nl.nornemex.freedrawing.presentation.tool;

import android.view.MotionEvent;
import android.view.View;

import nl.nornemex.freedrawing.api.DrawingException;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.presentation.FreeDrawingEditor;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;

/**
 * Draws a measurement line through two alternating gestures, then takes its value from the value
 * editor. active flips on each UP, and every second one adds the line from the start to the end.
 */
public class MeasurementLineTool extends Tool
{

	public MeasurementLineTool(DrawingEditor model, FreeDrawingView canvasView, String label, FreeDrawingEditor editor)
	{
		super(model, canvasView);
		this.editor = editor;
	}

	@Override
	public void redo()
	{
		if (history.canRedo())
		{
			if (!active)
			{
				history.redo();
			}
			else
			{
				super.redo();
			}
			// active mirrors the gesture phase, so undo and redo flip it along with each history
			// step.
			active = !active;
		}
		// peek may return null here, and in that case the cursor circle is cleared.
		TouchState last = (TouchState) history.peek();
		canvasView.setCursorCircle(last != null ? last.point : null);
	}

	@Override
	public boolean undo()
	{
		if (history.canUndo())
		{
			// With a single entry left there is no earlier point to show, so the cursor is cleared
			// instead of read from peek.
			if(history.undoCount () > 1)
			{
				if (!active)
				{
					super.undo();
				}
				else
				{
					history.undo();
				}
				TouchState last = (TouchState) history.peek();
				canvasView.setCursorCircle(last.point);
			}
			else
			{
				history.undo ();
				canvasView.setCursorCircle(null);
			}
			
			// active flips after either branch, so two undos bring the phase back to where it was.
			active = !active;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		super.handleTouch(event, endState);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			// Resuming the last end pops it and flips active back, so this gesture redoes that
			// phase.
			if (endState.snapped)
			{
				endState = (TouchState) history.peek();
				history.undo();
				if (!active)
				{
					// The model's undo is only called when the popped end was from the first phase.
					model.undo();
				}
				active = !active;
			}
			// Read after any resume, so when the last end is resumed the start is the history
			// entry before the popped end.
			startState = (TouchState) history.peek();
		}

		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			canvasView.setCursorCircle(endState.point);
			if (active)
				canvasView.setSelection(startState.point, endState.point);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		// A cancelled gesture puts the cursor back on the last history point and drops the preview
		// selection, without changing active.
		case MotionEvent.ACTION_CANCEL:
			if (history.peek() != null)
			{
				canvasView.setCursorCircle(((TouchState) history.peek()).point);
			}
			else
			{
				canvasView.setCursorCircle(null);
			}
			canvasView.setSelection(null, null);
			break;

		case MotionEvent.ACTION_UP:
			try
			{
				// Only while active does UP build a line from startState to endState; otherwise
				// this UP just flips the phase.
				if (active)
				{
					model.beginMeasurement(new Point2(startState.point.x, startState.point.y), startState.mode, startState.line);
					model.endMeasurement(new Point2(endState.point.x, endState.point.y), endState.mode, endState.line);
				}
				// A DrawingException from either model call skips this toggle, so the phase is
				// kept.
				active = !active;
			}
			catch (DrawingException e)
			{
				showToast(e.code);
			}
			canvasView.setCursorCircle(((TouchState) history.peek()).point);
			canvasView.setSelection(null, null);
			// The value editor opens empty after every UP.
			editor.showValueEditor("");
			break;
		}

		return true;
	}

	private TouchState startState;
	private boolean active;
	/**
	 * Created once and reused as the target of every handleTouch call, unless a resume replaces it
	 * with the last history entry.
	 */
	private TouchState endState = new TouchState(this);

	private FreeDrawingEditor editor;

	@Override
	public void reset()
	{
		canvasView.setCursorCircle(null);
		canvasView.setSelection(null, null);
		editor.hideValueEditor();
	}
	
	@Override
	public void onTextInput(String text)
	{
		// Empty text sets no value and undoes on the model instead.
		if (text.length() != 0)
		{
			try {
	         model.editMeasurementValue(text);
         } catch (DrawingException e) {
	         showToast(e.code);
         }
		}
		else
		{
			model.undo ();
		}
	}
}
