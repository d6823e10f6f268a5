/*
 * Empty undoable marker; tools read its applied state to tell whether a stroke has started.
 */
package nl.nornemex.draw.tools.stroke;

import nl.nornemex.draw.tools.UndoableTool;

public class StrokeGroupAction extends UndoableTool {
	
}
