/*
 * Builds connected lines from successive taps. Tool.handleTouch snaps each touch and pushes a copy
 * on release, and from the second point on, ACTION_UP draws a line from the previous history point
 * to the new one. History therefore holds one entry more than the lines drawn.
 */
package nl.nornemex.freedrawing.presentation.tool;

import android.view.MotionEvent;
import android.view.View;

import nl.nornemex.freedrawing.api.DrawingException;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;

public class LineTool extends Tool
{

	public LineTool(DrawingEditor model, FreeDrawingView canvasView, String label)
	{
		super(model, canvasView);
		this.label = label;
	}

	@Override
	public void redo()
	{
		if (history.canRedo())
		{
			// With nothing left to undo, the entry being redone is the first point, which drew no
			// line, so only history steps.
			if (history.undoCount () == 0)
			{
				history.redo ();
			}
			else
			{
				super.redo();
			}
		}

		TouchState last = (TouchState) history.peek();
		// History may be empty here; the cursor is then cleared.
		canvasView.setCursorCircle(last != null ? last.point : null);
	}

	@Override
	public boolean undo()
	{
		if (history.canUndo())
		{
			// Above one entry, the top point closed a line, so history and model both step back.
			// The last entry is the lone first point.
			if(history.undoCount () > 1)
			{
				super.undo ();
				
				TouchState last = (TouchState) history.peek ();
				canvasView.setCursorCircle (last.point);
			}
			else
			{
				history.undo ();
				canvasView.setCursorCircle(null);
			}
			
			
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
			// Touching the last placed point reopens it: it becomes endState, leaves history, and
			// its line is undone unless it was the first point.
			if (endState.snapped)
			{
				endState = (TouchState) history.peek();
				history.undo();
				if (history.canUndo())
				{
					model.undo();
				}
			}
			// The previous point, or null when history is empty; both the rubber band and the new
			// line start here.
			startState = (TouchState) history.peek();
		}
		
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			canvasView.setCursorCircle(endState.point);
			if(startState != null)canvasView.setSelection(startState.point, endState.point);
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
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
				if(startState != null)
				{
					model.beginLine(new Point2(startState.point.x, startState.point.y), label, startState.mode, startState.line);
					model.endLine(new Point2(endState.point.x, endState.point.y), endState.mode, endState.line);
				}
			}
			catch (DrawingException e)
			{
				showToast(e.code);
			}
			// Never null, because handleTouch pushes on every ACTION_UP.
			canvasView.setCursorCircle(((TouchState) history.peek()).point);
			canvasView.setSelection(null, null);
			break;
		}

		return true;
	}

	private TouchState startState;
	private TouchState endState = new TouchState(this);

	private String label;
	
	@Override
	public void reset()
	{
		canvasView.setCursorCircle(null);
		canvasView.setSelection(null, null);
	}
}
