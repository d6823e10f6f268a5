/*
 * Builds a LineShape in two steps and applies it as an undoable command. The constructor fixes the
 * label, the start point and an optional start guide, and setEnd fixes the end. redo then adds the
 * line to the items, to the primary and secondary grids and to the selection. undo pops the
 * snapshot, reverts the guides and removes the line from the items and primary grids. The four
 * static helpers are also called by DeleteCommand to add and remove lines of any origin.
 */
package nl.nornemex.freedrawing.commands;

import java.util.List;

import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;

/**
 * Adds a line of a named line type between two points. Each end can optionally be tied to a guide
 * line through a ConnectionPair. The static helpers add and remove any LineShape.
 */
public class LineInsertCommand implements Command {

    /**
     * Static and assigned through this.editor in the constructor, so the most recently built
     * LineInsertCommand sets it for all instances.
     */
    public static DrawingEditor editor;
    private LineShape line;
    private Point2 startPoint;
    private Point2 endPoint;
    private ConnectionPair startGuide;
    private ConnectionPair endGuide;
    private String label;


    /**
     * setEnd must be called before redo, which uses endPoint.
     */
    public LineInsertCommand(DrawingEditor editor, String label, Point2 start, LineShape guide) {
        this.editor = editor;
        this.label = label;
        startPoint = start;

        line = new LineShape();
        line.setLabel(this.label);
        line.setStart(start);

        // The listener is told about the current items and selection before the line exists; the
        // line itself is only added in redo.
        if (editor.listener != null) {
            editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
        }

        if (guide != null) {
            startGuide = new ConnectionPair(editor, guide, start);
        }
    }

    public void setEnd(Point2 end, LineShape guide) {
        endPoint = end;
        line.setEnd(endPoint);

        if (guide != null) {
            endGuide = new ConnectionPair(editor, guide, end);
        }
    }

    @Override
    public void redo() {
        editor.pushSnapshot();

        // Both ends get size 2, the same size MeasurementLineCommand gives help line starts.
        startPoint.setSelector(2);
        // Throws NullPointerException if setEnd was never called, since endPoint is still null.
        endPoint.setSelector(2);
        editor.spatialIndex.clearSecondary();
        editor.getSelection().clear();

        // Guides are applied before the line is indexed; undo reverts them in the same
        // start-then-end order, before removing the line.
        if (startGuide != null) {
            startGuide.apply(editor);
        }
        if (endGuide != null) {
            endGuide.apply(editor);
        }

        // The layer-one call puts the line into the items. The layer-two call works on the grid
        // copies and puts it into the selection, so the new line ends up selected.
        addToLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), line);
        addToLayerTwo(editor, editor.spatialIndex.getSecondaryCells(), editor.spatialIndex.getSecondaryPoints(), line);

        if (editor.listener != null) {
            editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
        }
    }

    @Override
    public void undo() {
        // Only the items and primary grids lose the line here; this method does not touch the
        // selection.
        editor.popSnapshot();

        if (startGuide != null) {
            startGuide.revert(editor);
        }
        if (endGuide != null) {
            endGuide.revert(editor);
        }

        removeFromLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), line);

        if (editor.listener != null) {
            editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
        }
    }

    public static void addToLayerOne(DrawingEditor editor, List[][] one, List[][] two, LineShape shape) {
        // A grid error is printed and ignored; the shape is still added to the items.
        try {
            editor.spatialIndex.indexLineShape(one, two, shape);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The indexOf check keeps the items free of duplicates when a shape is added again on redo
        // or on a selection undo.
        if (editor.getItems().indexOf(shape) == -1) {
            editor.getItems().add(shape);
        }
    }

    /**
     * Unlike addToLayerOne, a grid error here is not caught and reaches the caller, and then the
     * shape is not added to the selection.
     */
    public static void addToLayerTwo(DrawingEditor editor, List[][] one, List[][] two, LineShape shape) {
        editor.spatialIndex.indexLineShape(one, two, shape);
        if (editor.getSelection().indexOf(shape) == -1) {
            editor.getSelection().add(shape);
        }
    }

    public static void removeFromLayerOne(DrawingEditor editor, List[][] one, List[][] two, LineShape shape) {
        // Always passes true for updateGrid, whereas removeFromLayerTwo lets the caller choose.
        editor.spatialIndex.removeLineShape(one, two, shape, true);
        // List.remove drops only the first occurrence; addToLayerOne's indexOf check keeps each
        // line to one entry when added through it.
        editor.getItems().remove(shape);
    }

    public static void removeFromLayerTwo(DrawingEditor editor, List[][] one, List[][] two, LineShape shape, boolean updateGrid) {
        editor.spatialIndex.removeLineShape(one, two, shape, updateGrid);
        editor.getSelection().remove(shape);
    }
}
