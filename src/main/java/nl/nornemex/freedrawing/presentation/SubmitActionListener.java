/*
 * Submits the text of the editor's value field when the keyboard's done action or the enter key
 * fires.
 */
package nl.nornemex.freedrawing.presentation;

import android.view.KeyEvent;
import android.widget.TextView;

class SubmitActionListener
	implements android.widget.TextView.OnEditorActionListener
{

			SubmitActionListener(FreeDrawingEditor freedrawingeditor)
	{
		editor = freedrawingeditor;
	}

	public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
	{
		// IME "done" action or the enter key
		if(i == 6 || (keyevent != null && keyevent.getKeyCode() == 66))
			editor.submitValue(editor.valueEdit.getText().toString());
		// Returning false lets the text view's default handling run as well.
		return false;
	}

	final FreeDrawingEditor editor;
}
