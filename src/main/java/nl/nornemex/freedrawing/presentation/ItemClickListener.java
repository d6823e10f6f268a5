/*
 * Records the chosen list entry, looked up by index into the given names, as editor.selectedName.
 * SaveDialogListener later loads that name and clears it.
 */
package nl.nornemex.freedrawing.presentation;

import android.content.DialogInterface;

class ItemClickListener
	implements android.content.DialogInterface.OnClickListener
{

		ItemClickListener(FreeDrawingEditor freedrawingeditor, String as[])
	{
		editor = freedrawingeditor;
		items = as;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		editor.selectedName = items[i];
	}

	final FreeDrawingEditor editor;
	final String items[];
}
