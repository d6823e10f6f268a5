/*
 * Rotates the selected labels and ArcShape2 texts by a fixed angle as an undoable step. The
 * constructor builds a lookup from anchor position to label or text, then walks the selection and
 * stores each shape's current angle in originals, reaching a shape either directly or through a
 * selected point. redo pushes an editor snapshot and adds the angle to every stored shape. undo
 * pops the snapshot and writes the stored angles back. Both then notify the editor's listener.
 */
package nl.nornemex.freedrawing.commands;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.Anchor;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;

/**
 * Records the angle of each selected label and of each selected ArcShape2, keyed
 * by shape. A selected bare point stands for the label or ArcShape2 anchored at it.
 */
public class RotateCommand implements Command {

    /**
     * Maps each shape to its angle before rotation, as a boxed Float; its key set is exactly the
     * set of shapes that redo and undo touch.
     */
    private Map originals = new HashMap();

    public DrawingEditor editor;

    /**
     * Amount applied to each stored shape on every redo, in the same units as the shapes' own
     * angles.
     */
    private float angle;

    private boolean applied;

    public RotateCommand(DrawingEditor editor, float angle) {
        this.editor = editor;

        this.angle = angle;

        // Keyed by anchor point, so lookups depend on Point2's equals and hashCode. When two
        // shapes share an equal point, the later one replaces the earlier.
        Map index = new HashMap();
        // Every item is scanned, not only the selection, because a selected point may belong to
        // any label or text in the drawing.
        for (Iterator i = editor.getItems().iterator(); i.hasNext(); ) {
            Shape shape = (Shape) i.next();
            if (shape instanceof LabelShape) {
                index.put(((Anchor) shape).getPosition(), shape);
            }
            else if (shape instanceof ArcShape2) {
                index.put(((Anchor) shape).getPosition(), shape);
            }
        }

        for (Iterator i = editor.getSelection().iterator(); i.hasNext(); ) {
            Shape shape = (Shape) i.next();
            if (shape instanceof LabelShape) {
                // undo() casts stored values to Float, so these getters must keep returning
                // float.
                originals.put(shape, ((LabelShape) shape).getAngle());
            }
            else if (shape instanceof ArcShape2) {
                originals.put(shape, ((ArcShape2) shape).getAngle());
            }
            else if (shape instanceof Point2) {
                // A point with no anchored shape yields null, which fails both instanceof tests
                // and is skipped.
                Shape target = (Shape) index.get(shape);
                if (target instanceof LabelShape) {
                    originals.put(target, ((LabelShape) target).getAngle());
                }
                else if (target instanceof ArcShape2) {
                    originals.put(target, ((ArcShape2) target).getAngle());
                }
            }
        }
    }

    @Override
    public void undo() {
        // Writes back the values captured in the constructor. A shape reached both directly and
        // through its point has a single entry, because the map is keyed by shape.
        editor.popSnapshot();
        for (Iterator i = originals.keySet().iterator(); i.hasNext(); ) {
            Shape shape = (Shape) i.next();
            if (shape instanceof LabelShape) {
                ((LabelShape) shape).setAngle(((Float) originals.get(shape))
                        .floatValue());
            }
            else if (shape instanceof ArcShape2) {
                ((ArcShape2) shape).setAngle(((Float) originals.get(shape))
                        .floatValue());
            }
        }
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
        applied = false;
    }

    @Override
    public void redo() {
        editor.pushSnapshot();
        // The ArcShape2 branch adds to the shape's current angle, not the stored one, so two redo
        // calls without an undo rotate twice: an original 10 with angle 15 becomes 25, then 40.
        for (Iterator i = originals.keySet().iterator(); i.hasNext(); ) {
            Shape shape = (Shape) i.next();
            if (shape instanceof LabelShape) {
                ((LabelShape) shape).addAngle(this.angle);
            }
            else if (shape instanceof ArcShape2) {
                ((ArcShape2) shape).setAngle(((ArcShape2) shape).getAngle() + this.angle);
            }

        }

        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
        applied = true;
    }

    public float getAngle() {
        return this.angle;
    }
}
