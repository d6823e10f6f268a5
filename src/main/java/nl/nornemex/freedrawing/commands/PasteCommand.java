/*
 * Pastes copies of a list of shapes, shifted by a non-zero offset. paste asks OffsetFinder for
 * displacements one after another and rebuilds the clipboard with copyShapes for each one. It
 * keeps the first copy set that passes the bounds check and whose anchors land on no existing
 * anchor. redo then enters the copies into the primary and secondary spatial layers. undo pops the
 * editor snapshot and takes the copies out of the primary layer again, and both notify the
 * selection listener.
 */
package nl.nornemex.freedrawing.commands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.api.DrawingException;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.editor.DrawingHelper;
import nl.nornemex.freedrawing.model.Anchor;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;
import nl.nornemex.gomapforms.R;

public class PasteCommand implements Command {

    /**
     * Null until paste() runs, so paste() must be called before undo() or redo(). After an
     * empty paste it is an empty list.
     */
    private List clipboard;

    private DrawingEditor editor;

    public PasteCommand(DrawingEditor editor) {
        super();
        this.editor = editor;
        // The snapshot is captured once, at construction, before paste has computed any copies;
        // undo pops and redo pushes against that snapshot stack.
        editor.captureSnapshot();
    }

    @Override
    public void undo() {
        // Order matters here: the snapshot is popped first, then each copy is removed from the
        // primary cells and points, and only then does the listener see the resulting items and
        // selection.
        editor.popSnapshot();
        paintShapes();
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }

    @Override
    public void redo() {
        // Pushes a snapshot and adds each copy to the primary layer through unpaintShapes. It then
        // clears the selection, so whatever was selected before is dropped before paintShapesOther
        // adds the copies to the secondary layer.
        editor.pushSnapshot();
        unpaintShapes();
        editor.getSelection().clear();
        paintShapesOther();
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }

    /**
     * Builds new shapes from toCopy, each displaced by (dx, dy). Every copied point is a fresh
     * Point2, so moving a copy never moves its source. A bare Point2 is resolved to the item it
     * sits on, and entries of any other type are left out, so the result can be shorter than the
     * input.
     */
    private List copyShapes(List toCopy, float dx, float dy, boolean inGrid) {
        List result = new ArrayList();

        for (Iterator i = toCopy.iterator(); i.hasNext();) {
            Shape shape = (Shape) i.next();

            if (shape instanceof LabelShape) {
                LabelShape copy = new LabelShape();
                LabelShape source = (LabelShape) shape;

                // Example: a label at (30, 40) with dx = 10 and dy = -10 is copied to (40, 30).
                copy.setPosition(new Point2(source.getPosition().x + dx, source
                        .getPosition().y
                        + dy));
                // Each copied point gets the selector for its shape kind: 1 here, 2 for LineShape,
                // 4 for ArcShape and 8 for ArcShape2. The Point2 branch below reuses 1 and 8 for
                // the same kinds.
                copy.getPosition().setSelector(1);
                copy.setAngle(source.getAngle());
                copy.setSymbol(source.getSymbol());
                result.add(copy);
            }
            else if (shape instanceof LineShape) {
                LineShape copy = new LineShape();
                LineShape source = (LineShape) shape;
                copy
                        .setStart(new Point2(source.getStart().x + dx, source
                                .getStart().y
                                + dy));
                copy.getStart().setSelector(2);
                copy.setEnd(new Point2(source.getEnd().x + dx, source.getEnd().y
                        + dy));
                copy.getEnd().setSelector(2);
                // Only the endpoints are new objects; the label is handed to the copy exactly as
                // the source returns it.
                copy.setLabel(source.getLabel());
                result.add(copy);
            }
            else if (shape instanceof ArcShape) {
                ArcShape copy = new ArcShape();
                ArcShape source = (ArcShape) shape;
                copy
                        .setStart(new Point2(source.getStart().x + dx, source
                                .getStart().y
                                + dy));
                copy.getStart().setSelector(4);
                copy.setEnd(new Point2(source.getEnd().x + dx, source.getEnd().y
                        + dy));
                copy.getEnd().setSelector(4);
                copy.setName(source.getName());
                copy.setLabel(((ArcShape) shape).getLabel());
                result.add(copy);
            }
            else if (shape instanceof ArcShape2) {
                ArcShape2 copy = new ArcShape2();
                ArcShape2 source = (ArcShape2) shape;
                copy.setPosition(new Point2(source.getPosition().x + dx, source
                        .getPosition().y
                        + dy));
                copy.getPosition().setSelector(8);
                copy.setAngle(source.getAngle());
                copy.setText(source.getText());
                copy.setStyle(source.getStyle());
                result.add(copy);
            }
            else if (shape instanceof Point2) {
                // A Point2 is matched against the editor's items by exact float equality on
                // position. The first LabelShape or ArcShape2 found there is copied the same way
                // as the branches above, and the search stops. If nothing matches, nothing is
                // added for this point.
                Point2 fakePoint = (Point2) shape;
                for (Iterator k = editor.getItems().iterator(); k.hasNext();) {
                    Shape r = (Shape) k.next();
                    if (r instanceof LabelShape) {
                        LabelShape lb = (LabelShape) r;
                        if (lb.getPosition().x == fakePoint.x && lb.getPosition().y == fakePoint.y) {
                            LabelShape copy = new LabelShape();
                            copy.setPosition(new Point2(lb.getPosition().x + dx, lb.getPosition().y + dy));
                            copy.getPosition().setSelector(1);
                            copy.setAngle(lb.getAngle());
                            copy.setSymbol(lb.getSymbol());
                            result.add(copy);
                            break;
                        }
                    }
                    else if (r instanceof ArcShape2) {
                        ArcShape2 ar = (ArcShape2) r;
                        if (ar.getPosition().x == fakePoint.x && ar.getPosition().y == fakePoint.y) {
                            ArcShape2 copy = new ArcShape2();
                            copy.setPosition(new Point2(ar.getPosition().x + dx, ar.getPosition().y + dy));
                            copy.getPosition().setSelector(8);
                            copy.setAngle(ar.getAngle());
                            copy.setText(ar.getText());
                            copy.setStyle(ar.getStyle());
                            result.add(copy);
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Leaves in clipboard the first candidate copy set that fits, and throws OutOfBounds once
     * OffsetFinder runs out of candidates. A bounds failure or an occupied anchor only moves the
     * loop on to the next offset, so the loop ends either on success or on that throw. An empty
     * input skips the search entirely.
     */
    public void paste(List toPaste) throws DrawingException {
        boolean success = false;
        boolean containsAnchor = false;
        // Reset before the search. If the very first offset search fails, clipboard stays this
        // empty list; after a later failure it still holds the last rejected candidate set.
        this.clipboard = new ArrayList();
        // A fresh finder for each paste, so its attempt counter starts at zero and the nearest
        // candidate offset is tried first.
        OffsetFinder finder = new OffsetFinder(this, editor);
        if (toPaste.size() != 0) {
            do {
                finder.findOffset();
                if (finder.found) {
                    // Each pass recopies the original shapes at the new offset rather than
                    // shifting the previous candidates, so offsets never add up across passes.
                    this.clipboard = copyShapes(toPaste, finder.offsetX, finder.offsetY, editor.isSnapping());
                } else {
                    throw new DrawingException(R.string.OutOfBounds);
                }
                success = false;
                try {
                    // Any exception from the bounds check, not just a DrawingException, counts as
                    // out of bounds and sends the loop on to the next offset.
                    DrawingHelper.checkWithinBounds(editor, clipboard);
                    success = true;
                } catch (Exception e) {
                    // out of bounds, try the next offset
                }
                if (success) {
                    try {
                        // Anchor collisions are checked only once the copies are in bounds; a
                        // collision sets containsAnchor, which also keeps the loop going.
                        checkOccupied();
                        containsAnchor = false;
                    } catch (Exception ex) {
                        containsAnchor = true;
                    }
                }

            } while (!success | containsAnchor);
        } else {
            // With nothing to paste, the method reports success so neither exception below fires.
            // clipboard stays empty, so undo and redo touch no shapes, though they still pop or
            // push a snapshot and notify the listener.
            success = true;
            containsAnchor = false;
        }
        if (!success) {
            throw new DrawingException(R.string.OutOfBounds);
        }
        if (containsAnchor) {
            throw new DrawingException(R.string.PointOccupied);
        }
    }

    /**
     * Removes each copy from the primary cells and points, using the removal helper of the insert
     * command that matches its type. Shapes of any other type are skipped.
     */
    private void paintShapes() {
        for (Iterator i = this.clipboard.iterator(); i.hasNext();) {
            Shape shape = (Shape) i.next();
            if (shape instanceof LabelShape) {
                SymbolInsertCommand.removeFromLayerOne(editor,
                        editor.spatialIndex.getPrimaryCells(),
                        editor.spatialIndex.getPrimaryPoints(),
                        (LabelShape) shape);
            }
            else if (shape instanceof LineShape) {
                LineInsertCommand.removeFromLayerOne(editor,
                        editor.spatialIndex.getPrimaryCells(),
                        editor.spatialIndex.getPrimaryPoints(),
                        (LineShape) shape);
            }
            else if (shape instanceof ArcShape) {
                MeasurementLineCommand
                        .removeFromLayerOne(editor,
                                editor.spatialIndex.getPrimaryCells(),
                                editor.spatialIndex.getPrimaryPoints(),
                                (ArcShape) shape);
            }
            else if (shape instanceof ArcShape2) {
                TextInsertCommand.removeShapeFromFirst(editor,
                        editor.spatialIndex.getPrimaryCells(),
                        editor.spatialIndex.getPrimaryPoints(),
                        (ArcShape2) shape);
            }
        }
    }

    /**
     * Throws PointOccupied for the first clipboard anchor whose position equals, exactly in both x
     * and y, the position of any anchor already among the editor's items. An empty clipboard, or
     * one without anchors, passes. The cost grows with the number of clipboard anchors times the
     * number of editor items.
     */
    public void checkOccupied() throws DrawingException {
        for (Iterator i = clipboard.iterator(); i.hasNext();) {
            Shape shape = (Shape) i.next();
            if (shape instanceof Anchor) {
                for (Iterator j = editor.getItems().iterator(); j.hasNext();) {
                    Shape shape2 = (Shape) j.next();
                    if (shape2 instanceof Anchor) {
                        if ((((Anchor) shape).getPosition().x == ((Anchor) shape2)
                                .getPosition().x)
                                && (((Anchor) shape).getPosition().y == ((Anchor) shape2)
                                        .getPosition().y)) {
                            throw new DrawingException(R.string.PointOccupied);
                        }
                    }
                }
            }
        }
    }

    /**
     * The inverse of paintShapes: it adds each copy to the primary cells and points with the same
     * per-type dispatch. The two methods must stay in step whenever a shape type is added.
     */
    private void unpaintShapes() {
        for (Iterator i = this.clipboard.iterator(); i.hasNext();) {
            Shape shape = (Shape) i.next();
            if (shape instanceof LabelShape) {
                SymbolInsertCommand.addToLayerOne(editor,
                        editor.spatialIndex.getPrimaryCells(),
                        editor.spatialIndex.getPrimaryPoints(),
                        (LabelShape) shape);
            }
            else if (shape instanceof LineShape) {
                LineInsertCommand.addToLayerOne(editor,
                        editor.spatialIndex.getPrimaryCells(),
                        editor.spatialIndex.getPrimaryPoints(),
                        (LineShape) shape);
            }
            else if (shape instanceof ArcShape) {
                MeasurementLineCommand
                        .addToLayerOne(editor,
                                editor.spatialIndex.getPrimaryCells(),
                                editor.spatialIndex.getPrimaryPoints(),
                                (ArcShape) shape);
            }
            else if (shape instanceof ArcShape2) {
                TextInsertCommand.addShapeToFirst(editor,
                        editor.spatialIndex.getPrimaryCells(),
                        editor.spatialIndex.getPrimaryPoints(),
                        (ArcShape2) shape);
            }
        }
    }

    /**
     * Adds each copy to the secondary cells and points; redo calls it after unpaintShapes has put
     * the copies into the primary layer.
     */
    private void paintShapesOther() {
        for (Iterator i = this.clipboard.iterator(); i.hasNext();) {
            Shape shape = (Shape) i.next();
            if (shape instanceof LabelShape) {
                SymbolInsertCommand.addToLayerTwo(editor,
                        editor.spatialIndex.getSecondaryCells(),
                        editor.spatialIndex.getSecondaryPoints(),
                        (LabelShape) shape);
            }
            else if (shape instanceof LineShape) {
                LineInsertCommand.addToLayerTwo(editor,
                        editor.spatialIndex.getSecondaryCells(),
                        editor.spatialIndex.getSecondaryPoints(),
                        (LineShape) shape);
            }
            else if (shape instanceof ArcShape) {
                MeasurementLineCommand
                        .addToLayerTwo(editor,
                                editor.spatialIndex.getSecondaryCells(),
                                editor.spatialIndex.getSecondaryPoints(),
                                (ArcShape) shape);
            }
            else if (shape instanceof ArcShape2) {
                TextInsertCommand.addShapeToSecond(editor,
                        editor.spatialIndex.getSecondaryCells(),
                        editor.spatialIndex.getSecondaryPoints(),
                        (ArcShape2) shape);
            }
        }
    }
}
