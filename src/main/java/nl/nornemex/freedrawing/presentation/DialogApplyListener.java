/*
 * Apply button listener that passes the editor's wizard settings to the current mode's
 * onItemChosen and then dismisses the dialog. The choice is therefore applied before the dialog
 * closes.
 */
package nl.nornemex.freedrawing.presentation;

import android.app.Dialog;
import android.view.View;

class DialogApplyListener implements android.view.View.OnClickListener
{

		DialogApplyListener(FreeDrawingEditor freedrawingeditor, Dialog dialog1)
	{
		editor = freedrawingeditor;
		dialog = dialog1;
	}

	public void onClick(View view)
	{
		editor.currentMode.onItemChosen(editor.wizardSettings);
		dialog.dismiss();
	}

	final FreeDrawingEditor editor;
	final Dialog dialog;
}
