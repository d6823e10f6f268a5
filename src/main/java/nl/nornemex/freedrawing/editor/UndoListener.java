/*
 * Receives the current undo and redo availability whenever the history changes.
 */
package nl.nornemex.freedrawing.editor;

public interface UndoListener {
    void onStateChanged(boolean canUndo, boolean canRedo);
}
