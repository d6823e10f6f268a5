/*
 * Tracks whether an undoable step is applied. Undo clears the flag and redo sets it, then each
 * passes itself to the tool currently held by the app's drawing cache, if there is one.
 * markApplied sets the flag without calling any tool.
 */
package nl.nornemex.draw.tools;

import nl.nornemex.draw.history.Undoable;
import nl.nornemex.gomapforms.logic.AppLogic;

public abstract class UndoableTool implements Undoable {
	
	private boolean applied;

	public void markApplied() {
		applied = true;
	}
	
	@Override
	public void undo() {
		applied = false;
		
		AbstractTool tool = AppLogic.getInstance().getDrawingCache().getTool();
		if(tool != null) {
			tool.onUndo(this);
		}
	}

	@Override
	public void redo() {
		applied = true;
		
		AbstractTool tool = AppLogic.getInstance().getDrawingCache().getTool();
		if(tool != null) {
			tool.onRedo(this);
		}
	}
	
	public boolean isApplied() {
		return applied;
	}
}
