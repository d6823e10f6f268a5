/*
 * On every global layout, sets the document's snap distance to a radius of 50 passed through the
 * drawing view's mapRadius2, so snapping follows the current layout.
 */
package nl.nornemex.freedrawing.presentation;

import android.view.ViewTreeObserver;

class ToolbarLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

		ToolbarLayoutListener(FreeDrawingEditor freedrawingeditor)
	{
		editor = freedrawingeditor;
	}

	public void onGlobalLayout()
	{
		editor.document.setSnapDistance(editor.drawingView.mapRadius2(50F));
	}

	final FreeDrawingEditor editor;
}
