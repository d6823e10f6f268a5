package nl.nornemex.freedrawing.presentation;

import java.util.Iterator;

import nl.nornemex.freedrawing.api.DrawingException;

class DragListener implements RotationListener
{

	final FreeDrawingEditor editor;

	DragListener(FreeDrawingEditor freedrawingeditor)
	{
		editor = freedrawingeditor;
	}

	/**
	 * With flag set, a non-zero f1 is first applied as below, then the rotation accumulated during
	 * the drag goes to the document once until highlighted is cleared, and the count starts again
	 * at 0. Otherwise f1 is a delta applied to every selected item and added to editor.rotation.
	 */
	@Override
	public void onRotate(float f, float f1, boolean flag)
	{
		if (flag)
		{
			if (f1 != 0) onRotate(f, f1, false);
			try
			{
				if (!editor.highlighted)
				{
					editor.document.rotateSelection(editor.rotation);
					editor.rotation = 0;
					editor.highlighted = true;
				}
			}
			catch (DrawingException drawingexception)
			{
			}
		}
		else
		{
			editor.highlighted = false;
			Iterator iterator = editor.selectedItems.iterator();
			do
			{
				if (!iterator.hasNext())
				{
					break;
				}
				RotationFrame drawingitem = (RotationFrame)iterator.next();
				drawingitem.rotateBy(f1);
			} while (true);
			editor.drawingView.invalidate();
			editor.rotation = editor.rotation + f1;
		}
	}
}
