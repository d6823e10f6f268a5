/*
 * Forwards touches, together with the current mode, to the editor's interaction listener while the
 * editor is enabled. When the editor is disabled it returns true, which swallows the event.
 */
package nl.nornemex.freedrawing.presentation;

import android.view.MotionEvent;
import android.view.View;

class EditorTouchListener implements android.view.View.OnTouchListener
{

		EditorTouchListener(FreeDrawingEditor freedrawingeditor)
	{
		editor = freedrawingeditor;
	}

	public boolean onTouch(View view, MotionEvent motionevent)
	{
		if(editor.enabled)
			return editor.interactionListener.onTouch(view, motionevent, editor.currentMode);
		return true;
	}

	final FreeDrawingEditor editor;
}
