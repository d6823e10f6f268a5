/*
 * Switches the editor's active drawing tool in response to a menu action. The previous mode is
 * reset and replaced by the default mode. The selection is cleared unless the id is 2. The id then
 * picks the new tool, and the menu is refreshed.
 */
package nl.nornemex.freedrawing.presentation;

import android.widget.Toast;

import nl.nornemex.freedrawing.presentation.tool.EditTool;
import nl.nornemex.freedrawing.presentation.tool.TextTool;
import nl.nornemex.freedrawing.presentation.tool.LineTool;
import nl.nornemex.freedrawing.presentation.tool.ShapeTool;
import nl.nornemex.freedrawing.presentation.tool.MeasurementLineTool;
import nl.nornemex.gomapforms.R;

class ToolSelectionHandler
	implements ActionHandler
{

		ToolSelectionHandler(FreeDrawingEditor freedrawingeditor)
	{
		editor = freedrawingeditor;
	}

	public boolean onToolAction(int i, boolean flag)
	{
		// submenu ids carry the tool in the upper digits and the entry index in the last two
		int j = i % 100;
		// For example, 40103 gives j 3 and i 401, which makes a line tool for line name 3, and
		// 50102 makes a symbol tool for symbol name 2.
		if(i > 100)
			i /= 100;
		editor.currentMode.reset();
		editor.currentMode = editor.defaultMode;
		if(i != 2)
			editor.document.clearSelection();
		switch(i)
		{
		case 1:
			editor.currentMode = new EditTool(editor.document, editor.drawingView, editor);
			break;

		case 501:
			String s = editor.document.getHost().getSymbolNames()[j];
			editor.currentMode = new ShapeTool(editor.document, editor.drawingView, s);
			break;

		case 401:
			String s1 = editor.document.getHost().getLineNames()[j];
			editor.currentMode = new LineTool(editor.document, editor.drawingView, s1);
			break;

		case 8:
			String s3 = editor.document.getHost().findTextStyleKey();
			editor.currentMode = new TextTool(editor.document, editor.drawingView, s3, editor);
			break;

		// Uses a fixed style key and shows a long toast, since 1 is Toast.LENGTH_LONG.
		case 6:
			String s2 = "#@!freeDrawingMeasurementLine";
			editor.currentMode = new MeasurementLineTool(editor.document, editor.drawingView, s2, editor);
			Toast.makeText(editor, R.string.StartMeasurementLine, 1).show();
			break;

		// Any other id leaves the default mode active.
		default:
			break;
		}
		editor.updateMenu();
		return true;
	}

	final FreeDrawingEditor editor;
}
