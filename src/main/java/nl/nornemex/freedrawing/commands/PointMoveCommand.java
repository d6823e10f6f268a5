/*
 * Drags the selected shapes' points by one translation and keeps attached arc ends on those
 * points. The constructor records the first point, the grab gap, a copy of the selection, the live
 * points with copies of their base positions, and the arcs touching them. moveTo or setTarget then
 * sets each point to its base plus target minus origin. redo reapplies the last target, restores
 * the saved selection and reindexes; undo puts every point back on its base.
 */
package nl.nornemex.freedrawing.commands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.editor.DrawingHelper;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;

public class PointMoveCommand implements Command {

    public static DrawingEditor editor;
    /**
     * Copy of the first point, taken before any move; all offsets are measured from it.
     */
    private final Point2 origin;
    private final List savedShapes;
    private final List points;
    private final List basePoints;
    private float offsetX;
    private float offsetY;
    /**
     * Gap between the first point and the grab position, added back by translate.
     */
    private float startOffsetX;
    private float startOffsetY;
    private List connectors;
    private Point2 target;


    public PointMoveCommand(DrawingEditor editorRef, Point2 target) {

        editor = editorRef;
        Point2 firstPoint = DrawingHelper.getFirstPoint(editorRef);
        origin = new Point2(firstPoint.x, firstPoint.y);

        startOffsetX = origin.x - target.x;
        startOffsetY = origin.y - target.y;

        editor.captureSnapshot();

        savedShapes = new ArrayList<>();
        savedShapes.addAll(editor.getSelection());

        points = DrawingHelper.collectPoints(editor.getSelection());
        // Live points and their base copies share indexes. applyOffsets always starts from the
        // bases, so repeated moves replace one another instead of adding up.
        basePoints = DrawingHelper.copyPoints(points);

        collectConnectors();

    }

    @Override
    public void undo() {
        editor.popSnapshot();
        offsetX = 0.0f;
        offsetY = 0.0f;
        applyOffsets();

        editor.spatialIndex.indexShapes(editor.getItems(), editor.getSelection());
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());

    }

    @Override
    public void redo() {
        editor.pushSnapshot();
        // target is only set by moveTo or setTarget, so one of them must run before redo.
        offsetX = target.x - origin.x;
        offsetY = target.y - origin.y;

        applyOffsets();

        editor.getSelection().clear();
        editor.getSelection().addAll(savedShapes);

        editor.spatialIndex.indexShapes(editor.getItems(), editor.getSelection());
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }

    /**
     * Example: origin (100,50) grabbed at (90,40) gives startOffset (10,10), so (95,45) maps to
     * (105,55), keeping the first point at its initial distance from the pointer.
     */
    public Point2 translate(Point2 point) {
        final Point2 point2 = new Point2(point.x + startOffsetX, point.y + startOffsetY);

        return point2;
    }

    public void moveTo(Point2 target) {

        this.target = target;
        offsetX = (this.target.x - origin.x);
        offsetY = (this.target.y - origin.y);

        applyOffsets();

        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }

    /**
     * Same as moveTo but without notifying the listener.
     */
    public void setTarget(Point2 target) {
        this.target = target;
        offsetX = (this.target.x - origin.x);
        offsetY = (this.target.y - origin.y);

        applyOffsets();
    }

    public void reset() {
        resetOffsets();
        editor.listener.onSelectionChanged(editor.getItems(), editor.getSelection());
    }

    private void applyOffsets() {

        int size = points.size();
        for (int i = 0; i < size; i++) {

            Point2 point = (Point2) points.get(i);

            point.x = (((Point2) basePoints.get(i)).x + offsetX);
            point.y = (((Point2) basePoints.get(i)).y + offsetY);

            moveConnectors(point);
        }
    }

    private void resetOffsets() {
        offsetX = 0.0f;
        offsetY = 0.0f;
        applyOffsets();
    }

    /**
     * Collects arcs from the primary grid cell of each point whose start or end equals that point
     * exactly in float terms. An arc is added once for each point it touches, so it can appear
     * more than once.
     */
    private void collectConnectors() {
        connectors = new ArrayList();

        Iterator allTheThings = points.iterator();
        while (allTheThings.hasNext()) {
            Point2 allTheThing = (Point2) allTheThings.next();
            List foundyPoints = DrawingHelper.getCellAtCopy(editor.spatialIndex.getPrimaryPoints(), allTheThing, editor.spatialIndex.getCellSize());

            Iterator allTheFoundThings = foundyPoints.iterator();
            while (allTheFoundThings.hasNext()) {
                Shape actualThing = (Shape) allTheFoundThings.next();
                if (actualThing instanceof ArcShape) {

                    if ((((ArcShape) actualThing).getStart().x == allTheThing.x) && (((ArcShape) actualThing).getStart().y == allTheThing.y)) {
                        connectors.add((ArcShape) actualThing);
                    } else if ((((ArcShape) actualThing).getEnd().x == allTheThing.x) && (((ArcShape) actualThing).getEnd().y == allTheThing.y)) {
                        connectors.add((ArcShape) actualThing);
                    }

                }

            }
        }

    }

    /**
     * Compares the point's new coordinates with each connector end and passes the point to
     * setStart or setEnd. Start is tested first, so at most one end per connector changes per
     * call.
     */
    private void moveConnectors(Point2 point) {

        Iterator allTheThings = connectors.iterator();

        while (allTheThings.hasNext()) {
            ArcShape allTheThing = (ArcShape) allTheThings.next();

            if ((allTheThing.getStart().x == point.x) && (allTheThing.getStart().y == point.y)) {

                allTheThing.setStart(point);
            } else if ((allTheThing.getEnd().x == point.x) && (allTheThing.getEnd().y == point.y)) {

                allTheThing.setEnd(point);
            }

        }

    }

}
