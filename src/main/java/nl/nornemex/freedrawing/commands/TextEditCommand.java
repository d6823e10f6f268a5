package nl.nornemex.freedrawing.commands;

import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.ArcShape2;

/**
 * Sets the text of the selected text. The selection must be non-empty and start with an ArcShape2
 * at construction; otherwise get(0) or the cast throws.
 */
public class TextEditCommand implements Command {

    /**
     * Static: each new instance replaces the editor seen by every other instance.
     */
    public static DrawingEditor editor;

    private String newText;

    private String oldText;

    private ArcShape2 shape;

    public TextEditCommand(DrawingEditor editor, String newText) {
        this.editor = editor;
        this.newText = newText;
        shape = (ArcShape2) editor.getSelection().get(0);
        oldText = shape.getText();
    }

    @Override
    public void undo() {
        shape.setText(oldText);
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }

    @Override
    public void redo() {
        shape.setText(newText);
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }
}
