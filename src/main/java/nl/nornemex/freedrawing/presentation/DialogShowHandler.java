/*
 * Menu handler that builds the import dialog through the editor and shows it, returning true to
 * mark the action handled.
 */
package nl.nornemex.freedrawing.presentation;

class DialogShowHandler
	implements ActionHandler
{

		DialogShowHandler(FreeDrawingEditor freedrawingeditor)
	{
		editor = freedrawingeditor;
	}

	public boolean onToolAction(int i, boolean flag)
	{
		editor.showImportDialog().show();
		return true;
	}

	final FreeDrawingEditor editor;
}
