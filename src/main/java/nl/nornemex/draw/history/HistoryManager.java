package nl.nornemex.draw.history;

import java.util.Stack;

/**
 * Manages a history of undoable items.
 */
public class HistoryManager {

	/**
	 * Created on the first getInstance call.
	 */
	private static HistoryManager instance;

	/**
	 * History listener.
	 */
	private HistoryListener listener;

	/**
	 * Stack for undo operations.
	 */
	private Stack undoStack = new Stack();

	/**
	 * Stack for redo operations.
	 */
	private Stack redoStack = new Stack();

	/**
	 * Sets the listener.
	 */
	public void setListener(HistoryListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns a singleton instance of the HistoryManager.
	 */
	public static HistoryManager getInstance() {
		if (instance == null) {
			instance = new HistoryManager();
		}

		return instance;
	}

	/**
	 * Creates an instance of the HistoryManager.
	 */
	private HistoryManager() {
		super();
	}

	/**
	 * Resets the history manager.
	 */
	public void reset() {
		// Clears both stacks without telling the listener.
		undoStack = new Stack();
		redoStack = new Stack();
	}

	/**
	 * Returns whether an undo is possible.
	 */
	public boolean canUndo() {
		return !undoStack.empty();
	}

	/**
	 * Returns whether a redo is possible.
	 */
	public boolean canRedo() {
		return !redoStack.empty();
	}

	/**
	 * Undoes last action.
	 */
	public void undo() {
		// The listener is notified even when there is nothing to undo.
		if (canUndo()) {
			// The item goes onto the redo stack only after undo() returns. If undo() throws, the
			// item is on neither stack.
			Undoable u = (Undoable) undoStack.pop();
			u.undo();
			redoStack.push(u);
		}

		notifyListener();
	}

	/**
	 * Redoes last undone action.
	 */
	public void redo() {
		// The listener is notified even when there is nothing to redo.
		if (canRedo()) {
			Undoable u = (Undoable) redoStack.pop();
			u.redo();
			undoStack.push(u);
		}

		notifyListener();
	}

	/**
	 * Pushes an item to the stack.
	 * 
	 * @param u Undoable item
	 */
	public void push(Undoable u) {
		undoStack.push(u);
		// Any new action drops the undone actions that could still have been redone.
		redoStack.clear();

		notifyListener();
	}

	/**
	 * Notifies the listener about change in undo / redo stacks.
	 */
	private void notifyListener() {
		if (listener != null) {
			listener.onCountsChanged(getUndoCount(), getRedoCount());
		}
	}

	/**
	 * Returns amount of undo operations present in the stack.
	 */
	public int getUndoCount() {
		return undoStack.size();
	}

	/**
	 * Returns amount of redo operations present in the stack.
	 */
	public int getRedoCount() {
		return redoStack.size();
	}
}
