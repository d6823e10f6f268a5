package nl.nornemex.freedrawing.api;

/**
 * Operation on the drawing that can be undone and redone.
 */
public interface Command {
	
	public void undo();
	
	public void redo();
	
}
