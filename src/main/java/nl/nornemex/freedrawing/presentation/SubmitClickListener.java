/*
 * View callback that submits the current text of the editor's value field through
 * editor.submitValue.
 */
package nl.nornemex.freedrawing.presentation;

import android.view.View;

class SubmitClickListener implements ViewCallback
{

		SubmitClickListener(FreeDrawingEditor freedrawingeditor)
	{
		editor = freedrawingeditor;
	}

	@Override
	public void onView(View view)
	{
		editor.submitValue(editor.valueEdit.getText().toString());
	}

	final FreeDrawingEditor editor;
}
