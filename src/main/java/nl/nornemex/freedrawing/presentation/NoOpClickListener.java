/*
 * Dialog click listener that keeps a reference to the editor and takes no action on click.
 */
package nl.nornemex.freedrawing.presentation;

import android.content.DialogInterface;

class NoOpClickListener
	implements android.content.DialogInterface.OnClickListener
{

		NoOpClickListener(FreeDrawingEditor freedrawingeditor)
	{
		editor = freedrawingeditor;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
	}

	final FreeDrawingEditor editor;
}
