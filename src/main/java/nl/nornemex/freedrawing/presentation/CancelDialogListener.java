/*
 * Dialog button listener that keeps a reference to the editor and takes no action of its own on
 * click.
 */
package nl.nornemex.freedrawing.presentation;

import android.content.DialogInterface;

class CancelDialogListener
	implements android.content.DialogInterface.OnClickListener
{

		CancelDialogListener(FreeDrawingEditor freedrawingeditor)
	{
		editor = freedrawingeditor;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
	}

	final FreeDrawingEditor editor;
}
