/*
 * On click, loads the free drawing sketch named by editor.selectedName through SketchLogic, then
 * clears that name so that a later choice must set it again.
 */
package nl.nornemex.freedrawing.presentation;

import android.content.DialogInterface;

import nl.nornemex.gomapforms.logic.SketchLogic;

class SaveDialogListener
	implements android.content.DialogInterface.OnClickListener
{

		SaveDialogListener(FreeDrawingEditor freedrawingeditor)
	{
		editor = freedrawingeditor;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		SketchLogic.getInstance().loadFreeDrawingSketch(editor.selectedName);
		editor.selectedName = null;
	}

	final FreeDrawingEditor editor;
}
