/*
 * Inserts a symbol label at a point on an existing line as an undoable step, replacing that line
 * with two halves that meet at the point. The constructor only builds the label. redo pushes a
 * snapshot, clears the selection, swaps the line for its halves in layer one and adds the label to
 * both layers so it ends up selected. undo pops the snapshot and reverses those steps. The four
 * static helpers each pair one spatial index call with the matching change to the items or
 * selection list.
 */
package nl.nornemex.freedrawing.commands;

import java.util.List;

import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;

/**
 * Inserts a symbol at a point, splitting the given line at that point.
 */
public class SymbolInsertCommand implements Command {

    /**
     * Static: each new instance replaces the editor used by every instance and by the static
     * helpers' callers here.
     */
    public static DrawingEditor editor;

    private LabelShape shape;

    /**
     * May be null; then redo and undo only add and remove the symbol, and no line is split or
     * restored.
     */
    private LineShape line;

    /**
     * The point passed to the constructor, also given to the label as its position; redo builds
     * the halves' shared midpoint from it.
     */
    private Point2 anchor;

    /**
     * The two halves that redo() builds from the line. They are reused on every call, and
     * undo() takes them out again.
     */
    private LineShape firstLine = new LineShape();

    private LineShape secondLine = new LineShape();

    /**
     * Builds the label with its symbol, position and angle but changes nothing in the editor; the
     * drawing changes only when redo runs.
     */
    public SymbolInsertCommand(DrawingEditor editor, String symbol,
            Point2 point, LineShape line, float angle) {
        super();
        this.editor = editor;
        shape = new LabelShape();
        shape.setSymbol(symbol);
        shape.setPosition(point);
        shape.setAngle(angle);
        this.line = line;
        this.anchor = point;
    }

    @Override
    public void undo() {
        // Removes the symbol from the selection and alternate layers, then from layer one and the
        // items. When there is a line, it then swaps both halves back for the original line.
        editor.popSnapshot();
        // Here canCancel is false when the symbol leaves the selection layer.
        removeFromLayerTwo(editor,
                editor.spatialIndex.getSecondaryCells(),
                editor.spatialIndex.getSecondaryPoints(),
                shape,
                false);
        removeFromLayerOne(editor,
                editor.spatialIndex.getPrimaryCells(),
                editor.spatialIndex.getPrimaryPoints(),
                shape);
        // The halves come out before the original line goes back, which is the reverse of the
        // order redo uses.
        if (line != null) {
            LineInsertCommand.removeFromLayerOne(editor,
                    editor.spatialIndex.getPrimaryCells(),
                    editor.spatialIndex.getPrimaryPoints(),
                    firstLine);
            LineInsertCommand.removeFromLayerOne(editor,
                    editor.spatialIndex.getPrimaryCells(),
                    editor.spatialIndex.getPrimaryPoints(),
                    secondLine);
            LineInsertCommand.addToLayerOne(editor,
                    editor.spatialIndex.getPrimaryCells(),
                    editor.spatialIndex.getPrimaryPoints(),
                    line);
        }
        if (editor.listener != null) {
            editor.listener.onSelectionChanged(editor.getItems(), editor
                    .getSelection());
        }
    }

    @Override
    public void redo() {
        editor.pushSnapshot();
        // The spatial index and selection are cleared before rebuilding, so only what follows is
        // indexed and selected.
        editor.spatialIndex.clearSecondary();
        editor.getSelection().clear();
        if (line != null) {
            // mid is one object, used as the end of the first half and the start of the second, so
            // the two halves share their joint.
            Point2 start = new Point2(line.getStart());
            Point2 mid = new Point2(anchor);
            Point2 end = new Point2(line.getEnd());
            // The whole line is removed before its halves are added, so between redo and undo the
            // index and items hold only the halves.
            LineInsertCommand.removeFromLayerOne(editor,
                    editor.spatialIndex.getPrimaryCells(),
                    editor.spatialIndex.getPrimaryPoints(),
                    line);
            // Both halves take the line's label, so the label survives on either side of the
            // split.
            firstLine.setLabel(line.getLabel());
            firstLine.setStart(start);
            firstLine.setEnd(mid);
            // Secondary type 2 marks the outer ends and 3 the shared midpoint; the midpoint
            // receives 3 twice because both halves hold it.
            firstLine.getStart().setSelector(2);
            firstLine.getEnd().setSelector(3);
            secondLine.setLabel(line.getLabel());
            secondLine.setStart(mid);
            secondLine.setEnd(end);
            secondLine.getStart().setSelector(3);
            secondLine.getEnd().setSelector(2);
            LineInsertCommand.addToLayerOne(editor,
                    editor.spatialIndex.getPrimaryCells(),
                    editor.spatialIndex.getPrimaryPoints(),
                    firstLine);
            LineInsertCommand.addToLayerOne(editor,
                    editor.spatialIndex.getPrimaryCells(),
                    editor.spatialIndex.getPrimaryPoints(),
                    secondLine);
        }
        // Adding the symbol to layer one puts it in the items, and adding it to the alternate
        // layers puts it in the selection, so the inserted symbol ends up selected.
        addToLayerOne(editor,
                editor.spatialIndex.getPrimaryCells(),
                editor.spatialIndex.getPrimaryPoints(),
                shape);
        addToLayerTwo(editor,
                editor.spatialIndex.getSecondaryCells(),
                editor.spatialIndex.getSecondaryPoints(),
                shape);
        // The listener is optional; without one the change is still made but nothing is notified.
        if (editor.listener != null) {
            editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
        }
    }

    /**
     * The index add always runs, but the items list gains the symbol only when absent, so repeated
     * calls do not duplicate it there.
     */
    public static void addToLayerOne(DrawingEditor editor,
            List[][] layerOne, List[][] layerTwo, LabelShape symbol) {
        editor.spatialIndex.indexPointElement(layerOne, layerTwo, symbol);
        if (editor.getItems().indexOf(symbol) == -1) {
            editor.getItems().add(symbol);
        }
    }

    /**
     * Selection counterpart of addToLayerOne; a symbol that is already selected is not added to
     * the selection a second time.
     */
    public static void addToLayerTwo(DrawingEditor editor,
            List[][] layerOne, List[][] layerTwo, LabelShape symbol) {
        editor.spatialIndex.indexPointElement(layerOne, layerTwo, symbol);
        if (editor.getSelection().indexOf(symbol) == -1) {
            editor.getSelection().add(symbol);
        }
    }

    /**
     * Always passes true for canCancel. List.remove drops only the first occurrence.
     */
    public static void removeFromLayerOne(DrawingEditor editor,
            List[][] layerOne, List[][] layerTwo, LabelShape symbol) {
        editor.spatialIndex.removePointElement(layerOne, layerTwo, symbol, true);
        editor.getItems().remove(symbol);
    }

    /**
     * Unlike removeFromLayerOne, this lets the caller choose canCancel, and it removes the symbol
     * from the selection rather than from the items.
     */
    public static void removeFromLayerTwo(DrawingEditor editor,
            List[][] layerOne, List[][] layerTwo, LabelShape symbol, boolean canCancel) {
        editor.spatialIndex.removePointElement(layerOne, layerTwo, symbol, canCancel);
        editor.getSelection().remove(symbol);
    }
}
