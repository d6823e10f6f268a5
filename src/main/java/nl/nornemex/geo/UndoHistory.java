/*
 * Linear undo and redo over arbitrary objects using two stacks. push records a new item and
 * discards the redo stack; undo moves the top item from the undo stack to the redo stack and
 * returns it, and redo moves it back. On an empty stack both return null and change nothing, and
 * peek reads the next item to undo without moving it.
 */
package nl.nornemex.geo;

import java.util.Stack;

public class UndoHistory {

	private Stack undoStack;
	private Stack redoStack;

	public UndoHistory() {
		undoStack = new Stack();
		redoStack = new Stack();
	}

	public void clear() {
		undoStack.clear();
		redoStack.clear();
	}

	public boolean canUndo() {
		return (!undoStack.empty());
	}

	public boolean canRedo() {
		return (!redoStack.empty());
	}

	@SuppressWarnings("unchecked")
	public Object undo() {
		Object result = null;
		if (canUndo()) {
			result = undoStack.pop();
			redoStack.push(result);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public Object redo() {
		Object result = null;
		if (canRedo()) {
			result = redoStack.pop();
			undoStack.push(result);
		}
		return result;
	}

	public void push(Object object) {
		undoStack.push(object);
		// Redo history is discarded because a new item starts a new branch of history.
		redoStack.clear();
	}

	public Object peek() {
		if (canUndo()) {
			return undoStack.peek();
		} else {
			return null;
		}
	}

	public int undoCount() {
		return undoStack.size();
	}
}
