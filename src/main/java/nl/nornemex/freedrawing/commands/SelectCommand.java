/*
 * Selects at a point: selectAt finds the shape within the tolerance and changes the editor's
 * selection and items through DrawingHelper. It then tidies dangling shapes and single points and
 * notifies the listener.
 */
package nl.nornemex.freedrawing.commands;

import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.editor.DrawingHelper;
import nl.nornemex.freedrawing.model.Anchor;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;

/**
 * A command issued for selecting shapes into the selection list.
 * 
 */
public class SelectCommand implements Command {

    /**
     * selectAt() changes the editor directly; redo() and undo() leave it untouched.
     */
    public static DrawingEditor editor;

    private Point2 point;

    private float tolerance;

    public SelectCommand(DrawingEditor editor, Point2 point, float tolerance) {
        super();
        // editor is static, so this assignment replaces the editor seen by every SelectCommand
        // instance.
        this.editor = editor;
        this.point = point;
        this.tolerance = tolerance;
    }

    @Override
    public void redo() {
    }

    @Override
    public void undo() {
    }

    public void selectAt() {
        // A miss clears the selection and the secondary layer. A hit already in the selection, or
        // an anchor whose position is selected, goes to restoreShape, and any other hit goes to
        // deleteShape.
        Shape free = editor.findShape(point, 255, tolerance);
        if (free == null) {
            editor.getSelection().clear();
            editor.spatialIndex.clearSecondary();
        } else if (editor.getSelection().indexOf(free) != -1) {
            DrawingHelper.restoreShape(editor, free);
        } else {
            if (free instanceof Anchor
                    && editor.getSelection().indexOf(((Anchor) free).getPosition()) != -1) {
                DrawingHelper.restoreShape(editor, ((Anchor) free).getPosition());
            } else {
                DrawingHelper.deleteShape(editor, free);
            }
        }
        // These tidy-up steps and the notification run on every path, a miss included.
        DrawingHelper.deleteShapeDangling(editor);
        DrawingHelper.mergeSinglePoint(editor);
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }
}
