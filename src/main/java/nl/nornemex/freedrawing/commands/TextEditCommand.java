package nl.nornemex.freedrawing.commands;

import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.ArcShape;

/**
 * The selection must be non-empty and start with an ArcShape at construction; otherwise get(0) or
 * the cast throws.
 */
public class TextEditCommand implements Command {

    /**
     * Static: each new instance replaces the editor seen by every other instance.
     */
    public static DrawingEditor editor;

    private String newText;

    private String oldText;

    private ArcShape shape;

    public TextEditCommand(DrawingEditor editor, String newText) {
        this.editor = editor;
        this.newText = newText;
        shape = (ArcShape) editor.getSelection().get(0);
        oldText = ((ArcShape) shape).getLabel();
    }

    @Override
    public void undo() {
        ((ArcShape) shape).setLabel(oldText);
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }

    @Override
    public void redo() {
        ((ArcShape) shape).setLabel(newText);
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }
}
