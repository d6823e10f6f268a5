/*
 * Keeps the shapes of one drawing page, the current selection and a grid-based spatial index, and
 * turns editing gestures into commands on an undo history. Two-step gestures (lines, measurements,
 * point moves) keep a pending command in a field between their begin and end calls, and the end
 * call pushes it onto the history and clears the field. Each input point is first checked against
 * the page size, then snapped to the grid, projected onto a given line or matched to the nearest
 * line point, depending on the LineEnd mode. Lookups read the index's primary and secondary grids,
 * and EditorSnapshot saves and restores the selection with the secondary grids.
 */
package nl.nornemex.freedrawing.editor;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import nl.nornemex.freedrawing.api.Bounds;
import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.api.Constants;
import nl.nornemex.freedrawing.api.DrawingException;
import nl.nornemex.freedrawing.api.EditorHost;
import nl.nornemex.freedrawing.api.LineEnd;
import nl.nornemex.freedrawing.api.SelectionListener;
import nl.nornemex.freedrawing.commands.LineInsertCommand;
import nl.nornemex.freedrawing.commands.HousingLayout;
import nl.nornemex.freedrawing.commands.TextEditCommand;
import nl.nornemex.freedrawing.commands.MeasurementLineCommand;
import nl.nornemex.freedrawing.commands.PasteCommand;
import nl.nornemex.freedrawing.commands.PointMoveCommand;
import nl.nornemex.freedrawing.commands.RotateCommand;
import nl.nornemex.freedrawing.commands.SelectCommand;
import nl.nornemex.freedrawing.commands.DeleteCommand;
import nl.nornemex.freedrawing.commands.TextInsertCommand;
import nl.nornemex.freedrawing.commands.SymbolInsertCommand;
import nl.nornemex.freedrawing.commands.MeasurementValueEditCommand;
import nl.nornemex.freedrawing.model.Anchor;
import nl.nornemex.freedrawing.model.Arc;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;
import nl.nornemex.freedrawing.renderer.SvgBuilder;
import nl.nornemex.geo.GeometryUtils;
import nl.nornemex.gomapforms.R;

public class DrawingEditor implements Constants {

    private float width;

    private float height;

    /**
     * Passed as the tolerance to every grid snap except in addText, which uses a fixed 5;
     * snapEndpoint also scales it by cell to nudge a point.
     */
    protected float hitTolerance;

    /**
     * Set by captureSnapshot; pushSnapshot uses it only briefly and leaves it null.
     */
    private EditorSnapshot snapshot;

    private float gridSpacing;

    /**
     * Largest distance allowed when projecting onto a line, finding the nearest line point or
     * selecting.
     */
    private float snapDistance;

    private float handleSize;

    /**
     * All shapes on the page; handed to the listener and to SvgBuilder.
     */
    private List items;

    /**
     * The primary grid holds placed shapes; the secondary grid is cleared together with the
     * selection and is what EditorSnapshot saves.
     */
    public GridIndex spatialIndex;

    /**
     * Non-null between beginLine and endLine, and while set both beginLine and placeSymbol refuse
     * to start.
     */
    private LineInsertCommand pendingLine;

    /**
     * Held between beginMeasurement and endMeasurement; beginMeasurement overwrites it without
     * checking whether one is open.
     */
    private MeasurementLineCommand pendingMeasurement = null;

    private PointMoveCommand pendingPointMove;

    private SelectCommand lastSelect;

    private SymbolInsertCommand lastSymbolInsert;

    /**
     * Package-private so EditorSnapshot.restore can replace the list object itself.
     */
    List selection;

    private boolean gridEnabled;

    private EditorHost host;

    public SelectionListener listener;

    private UndoManager history;

    /**
     * Passed to every grid snap; snapEndpoint only nudges a point when it is true.
     */
    public boolean snapping;

    /**
     * Filled by copySelection and read by paste; null until copySelection has run.
     */
    private List copiedShapes;

    /**
     * Snapshots come back in reverse order of pushing; popping an empty java.util.Stack throws
     * EmptyStackException.
     */
    private Stack snapshotStack;

    public DrawingEditor(EditorHost host, SelectionListener listener) {
        this.host = host;
        // Page width and height are read from the host only here and never reassigned in this
        // class.
        width = this.host.getPageWidth();
        height = this.host.getPageHeight();
        hitTolerance = 5f;
        gridEnabled = true;
        snapDistance = 5f;
        spatialIndex = new GridIndex(width, height, gridSpacing, items, selection);

        items = new ArrayList();
        selection = new ArrayList();
        this.listener = listener;
        history = new UndoManager();
        snapshotStack = new Stack();
        handleSize = 10f;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    @Override
    public float getSnapDistance() {
        return this.snapDistance;
    }

    public float getHandleSize() {
        return this.handleSize;
    }

    public void setSnapDistance(float snapDistance) {
        this.snapDistance = snapDistance;
    }

    public float getHitTolerance() {
        return hitTolerance;
    }

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public List getSelection() {
        return selection;
    }

    @Override
    public void setGridEnabled(boolean v) {
        gridEnabled = v;
    }

    public UndoManager getHistory() {
        return history;
    }

    @Override
    public Command undo() {
        return history.undo();
    }

    @Override
    public void redo() {
        history.redo();
    }

    @Override
    public void placeSymbol(Point2 point, String symbol, LineEnd lineEnd, LineShape line, float angle) throws DrawingException {
        // Placing a symbol and drawing a line share this guard, so neither can start while a line
        // is still open.
        if (this.pendingLine != null) {
            throw new DrawingException(R.string.InvalidState);
        } else {
            Point2 snapped = null;
            LineShape snapLine = null;
            DrawingHelper.checkInsideRegion(point, width, height);
            // None snaps to the grid, OnLine projects onto the given line and fails if no point
            // lies within snapDistance, and OnPoint takes the nearest line point.
            if (lineEnd == LineEnd.None) {
                snapped = DrawingHelper.snapToGrid(point, gridEnabled, hitTolerance, snapping, width);
            } else if (lineEnd == LineEnd.OnLine) {
                snapped = DrawingHelper.projectOntoSegment(point, line, snapDistance);
                if (snapped == null) {
                    throw new DrawingException(R.string.NoLinePointFound);
                }

                // Only the OnLine mode records the line the symbol sits on; the other modes pass
                // null.
                snapLine = line;
            } else if (lineEnd == LineEnd.OnPoint) {
                snapped = DrawingHelper.findNearestLinePoint(this, point, snapDistance);
            }

            // The snapped point's cell in the primary grid is checked before anything is pushed,
            // so a failure here leaves the history unchanged.
            DrawingHelper.checkCellOccupied(spatialIndex.getPrimaryCells(), snapped, spatialIndex.getCellSize(), 9);
            snapped.addSelector(1);
            lastSymbolInsert = new SymbolInsertCommand(this, symbol, snapped, snapLine, angle);
            // Pushing makes the insert undoable; lastSymbolInsert keeps a reference to the same
            // command.
            history.push(lastSymbolInsert);
        }
    }

    @Override
    public void beginPointMove(Point2 point, Point2 target, float size) throws DrawingException {
        Point2 snapped;
        if (this.pendingPointMove != null) {
            throw new DrawingException(R.string.InvalidState);
        } else {
            // The move command is built at once but only goes onto the history in endPointMove,
            // after the checks pass.
            pendingPointMove = new PointMoveCommand(this, point);
            // The target goes through the command's translate before snapping, and the snapped
            // result is applied at once with moveTo, so the shape follows the gesture from its
            // first point.
            snapped = DrawingHelper.snapToGrid(pendingPointMove.translate(target), gridEnabled, hitTolerance, snapping, width);
            pendingPointMove.moveTo(snapped);
        }
    }

    @Override
    public void continuePointMove(Point2 point) throws DrawingException {
        // Relies on beginPointMove having run first; each call re-snaps and moves but leaves the
        // history alone.
        Point2 snapped = DrawingHelper.snapToGrid(pendingPointMove.translate(point), gridEnabled, hitTolerance, snapping, width);
        pendingPointMove.moveTo(snapped);
    }

    @Override
    public void endPointMove(Point2 point) throws DrawingException {
        Point2 snapped;
        if (pendingPointMove == null) {
            throw new DrawingException(R.string.InvalidState);
        } else {
            // Only the final point is checked against the page; intermediate points from
            // continuePointMove are not.
            DrawingHelper.checkInsideRegion(point, width, height);
            snapped = DrawingHelper.snapToGrid(pendingPointMove.translate(point), gridEnabled, hitTolerance, snapping, width);

            try {
                // After setTarget fixes the final position, the items are checked for occupied
                // points and the selection against the page bounds; any failure jumps to the
                // catch, which resets the move.
                pendingPointMove.setTarget(snapped);
                DrawingHelper.checkNoOccupiedPoints(this, items);
                DrawingHelper.checkWithinBounds(this, selection);
                history.push(pendingPointMove);
                pendingPointMove = null;
            } catch (DrawingException e) {
                // On failure the move is reset and the pending slot cleared, so the next
                // beginPointMove is accepted. The exception then goes on to the caller.
                pendingPointMove.reset();
                pendingPointMove = null;
                throw e;
            }
        }
    }

    @Override
    public Point2 beginLine(Point2 point, String name, LineEnd lineEnd, LineShape line) throws DrawingException {
        Point2 snapped = null;
        if (pendingLine != null) {
            throw new DrawingException(R.string.InvalidState);
        } else {

            DrawingHelper.checkInsideRegion(point, width, height);
            if (lineEnd == LineEnd.None) {
                snapped = DrawingHelper.snapToGrid(point, gridEnabled, hitTolerance, snapping, width);
            } else if (lineEnd == LineEnd.OnLine) {
                snapped = DrawingHelper.projectOntoSegment(point, line, snapDistance);
                if (snapped == null) {
                    throw new DrawingException(R.string.NoLinePointFound);
                }
            } else if (lineEnd == LineEnd.OnPoint) {
                snapped = DrawingHelper.findNearestLinePoint(this, point, snapDistance);
            }

            snapped.setSelector(2);
            // Only OnLine passes the line on to the command; the other modes pass null.
            LineShape snapLine = lineEnd == LineEnd.OnLine ? line : null;
            pendingLine = new LineInsertCommand(this, name, snapped, snapLine);
            // Returns a copy, so the caller cannot move the point held by the pending command.
            return new Point2(snapped);
        }
    }

    @Override
    public Point2 endLine(Point2 point, LineEnd lineEnd, LineShape line) throws DrawingException {
        Point2 snapped = null;
        if (this.pendingLine == null) {
            throw new DrawingException(R.string.InvalidState);
        } else {
            DrawingHelper.checkInsideRegion(point, width, height);
            // Unlike beginLine, OnPoint gets no special handling here: every mode other than
            // OnLine snaps to the grid.
            if (lineEnd == LineEnd.OnLine) {
                snapped = DrawingHelper.projectOntoSegment(point, line, snapDistance);
                if (snapped == null) {
                    throw new DrawingException(R.string.NoLinePointFound);
                }
            } else {
                snapped = DrawingHelper.snapToGrid(point, gridEnabled, hitTolerance, snapping, width);
            }

            snapped.setSelector(2);
            LineShape v = lineEnd == LineEnd.OnLine ? line : null;
            pendingLine.setEnd(snapped, v);
            history.push(pendingLine);
            Point2 result = null;
            // Cleared only after the push, so a throw before this point leaves the line
            // pending.
            pendingLine = null;
            if (snapped != null) {
                // The selector set on the stored end point is also set on the returned copy.
                result = new Point2(snapped);
                result.setSelector(snapped.getSelector());
            }

            return result;
        }
    }

    @Override
    public Point2 beginMeasurement(Point2 point, LineEnd lineEnd, LineShape line) throws DrawingException {
        Point2 snapped = null;
        DrawingHelper.checkInsideRegion(point, width, height);
        if (lineEnd == LineEnd.None) {
            snapped = DrawingHelper.snapToGrid(point, gridEnabled, hitTolerance, snapping, width);
        } else if (lineEnd == LineEnd.OnLine) {
            snapped = DrawingHelper.projectOntoSegment(point, line, snapDistance);
            if (snapped == null) {
                throw new DrawingException(R.string.NoLinePointFound);
            }
        } else if (lineEnd == LineEnd.OnPoint) {
            snapped = DrawingHelper.findNearestLinePoint(this, point, snapDistance);
        }

        snapped.setSelector(4);
        pendingMeasurement = new MeasurementLineCommand(this, snapped);
        // Returns the snapped point itself rather than a copy as beginLine does.
        return snapped;
    }

    @Override
    public Point2 endMeasurement(Point2 point, LineEnd lineEnd, LineShape line) throws DrawingException {
        Point2 snapped;
        if (pendingMeasurement == null) {
            throw new DrawingException(R.string.InvalidState);
        } else {
            DrawingHelper.checkInsideRegion(point, width, height);
            // As in endLine, any mode other than OnLine falls through to a grid snap.
            if (lineEnd == LineEnd.OnLine) {
                snapped = DrawingHelper.projectOntoSegment(point, line, snapDistance);
                if (snapped == null) {
                    throw new DrawingException(R.string.NoLinePointFound);
                }
            } else {
                snapped = DrawingHelper.snapToGrid(point, gridEnabled, hitTolerance, snapping, width);
            }

            pendingMeasurement.setEnd(snapped);
            history.push(pendingMeasurement);
            pendingMeasurement = null;

            return snapped;
        }
    }

    @Override
    public void addMeasurement(String name, String caption, String value, Point2 start, Point2 end) {
        ArcShape measurement = new ArcShape();
        measurement.setName(name);
        measurement.setStart(start);
        measurement.setEnd(end);
        measurement.setLabel(value);
        MeasurementLineCommand.addToLayerOne(this, spatialIndex.getPrimaryCells(), spatialIndex.getPrimaryPoints(), measurement);
    }

    @Override
    public void editMeasurementValue(String value) throws DrawingException {
        // Needs exactly one selected shape, and it must be an ArcShape; the command then reads the
        // selection through this editor.
        if (selection.size() != 1 || !(selection.get(0) instanceof ArcShape)) {
            throw new DrawingException(R.string.InvalidState);
        } else {
            history.push(new MeasurementValueEditCommand(this, value));
        }
    }

    @Override
    public void select(Point2 point) throws DrawingException {
        DrawingHelper.checkInsideRegion(point, width, height);
        // Each call replaces the previous select command, and selecting is not pushed onto the history.
        lastSelect = new SelectCommand(this, point, snapDistance);
        lastSelect.selectAt();
    }

    @Override
    public void deleteSelection() throws DrawingException {
        // Pairs with deleteAll. The two pushes differ only in the boolean flag.
        DeleteCommand command = new DeleteCommand(this, false);
        history.push(command);
    }

    @Override
    public void deleteAll() throws DrawingException {
        DeleteCommand command = new DeleteCommand(this, true);
        history.push(command);
    }

    @Override
    public void addText(Point2 point, String text, String style, float angle) throws DrawingException {
        DrawingHelper.checkInsideRegion(point, width, height);
        // Snaps with a fixed tolerance of 5 rather than hitTolerance; the two match unless a
        // subclass changes the protected field.
        Point2 snapped = DrawingHelper.snapToGrid(point, gridEnabled, 5.0f, snapping, width);
        // Checked before the selector is set or the command is built, so a taken cell leaves
        // nothing behind.
        DrawingHelper.checkCellOccupied(spatialIndex.getPrimaryCells(), snapped, spatialIndex.getCellSize(), 255);
        snapped.setSelector(8);
        TextInsertCommand action = new TextInsertCommand(this, snapped, text, style, angle);
        history.push(action);
    }

    @Override
    public void editText(String text) throws DrawingException {
        // Needs exactly one selected shape, and it must be an ArcShape2.
        if (selection.size() != 1 || !(selection.get(0) instanceof ArcShape2)) {
            throw new DrawingException(R.string.InvalidState);
        } else {
            history.push(new TextEditCommand(this, text));
        }
    }

    @Override
    public void copySelection() {
        // Copies the selection with a zero offset, so the copies start where the shapes already
        // are; paste then places them.
        copiedShapes = DrawingHelper.copyShapesOffset(this, selection, 0f, 0f, false);
    }

    @Override
    public void paste() throws DrawingException {
        PasteCommand command = new PasteCommand(this);

        try {
            // The command is pushed only after paste succeeds, so a failed paste adds no history
            // entry.
            command.paste(copiedShapes);
            history.push(command);
        } catch (DrawingException ex) {
            // Rethrows a new exception with the same code, so the caller sees the same code.
            throw new DrawingException(ex.code);
        }
    }

    public void captureSnapshot() {
        // Stores a snapshot in the field without putting it on the stack.
        snapshot = new EditorSnapshot(this, this);
    }

    public void pushSnapshot() {
        snapshot = new EditorSnapshot(this, this);
        // Each push is undone by one popSnapshot, in reverse order.
        snapshotStack.push(snapshot);
        snapshot = null;
    }

    public void popSnapshot() {
        ((EditorSnapshot) snapshotStack.pop()).restore(this);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
        if (listener != null) {
            // The new listener is told the current items and selection at once, so it starts in
            // sync.
            listener.onSelectionChanged(items, selection);
        }
    }

    public EditorHost getHost() {
        return this.host;
    }

    @Override
    public Shape findShape(Point2 point, int filter, float maxDistance) {
        // Searches the primary grid, which holds the placed shapes.
        return findNearestShape(spatialIndex.getPrimaryPoints(), point, filter, maxDistance);
    }

    @Override
    public Shape findShapeSecondary(Point2 point, int filter, float maxDistance) {
        // Searches the secondary grid instead, which clearSelection empties.
        return findNearestShape(spatialIndex.getSecondaryPoints(), point, filter, maxDistance);
    }

    // Looks for the nearest point first, then the nearest line end point, then the nearest line.
    private Shape findNearestShape(List[][] cells, Point2 point, int filter, float maxDistance) {
        // Gathers only the cells within maxDistance of the point.
        List[] nearbyCells = DrawingHelper.getNearbyCellsCopy(cells, point, maxDistance, width, spatialIndex.getCellSize());
        // A set, so a shape listed in several nearby cells is measured once.
        Set candidates = new HashSet();
        for (List cell : nearbyCells) {
            if (cell != null) {
                for (Shape shape : (List<Shape>) cell) {
                    if (DrawingHelper.matchesShapeFilter(filter, shape)) {
                        candidates.add(shape);
                    }
                }
            }
        }

        Shape nearest = null;
        for (Shape candidate : (Set<Shape>) candidates) {
            float distance;
            // Anchors are measured at their position and bare points at themselves; any other
            // shape gets maxDistance, which the strict check below never accepts.
            if (candidate instanceof Anchor) {
                distance = pointDistance(point, ((Anchor) candidate).getPosition());
            } else if (candidate instanceof Point2) {
                distance = pointDistance(point, (Point2) candidate);
            } else {
                distance = maxDistance;
            }

            // Shrinking maxDistance makes each later candidate need to be strictly closer; on a
            // tie the first one met wins, and a HashSet has no fixed order.
            if (distance < maxDistance) {
                nearest = candidate;
                maxDistance = distance;
            }
        }

        if (nearest == null) {
            for (Shape candidate : (Set<Shape>) candidates) {
                // Line ends are tried only when filter bit 0x10 is set, and the result is the end
                // point, not the line. For a query at (0,0) and a line from (3,4) to (10,0), the
                // start is 5 away and the end 10, so the start is returned if 5 is under
                // maxDistance.
                if (candidate instanceof Arc && (filter & 0x10) != 0) {
                    Arc arc = (Arc) candidate;
                    float startDistance = pointDistance(point, arc.getStart());
                    float endDistance = pointDistance(point, arc.getEnd());
                    Shape endPoint;
                    float distance;
                    if (endDistance < startDistance) {
                        endPoint = arc.getEnd();
                        distance = endDistance;
                    } else {
                        endPoint = arc.getStart();
                        distance = startDistance;
                    }

                    if (distance < maxDistance) {
                        nearest = endPoint;
                        maxDistance = distance;
                    }
                }
            }
        }

        if (nearest == null) {
            // Last pass: the distance from the point to the whole segment between the line's ends.
            for (Shape candidate : (Set<Shape>) candidates) {
                if (candidate instanceof Arc) {
                    float distance = segmentDistance(point, ((Arc) candidate).getStart(), ((Arc) candidate).getEnd());
                    if (distance < maxDistance) {
                        nearest = candidate;
                        maxDistance = distance;
                    }
                }
            }
        }

        // Null when no candidate came within maxDistance.
        return nearest;
    }

    private float pointDistance(Point2 point, Point2 other) {
        // Converts both points to PointF because GeometryUtils works on that type.
        return GeometryUtils.distance(new PointF(point.x, point.y), new PointF(other.x, other.y));
    }

    private float segmentDistance(Point2 point, Point2 start, Point2 end) {
        // Uses only the segmentDistance field of the projection result.
        return GeometryUtils.projectOntoSegment(new PointF(point.x, point.y), new PointF(start.x, start.y), new PointF(end.x, end.y)).segmentDistance;
    }

    @Override
    public void clearSelection() {
        // Empties the secondary grid along with the selection list, then notifies the listener.
        spatialIndex.clearSecondary();
        selection.clear();
        if (this.listener != null) {
            this.listener.onSelectionChanged(this.items, this.selection);
        }

    }

    @Override
    public String exportSvg() {
        // Builds the SVG from the current items on each call.
        return (new SvgBuilder(this, this.items, this.host)).build();
    }

    @Override
    public void flushHistory() {
        this.history.clear();
    }

    @Override
    public void setSnapping(boolean snapping) {
        this.snapping = snapping;
    }

    @Override
    public boolean isSnapping() {
        return snapping;
    }

    @Override
    public void snapToGrid(Point2 point) {
        Point2 p = DrawingHelper.snapToGrid(point, gridEnabled, hitTolerance, snapping, width);
        // DrawingHelper may return a different point object; its coordinates are then copied into
        // the caller's point so that object is updated in place.
        if (p != point) {
            point.x = p.x;
            point.y = p.y;
        }

    }

    @Override
    public void snapEndpoint(Point2 point, LineShape line) {
        Point2 original = new Point2(point);
        this.snapToGrid(point);
        // When snapping is on and the grid snap moved x, y is nudged one scaled tolerance back
        // toward its original side and snapped again. With an original y of 12 and a snapped y of
        // 10, the difference is -2, so y is raised before the second snap.
        if (snapping && point.x != original.x) {
            if (point.y - original.y < 0.0F) {
                point.y += DrawingHelper.scaleByCell(hitTolerance);
            } else {
                point.y -= DrawingHelper.scaleByCell(hitTolerance);
            }

            this.snapToGrid(point);
        }

    }

    public void rotateSelection(float angle) throws DrawingException {
        RotateCommand command = new RotateCommand(this, angle);
        // Pushed at once; the command works on the editor's current selection.
        this.history.push(command);
    }

    public void clampBounds(Bounds bounds) {
        // Fills in the allowed maxima and validity flags on bounds without changing the drawing.
        HousingLayout layout = new HousingLayout(this);
        bounds.maxRows = layout.maxRows();
        layout.rows = bounds.rows;
        bounds.maxColumns = layout.maxColumns();
        // The flags are only ever set true here, so a caller must start them false to detect an
        // invalid value.
        if (bounds.columns <= bounds.maxColumns && bounds.columns > 0) {
            bounds.columnsValid = true;
        }

        layout.columns = bounds.columns;
        // maxRows is worked out again once the requested columns are set on the layout, so the row
        // check uses the limit for those columns.
        bounds.maxRows = layout.maxRows();
        if (bounds.rows <= bounds.maxRows && bounds.rows > 0) {
            bounds.rowsValid = true;
        }

        layout.rows = bounds.rows;
    }

    @Override
    public void applyBounds(Bounds bounds) {
        HousingLayout layout = new HousingLayout(this);
        // removeAllShapes runs after the push, on the same layout object that went onto the
        // history.
        layout.setDimensions(bounds.rows, bounds.columns);
        this.history.push(layout);
        layout.removeAllShapes();
    }

    @Override
    public void copyItemsFrom(Constants source) {
        List values = source.getItems();
        Iterator iterator = values.iterator();

        while (iterator.hasNext()) {
            Shape shape = (Shape) iterator.next();
            if (shape instanceof LineShape) {
                LineInsertCommand.addToLayerOne(this, spatialIndex.getPrimaryCells(), spatialIndex.getPrimaryPoints(), (LineShape) shape);
            } else if (shape instanceof LabelShape) {
                SymbolInsertCommand.addToLayerOne(this, spatialIndex.getPrimaryCells(), spatialIndex.getPrimaryPoints(), (LabelShape) shape);
            } else if (shape instanceof ArcShape) {
                MeasurementLineCommand.addToLayerOne(this, spatialIndex.getPrimaryCells(), spatialIndex.getPrimaryPoints(), (ArcShape) shape);
            } else if (shape instanceof ArcShape2) {
                TextInsertCommand.addShapeToFirst(this, spatialIndex.getPrimaryCells(), spatialIndex.getPrimaryPoints(), (ArcShape2) shape);
            }
        }

        this.clearSelection();
        // The history is cleared after the import, so the copied shapes cannot be undone.
        this.flushHistory();
        if (this.listener != null) {
            this.listener.onSelectionChanged(this.getItems(), this.getSelection());
        }

    }
}
