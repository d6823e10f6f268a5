/*
 * Removes shapes from a DrawingEditor as one undoable command. The constructor captures a snapshot
 * and reads the selection's points. redo either empties the whole drawing, or gathers the shapes
 * tied to those points and the selection into storedItems and strips them from the items and
 * primary grids; it then clears the selection and rebuilds the index. undo pops the snapshot, puts
 * every stored shape back through its type's addToLayerOne helper, runs two tidy-up helpers and
 * rebuilds the index again. The per-type add and remove helpers live on the insert commands, so a
 * new shape type needs a branch in undo, collectAttached and undoChanges.
 */
package nl.nornemex.freedrawing.commands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.editor.DrawingHelper;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;

/**
 * Deletes shapes as one undoable step. With all set it removes every item. Otherwise it removes
 * the selected shapes plus the shapes attached to selected points. Undo re-adds whatever ended up
 * in storedItems.
 */
public class DeleteCommand implements Command {

    /**
     * Static: each constructor overwrites it, so every DeleteCommand instance works on the editor
     * passed most recently.
     */
    public static DrawingEditor editor;
    /**
     * When true, redo takes every item rather than only what is tied to the selection.
     */
    private boolean all;
    /**
     * Filled by redo and walked by undo to re-add each shape; nothing in this class empties it.
     */
    private List storedItems;
    /**
     * Points of the selection as they stood at construction; each one makes collectAttached walk
     * the whole selection once more.
     */
    private List endpoints;

    public DeleteCommand(DrawingEditor editor, boolean all) {
        DeleteCommand.editor = editor;
        this.all = all;
        storedItems = new ArrayList();

        // Taken at construction, before any redo has changed the drawing.
        editor.captureSnapshot();

        // The end points are read once, here, so later changes to the selection do not change
        // which points collectAttached walks.
        endpoints = DrawingHelper.collectPoints(editor.getSelection());
    }

    @Override
    public void undo() {

        editor.popSnapshot();

        // Each stored shape goes back through the same per-type helper that removed it in
        // undoChanges; a shape of any other type is skipped.
        Iterator iterator = storedItems.iterator();
        while (iterator.hasNext()) {

            Shape shape = (Shape) iterator.next();
            if (shape instanceof LabelShape) {
                // addToLayerOne indexes the shape into the primary grids and, as
                // LineInsertCommand's version shows, adds it to the items only when it is absent.
                SymbolInsertCommand.addToLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), (LabelShape) shape);

            } else if (shape instanceof LineShape) {
                LineInsertCommand.addToLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), (LineShape) shape);

            } else if (shape instanceof ArcShape) {
                MeasurementLineCommand.addToLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), (ArcShape) shape);

            } else if (shape instanceof ArcShape2) {
                TextInsertCommand.addShapeToFirst(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), (ArcShape2) shape);
            }
        }

        // These two helpers run after every stored shape is back and before the full reindex, so
        // the reindex covers whatever they change.
        DrawingHelper.deleteShapeDangling(editor);
        DrawingHelper.mergeSinglePoint(editor);

        // Rebuilds the index from the whole items and selection lists, on top of the per-shape
        // indexing done above.
        editor.spatialIndex.indexShapes(editor.getItems(), editor.getSelection());
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }

    @Override
    public void redo() {
        editor.pushSnapshot();

        if (all) {
            // With all set it stores all items, not only the selection, and clears the index in
            // one go instead of removing shapes one by one.
            storedItems.addAll(editor.getItems());
            // The items list is cleared in place, so every holder of getItems() sees it empty;
            // storedItems keeps its own references to the removed shapes.
            editor.getItems().clear();
            editor.spatialIndex.clearSecondary();
        } else {
            // collectAttached must run first, because undoChanges removes exactly what it gathered
            // into storedItems.
            collectAttached();
            undoChanges();
        }

        // Every branch ends with an empty selection, a cleared secondary grid and a rebuilt index,
        // so no deleted shape stays selected.
        editor.getSelection().clear();
        editor.spatialIndex.clearSecondary();
        editor.spatialIndex.indexShapes(editor.getItems(), editor.getSelection());
        if (editor.listener != null) {
            editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
        }
    }

    /**
     * The whole selection is walked once per end point, so a shape is passed to addShape once for
     * every end point. With no end points nothing is collected, even when the selection is not
     * empty.
     */
    private void collectAttached() {
        Iterator p = endpoints.iterator();
        while (p.hasNext()) {

            // With endpoints [P1, P2] and a selection holding one LineShape L,
            // addShape(storedItems, L) runs twice, once per point.
            Point2 point = (Point2) p.next();
            Iterator s = editor.getSelection().iterator();
            while (s.hasNext()) {

                Shape shape = (Shape) s.next();
                if (shape instanceof LabelShape) {
                    DrawingHelper.addShape(storedItems, shape);

                } else if (shape instanceof LineShape) {
                    DrawingHelper.addShape(storedItems, shape);

                } else if (shape instanceof ArcShape) {
                    DrawingHelper.addShape(storedItems, shape);
                    // A measurement line also takes along its two help lines, found by the number
                    // in its name.
                    MeasurementLineCommand.collectHelpLines(editor, storedItems, (ArcShape) shape);

                } else if (shape instanceof ArcShape2) {
                    DrawingHelper.addShape(storedItems, shape);

                } else if (shape instanceof Point2) {
                    // For a selected point, a label at that position wins. Failing that, an
                    // ArcShape2 there is taken. Otherwise lines and arcs with an end on the point
                    // are taken.
                    List collected = collectTouching((Point2) shape);

                    // collectTouching searches all items by the selected point's coordinates,
                    // while the identity tests below compare against point, the end point of the
                    // outer loop.
                    if (findLast(collected, 1) instanceof LabelShape) {
                        // The label branch is taken even when an ArcShape2 or lines share that
                        // position; only that one label is stored for this point.
                        DrawingHelper.addShape(storedItems, findLast(collected, 1));

                    } else if (findLast(collected, 8) instanceof ArcShape2) {
                        DrawingHelper.addShape(storedItems, findLast(collected, 8));

                    } else {
                        Iterator l = collected.iterator();
                        while (l.hasNext()) {

                            Shape entry = (Shape) l.next();
                            if (entry instanceof LineShape) {
                                // This compares references: a line counts only if it holds this
                                // very Point2 object as an end, not merely one at equal
                                // coordinates.
                                boolean isConnected = (((LineShape) entry).getStart() == point) |
                                        (((LineShape) entry).getEnd() == point);

                                if (isConnected) {
                                    DrawingHelper.addShape(storedItems, entry);
                                }
                            } else if (entry instanceof ArcShape) {
                                boolean isConnected = (((ArcShape) entry).getStart() == point) |
                                        (((ArcShape) entry).getEnd() == point);

                                if (isConnected) {
                                    DrawingHelper.addShape(storedItems, entry);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every stored shape from the items and the grids, using the helper for its type.
     */
    private void undoChanges() {
        // Removal uses only the primary grids; redo clears the secondary grid afterwards.
        Iterator iterator = storedItems.iterator();
        while (iterator.hasNext()) {
            Shape shape = (Shape) iterator.next();

            if (shape instanceof LabelShape) {
                SymbolInsertCommand.removeFromLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), (LabelShape) shape);

            } else if (shape instanceof LineShape) {
                LineInsertCommand.removeFromLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), (LineShape) shape);

            } else if (shape instanceof ArcShape) {
                MeasurementLineCommand.removeFromLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), (ArcShape) shape);

            } else if (shape instanceof ArcShape2) {
                TextInsertCommand.removeShapeFromFirst(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), (ArcShape2) shape);

            }
        }
    }

    // Returns the last entry of the given kind: 1 for labels, 8 for ArcShape2.
    private Shape findLast(List list, int type) {

        // Returns null when the list has no entry of that kind, and for any type other than 1 or
        // 8. The caller's instanceof checks are then false.
        Shape collected = null;
        Iterator infraIterator = list.iterator();
        while (infraIterator.hasNext()) {

            Shape item = (Shape) infraIterator.next();
            // The loop does not stop at a match, so the last matching entry wins: in [label A,
            // line, label B], type 1 returns label B.
            if (type == 1) {
                if (item instanceof LabelShape) {
                    collected = item;
                }
            } else if (type == 8) {
                if (item instanceof ArcShape2) {
                    collected = item;
                }
            }
        }

        return collected;
    }

    /**
     * Matches by exact float equality. Labels and ArcShape2 match on position, lines and arcs on
     * either end.
     */
    private List collectTouching(Point2 point) {
        // Walks all items, not the selection, so shapes that were never selected can be collected.
        List collected = new ArrayList();
        Iterator i = editor.getItems().iterator();

        while (i.hasNext()) {
            Shape shape = (Shape) i.next();
            if (shape instanceof LabelShape) {
                // A label at (3.0, 4.0) matches a point at (3.0, 4.0) but not one at (3.0,
                // 4.0001).
                if ((((LabelShape) shape).getPosition().x == point.x) &&
                        (((LabelShape) shape).getPosition().y == point.y)) {

                    collected.add(shape);
                }

            } else if (shape instanceof ArcShape2) {
                if ((((ArcShape2) shape).getPosition().x == point.x) &&
                        (((ArcShape2) shape).getPosition().y == point.y)) {

                    collected.add(shape);
                }

            } else if (shape instanceof LineShape) {
                // isConnected becomes true if either end matches, so a line from (0, 0) to (5, 5)
                // is collected for a point at (5, 5).
                boolean isConnected = (((LineShape) shape).getStart().x == point.x) &&
                        (((LineShape) shape).getStart().y == point.y);
                isConnected |= (((LineShape) shape).getEnd().x == point.x) &&
                        (((LineShape) shape).getEnd().y == point.y);

                if (isConnected) {
                    collected.add(shape);
                }

            } else if (shape instanceof ArcShape) {
                boolean isConnected = ((ArcShape) shape).getStart().x == point.x &&
                        (((ArcShape) shape).getStart().y == point.y);
                isConnected |= ((ArcShape) shape).getEnd().x == point.x &&
                        (((ArcShape) shape).getEnd().y == point.y);

                if (isConnected) {
                    collected.add(shape);
                }
            }
        }

        return collected;
    }
}
