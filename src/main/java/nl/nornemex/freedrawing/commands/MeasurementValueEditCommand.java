/*
 * Changes the label text of one measurement line as an undoable step. The constructor captures the
 * first selected shape and its current label, redo writes the new label and undo writes the
 * captured one back, and each then passes the editor's items and selection to its listener.
 */
package nl.nornemex.freedrawing.commands;

import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.ArcShape;

/**
 * Sets the value of the selected measurement line. The selection must be non-empty and start with
 * an ArcShape at construction; otherwise get(0) or the cast throws.
 */
public class MeasurementValueEditCommand implements Command {

    /**
     * Static: each new instance replaces the editor seen by every other instance.
     */
    public static DrawingEditor editor;

    private String newValue;

    private String oldValue;

    private ArcShape shape;

    public MeasurementValueEditCommand(DrawingEditor editor, String newValue) {
        this.editor = editor;
        this.newValue = newValue;
        shape = (ArcShape) editor.getSelection().get(0);
        // Captured only once, here, so undo restores the label from construction time even after
        // several redo calls.
        oldValue = ((ArcShape) shape).getLabel();
    }

    @Override
    public void undo() {
        ((ArcShape) shape).setLabel(oldValue);
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }

    @Override
    public void redo() {
        ((ArcShape) shape).setLabel(newValue);
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }
}
