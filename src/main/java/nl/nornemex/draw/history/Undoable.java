package nl.nornemex.draw.history;

/**
 * A change that can be reverted and applied again. HistoryManager calls the two in turn as the
 * item moves between its stacks.
 */
public interface Undoable {

	/**
	 * Undoes the change.
	 */
	public void undo();

	/**
	 * Redoes the change.
	 */
	public void redo();
}
