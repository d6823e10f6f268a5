/*
 * A tool that does nothing on touch: onTouch returns false so the event is not consumed, and reset
 * is empty. Undo and redo just run Tool's paired history and model steps.
 */
package nl.nornemex.freedrawing.presentation.tool;

import android.view.MotionEvent;
import android.view.View;

import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.presentation.FreeDrawingView;

public class IdleTool extends Tool
{

	public IdleTool(DrawingEditor model, FreeDrawingView canvasView)
	{
		super(model, canvasView);
	}

	@Override
	public void reset()
	{
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}
	
	@Override
	public void redo()
	{
		super.redo ();
	}

	@Override
	public boolean undo()
	{
		return super.undo ();
	}
	
	
}
