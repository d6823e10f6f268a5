package nl.nornemex.draw.history;

/**
 * Listener interface for when history changes.
 */
public interface HistoryListener {

	/**
	 * 
	 * Signifies that the state of the undo / redo stacks has changed.
	 * 
	 * @param undoCount Amount of items present in the undo stack
	 * @param redoCount Amount of items present in the redo stack
	 */
	public void onCountsChanged(int undoCount, int redoCount);
}
