/*
 * Wraps an UndoHistory of Command objects. push records a command and applies it, while undo and
 * redo step through the history and call the command's own undo or redo. After each change, and
 * when a listener is set, the listener receives the current canUndo and canRedo values.
 */
package nl.nornemex.freedrawing.editor;

import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.geo.UndoHistory;

public class UndoManager {
    private UndoHistory stack;
    private UndoListener listener;

    public UndoManager() {
        stack = new UndoHistory();
    }

    /*
    * Accessors
    */

    public void setListener(UndoListener listener) {
        this.listener = listener;
        // Notifying right away gives a new listener the current state.
        notifyListener();
    }

    /*
    * Delegation
    */

    public void clear() {
        stack.clear();
        notifyListener();
    }

    public boolean canUndo() {
        return stack.canUndo();
    }

    public boolean canRedo() {
        return stack.canRedo();
    }

    public Command undo() {
        // Stays null when nothing can be undone; in that case the listener is not notified.
        Command result = null;
        if (canUndo()) {
            result = (Command) stack.undo();
            result.undo();

            notifyListener();
        }
        return result;
    }

    public void redo() {
        if (canRedo()) {
            Command element = (Command) stack.redo();
            element.redo();

            notifyListener();
        }
    }

    /*
    * Support
    */

    public void push(Command element) {
        // The command is recorded before it is applied, so if redo throws it stays in the
        // history.
        stack.push(element);
        element.redo();

        notifyListener();
    }

    private void notifyListener() {
        if (listener != null)
            listener.onStateChanged(canUndo(), canRedo());
    }
}
