/*
 * Grid menu handler in which the checked flag turns document snapping and the triangle grid on or
 * off together; returning true marks the action handled.
 */
package nl.nornemex.freedrawing.presentation;

class GridToggleHandler implements ActionHandler
{

		GridToggleHandler(FreeDrawingEditor freedrawingeditor)
	{
		editor = freedrawingeditor;
	}

	public boolean onToolAction(int i, boolean flag)
	{
		editor.document.setSnapping(flag);
		editor.drawingView.setTriangleGridEnabled(flag);
		return true;
	}

	final FreeDrawingEditor editor;
}
