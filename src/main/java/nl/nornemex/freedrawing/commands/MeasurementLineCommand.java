/*
 * Adds a dimension line between two picked points as an undoable command, and offers static
 * helpers to find its help lines and to index or unindex arc shapes. The caller builds the command
 * with a start point, sets the end with setEnd, then calls redo. redo orders the two points and
 * computes a perpendicular offset. It then adds a shifted ArcShape named "MeasurementLine" plus a
 * number, and two LineShapes labelled "HelpLine" plus the same number that join each picked point
 * to the shifted line. undo removes those three shapes from the primary grid and the item list.
 */
package nl.nornemex.freedrawing.commands;

import android.graphics.PointF;

import java.util.Iterator;
import java.util.List;

import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.editor.DrawingHelper;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;
import nl.nornemex.geo.GeometryUtils;

public class MeasurementLineCommand implements Command {

    /**
     * Static, so every instance shares one editor and each new command overwrites it; the static
     * helpers take the editor as a parameter instead.
     */
    public static DrawingEditor editor;
    private Point2 start;
    private Point2 end;
    private ArcShape measurement;
    private LineShape startHelp;
    private LineShape endHelp;
    /**
     * Shift added to both measurement ends, recomputed by computeOffsets on every redo; it stays 0
     * until then.
     */
    float offsetX = 0.0f;
    float offsetY = 0.0f;

    /**
     * The end is still null here, so setEnd must be called before redo, because computeOffsets
     * reads it. Unlike redo and undo, this call does not check the listener for null.
     */
    public MeasurementLineCommand(DrawingEditor editor, Point2 start) {
        MeasurementLineCommand.editor = editor;
        this.start = new Point2(start);

        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }

    public void setEnd(Point2 end) {
        this.end = new Point2(end);
    }


    @Override
    public void redo() {
        editor.pushSnapshot();

        editor.spatialIndex.clearSecondary();
        editor.getSelection().clear();

        // Must run before the shapes are built: it may swap start and end, and it sets the offsets
        // read just below.
        computeOffsets();

        final int measureNr = nextMeasurementNumber();

        measurement = new ArcShape();
        measurement.setName("MeasurementLine" + measureNr);
        measurement.setLabel("?");
        measurement.setStart(new Point2(start.x + offsetX, start.y + offsetY));
        measurement.getStart().setSelector(6);
        measurement.setEnd(new Point2(end.x + offsetX, end.y + offsetY));
        measurement.getEnd().setSelector(6);

        // The arc is indexed in the primary grids and added to the items, then indexed in the
        // secondary grids and added to the selection, so the new measurement ends up as the only
        // selected shape.
        addToLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), measurement);
        addToLayerTwo(editor, editor.spatialIndex.getSecondaryCells(), editor.spatialIndex.getSecondaryPoints(), measurement);

        startHelp = new LineShape();
        // Sharing the number with the measurement name is what lets collectHelpLines find this
        // line again.
        startHelp.setLabel("HelpLine" + measureNr);
        startHelp.setStart(start);
        startHelp.getStart().setSelector(2);
        startHelp.setEnd(measurement.getStart());

        LineInsertCommand.addToLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), startHelp);

        endHelp = new LineShape();
        endHelp.setLabel("HelpLine" + measureNr);
        endHelp.setStart(end);
        endHelp.getStart().setSelector(2);
        endHelp.setEnd(measurement.getEnd());

        LineInsertCommand.addToLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), endHelp);

        if (editor.listener != null) {
            editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
        }
    }

    @Override
    public void undo() {
        editor.popSnapshot();

        LineInsertCommand.removeFromLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), startHelp);
        LineInsertCommand.removeFromLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), endHelp);
        removeFromLayerOne(editor, editor.spatialIndex.getPrimaryCells(), editor.spatialIndex.getPrimaryPoints(), measurement);

        if (editor.listener != null) {
            editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
        }

    }

    /**
     * Returns one more than the highest number found on arc names, or 1 if there is none. For
     * example, with MeasurementLine1 and MeasurementLine4, max goes 1 → 2 → 5.
     */
    private int nextMeasurementNumber() {
        int max = 1;
        List itemsCopy = editor.getItems();
        Iterator i = itemsCopy.iterator();

        while (i.hasNext()) {
            Shape s = (Shape) i.next();

            if (s instanceof ArcShape) {
                String name = ((ArcShape) s).getName();
                // The number follows the "MeasurementLine" prefix.
                if (name != null && name.indexOf("MeasurementLine") == 0) {
                    name = name.substring("MeasurementLine".length());
                }

                // A name without the prefix is parsed whole. A null or non-numeric name throws
                // NumberFormatException, which is caught and printed, so that arc is skipped.
                try {
                    int number = (int) Integer.valueOf(name);
                    if (number >= max) {
                        max = number + 1;
                    }
                } catch (java.lang.NumberFormatException e) {
                    e.printStackTrace();
                }

            }

        }

        return max;
    }

    // Orders the end points and computes the offset of the measurement line,
    // flipping it to the other side when it would leave the drawing area.
    private void computeOffsets() {
        // After these swaps start.y >= end.y, and on equal y start.x <= end.x, so the sign rules
        // below only see these cases.
        if (end.y > start.y) {

            Point2 bufferA = new Point2(start);
            start = new Point2(end);
            end = new Point2(bufferA);

        } else if (end.y == start.y && end.x < start.x) {

            Point2 bufferB = new Point2(start);
            start = new Point2(end);
            end = new Point2(bufferB);
        }

        // If both points coincide, d is 0 and the line is not shifted.
        float d = GeometryUtils.distance(new PointF(start.x, start.y), new PointF(end.x, end.y));
        float half = editor.getHandleSize();
        if (d == 0) {
            offsetX = 0.0f;
            offsetY = 0.0f;
            return;
        }

        // Both components are divided by d, so the offset always has the handle size as its
        // length. The sign fixes below make it perpendicular to the line. Example: start (0,10),
        // end (10,0), handle 20, d≈14.14: offsetY=+14.14 becomes -14.14, offsetX=-14.14 stays, and
        // (-14.14,-14.14)·(10,-10)=0.
        offsetY = half * (end.x - start.x);
        offsetY /= d;

        offsetX = half * (end.y - start.y);
        offsetX /= d;

        if ((end.y < start.y) && (end.x > start.x)) {
            if (offsetY > 0) {
                offsetY = -offsetY;
            }
            if (offsetX > 0) {
                offsetX = -offsetX;
            }

        } else if ((end.y < start.y) && (end.x < start.x)) {
            if (offsetY > 0) {
                offsetY = -offsetY;
            }
            if (offsetX < 0) {
                offsetX = -offsetX;
            }

        } else if (end.y == start.y) {
            if (offsetY > 0) {
                offsetY = -offsetY;
            }

        } else if (end.x == start.x) {
            if (offsetX < 0) {
                offsetX = -offsetX;
            }
        }

        // If either shifted end leaves the range 0..width by 0..height, the line moves to the
        // other side. The flipped position is not checked again.
        boolean spill = (start.x + offsetX < 0) | (start.x + offsetX > editor.getWidth());
        spill |= (end.x + offsetX < 0) | (end.x + offsetX > editor.getWidth());
        spill |= (start.y + offsetY < 0) | (start.y + offsetY > editor.getHeight());
        spill |= (end.y + offsetY < 0) | (end.y + offsetY > editor.getHeight());

        if (spill) {

            offsetY = -offsetY;
            offsetX = -offsetX;

        }

    }

    /**
     * Takes the number after the prefix of the measurement's name and gathers the help lines with
     * the matching label at both of its ends. Names without the prefix add nothing.
     */
    public static void collectHelpLines(DrawingEditor editor, List selection, ArcShape measurementLine) {

        final String name = measurementLine.getName();

        if (name.indexOf("MeasurementLine") == 0) {

            String number = name.substring("MeasurementLine".length());

            collectMatchingLines(editor, selection, measurementLine.getStart(), "HelpLine" + number);
            collectMatchingLines(editor, selection, measurementLine.getEnd(), "HelpLine" + number);
        }
    }

    /**
     * Only shapes in the primary grid cell that holds targetPoint are searched, and labels must
     * match exactly. DrawingHelper.addShape decides how duplicates in target are handled.
     */
    private static void collectMatchingLines(DrawingEditor editor, List target, Point2 targetPoint, String name) {

        List cellCopy = DrawingHelper.getCellAtCopy(editor.spatialIndex.getPrimaryPoints(), targetPoint, editor.spatialIndex.getCellSize());

        Iterator i = cellCopy.iterator();
        while (i.hasNext()) {
            Shape shape = (Shape) i.next();

            if (shape instanceof LineShape) {

                if (((LineShape) shape).getLabel().equals(name)) {
                    DrawingHelper.addShape(target, shape);
                }
            }
        }
    }


    /**
     * Unlike the LineInsertCommand variant, grid errors here are not caught.
     */
    public static void addToLayerOne(DrawingEditor editor, List[][] one, List[][] two, ArcShape shape) {

        editor.spatialIndex.indexCornerShape(one, two, shape);

        if (editor.getItems().indexOf(shape) == -1) {

            editor.getItems().add(shape);
        }
    }

    /**
     * Same indexing as addToLayerOne, but the shape goes into the selection, again at most once.
     */
    public static void addToLayerTwo(DrawingEditor editor, List[][] one, List[][] two, ArcShape shape) {

        editor.spatialIndex.indexCornerShape(one, two, shape);

        if (editor.getSelection().indexOf(shape) == -1) {

            editor.getSelection().add(shape);
        }
    }


    /**
     * Always passes true as the grid update flag, while removeFromLayerTwo leaves it to the
     * caller.
     */
    public static void removeFromLayerOne(DrawingEditor editor, List[][] one, List[][] two, ArcShape shape) {
        editor.spatialIndex.removeCornerShape(one, two, shape, true);
        editor.getItems().remove(shape);
    }

    public static void removeFromLayerTwo(DrawingEditor editor, List[][] one, List[][] two, ArcShape shape, boolean updateGrid) {
        editor.spatialIndex.removeCornerShape(one, two, shape, updateGrid);
        editor.getSelection().remove(shape);
    }

}
