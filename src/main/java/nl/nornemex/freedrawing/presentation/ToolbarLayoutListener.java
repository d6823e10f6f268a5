package nl.nornemex.freedrawing.presentation;

import android.view.ViewTreeObserver;

class ToolbarLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

		ToolbarLayoutListener(FreeDrawingEditor freedrawingeditor)
	{
		editor = freedrawingeditor;
	}

	/**
	 * Re-derives the grid size after each layout, so it follows changes in view size.
	 */
	public void onGlobalLayout()
	{
		editor.document.setGridSize(editor.drawingView.scaleLength(50F));
	}

	final FreeDrawingEditor editor;
}
