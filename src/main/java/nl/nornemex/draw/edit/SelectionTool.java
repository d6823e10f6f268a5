package nl.nornemex.draw.edit;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.nornemex.draw.history.HistoryManager;
import nl.nornemex.draw.history.Undoable;
import nl.nornemex.draw.activities.DrawEditorView;
import nl.nornemex.draw.tools.AbstractTool;
import nl.nornemex.draw.tools.overlay.CircleItem;
import nl.nornemex.draw.tools.overlay.LineItem;
import nl.nornemex.draw.tools.overlay.LineKind;
import nl.nornemex.draw.tools.overlay.RotationHandle;
import nl.nornemex.draw.figures.Dimension;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.figures.TextShape;
import nl.nornemex.geo.GeometryUtils;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.SketchLogic;
import nl.nornemex.map.MapView;

/**
 * Tool to select, move and rotate the figures of a drawing.
 */
public class SelectionTool extends AbstractTool {

    // Edit mode is used to indicate what kind of editing is going to happen.
    private EditMode mode = EditMode.NONE;   // The mode is set when you put a point down.
    /**
     * Non-null only after a symbol hit; text, point and measurement hits reset it. While it is
     * set, the rotation handle turns this group instead of selectedText.
     */
    private ShapeGroup owner;               // If not null, this is the selected symbol.
    private TextShape selectedText;         // If not null, this is a text shape.
    private PolylineShape selectedLine;     // If not null, this is a line determining the current selection.
    private Figure2 selectedObject;         // Current selection, only one figure for now.
    private int pointIndex;                 // When moving a point, this is the index of the point in a polyline.
    /**
     * Copied from the hit entry on touch down, and used by the move commands as the position to
     * undo to. It is null after a line selection.
     */
    private PointF startPoint;              // Start of current operation
    private HitResult hitResult;
    /**
     * Reset on every touch down, and set only by moves made while drawing is disabled.
     */
    private boolean moved;                  // true if we actually moved the shape (for undo)
    /**
     * Holds the figure's angle when a rotation drag begins, so the release can restore it before
     * pushing the ResizeCommand.
     */
    private float startAngle;               // start angle of anchor point dragging
    private HitTester hitTester = new HitTester();

    // handles for symbols and lines
    private List symbolHandles = new ArrayList();
    private List lineHandles = new ArrayList();

    private Handler handler = new Handler();
    /**
     * Cleared by onDeactivate. From then on rebuildHandles adds no handles and posts no further
     * refresh.
     */
    private boolean active = true; // false, then deactivating tool
    /**
     * True after a touch down that hit nothing. onDrag and onScaleChanged then return false, and
     * the radius follows the new scale.
     */
    private boolean released = false;

    // when selecting next, keep track of position
    private int cycleIndex = 0;

    // figures that can be cycled through with selectNext
    private ArrayList selectables = new ArrayList();

    // anchorPoint is used to display a handle for rotation or resize.
    private RotationHandle anchorHandle;
    // anchorLine is used to highlight the selected line
    private LineItem lineHandle;

    /**
     * Hit radius from getSelectionRadius. Hit tests use it as is; segment trimming and the symbol
     * handles use half of it.
     */
    private float tolerance;

    public SelectionTool(Context context, MapView mapView, DrawEditorView drawingEditor) {
        super(context, mapView, drawingEditor);

        mode = EditMode.NONE;

        // add a handle for the anchor point.
        anchorHandle = new RotationHandle(this);
        this.addShape(anchorHandle);
        // and add a handle for the line.
        lineHandle = new LineItem(this);
        this.addShape(lineHandle);

        // Read after the handles exist but before the first rebuild, because rebuildHandles sizes
        // the symbol circles from it.
        this.tolerance = getSelectionRadius();
        this.anchorHandle.setRadius(tolerance);

        // if a sketch is set, build the handles.
        if (!SketchLogic.getInstance().isSketchUnset()) {
            rebuildHandles();
        }
    }

    @Override
    public boolean onDrag(Point downPos, Point dragPos) {
        // Keeps the drag while a figure is being edited. After a touch down on empty space it
        // returns false.
        return !released;
    }

    @Override
    public boolean onScaleChanged(double scale) {
        // The radius is recomputed only between edits; while a figure is held, the old tolerance
        // stays in use.
        if (released) {
            this.tolerance = getSelectionRadius();
            this.anchorHandle.setRadius(tolerance);
            return false;
        }

        return true;
    }

    @Override
    public boolean handleTouch(MotionEvent e) {
        // All changes made for one event are grouped between beginBatch and endBatch.
        drawing.getDrawing().beginBatch();
        PointF point = new PointF();
        readPosition(e, point);
        handleTouch(e, point);
        drawing.getDrawing().endBatch();
        return true;
    }

    /**
     * A listener method for touch events.
     *
     * @param event MotionEvent
     */
    private void handleTouch(MotionEvent event, PointF point) {
        // A rotation drag skips the inherited proximity check, so it keeps working wherever the
        // finger goes.
        if (mode != EditMode.ROTATION_ANCHOR) {
            // are we in the vicinity of the current Point list?
            if (!handleTouch(event, point, tolerance)) {
                return;
            }
        }

        // Entries are rebuilt on every touch down so they reflect the current figure positions.
        // MOVE and UP reuse this hitResult and the mode set below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            addHitEntries(null);
            hitResult = hitTester.hitTest(point, tolerance);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                released = false;
                moved = false;

                if (hitResult != null) {
                    switch (hitResult.getMode()) {
                        case MEASUREMENTLINE_TEXT:
                            // Copied so that later moves of the label do not change the start
                            // position used for undo.
                            startPoint = GeometryUtils.copy(hitResult.getPoint());
                            this.owner = null;
                            this.anchorHandle.setActive(false);
                            this.anchorHandle.setPosition(startPoint);
                            lineHandle.setLine(null);
                            mode = hitResult.getMode();
                            this.selectedObject = (Figure2) hitResult.getTarget();
                            break;
                        case POINT:
                            startPoint = GeometryUtils.copy(hitResult.getPoint());
                            this.owner = null;
                            this.anchorHandle.setPosition(startPoint);
                            this.anchorHandle.setActive(false);
                            lineHandle.setLine(null);

                            mode = hitResult.getMode();
                            this.selectedObject = (Figure2) hitResult.getTarget();
                            // indexOfPoint receives the point object stored in the hit entry,
                            // which addFigureEntries took from the polyline itself.
                            this.pointIndex = ((PolylineShape) selectedObject).indexOfPoint(hitResult.getPoint());

                            SketchLogic.getInstance().setRevisionEditor(null);

                            if (!SketchLogic.getInstance().isSketchUnset()) {
                                editor.updateMeasurements();
                            }

                            break;
                        case TEXT:
                            startPoint = GeometryUtils.copy(hitResult.getPoint());
                            this.owner = null;
                            this.selectedText = (TextShape) hitResult.getTarget();
                            this.anchorHandle.setPosition(startPoint);
                            // The rotation handle is offered only while drawing is disabled, since
                            // moves and rotations are applied only then.
                            this.anchorHandle.setActive(!AppLogic.getInstance().isDrawingEnabled());
                            // For text, getSize and setSize carry the rotation angle in degrees,
                            // as the ROTATION_ANCHOR code shows.
                            this.anchorHandle.setRotation(selectedText.getAngle());

                            lineHandle.setLine(null);

                            mode = hitResult.getMode();
                            this.selectedObject = null;
                            this.pointIndex = 0;

                            SketchLogic.getInstance().setRevisionEditor(selectedText);

                            if (!SketchLogic.getInstance().isSketchUnset()) {
                                editor.showDrawingTools();
                            }
                            break;
                        case SYMBOL:
                            selectSymbol();
                            break;
                        case LINE:
                            selectLine();
                            break;
                        case ROTATION_ANCHOR:
                            // The anchor entry has a null target. The figure comes from the
                            // previous selection, and owner wins over selectedText.
                            mode = hitResult.getMode();
                            if (owner != null) {
                                this.startAngle = owner.getAngle();
                            } else {
                                this.startAngle = selectedText.getAngle();
                            }
                            break;
                        default:
                            break;
                    }

                } else {
                    // Nothing was hit: clear the selection and mark released, so onDrag and
                    // onScaleChanged return false.
                    this.anchorHandle.setPosition(null);
                    this.anchorHandle.setActive(false);
                    lineHandle.setLine(null);
                    mode = EditMode.NONE;

                    SketchLogic.getInstance().setRevisionEditor(null);

                    if (!SketchLogic.getInstance().isSketchUnset()) {
                        editor.updateMeasurements();
                    }

                    released = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Figures follow the finger only while drawing is disabled.
                if (!AppLogic.getInstance().isDrawingEnabled()) {
                    switch (mode) {
                        case MEASUREMENTLINE_TEXT:
                            moved = true;
                            this.anchorHandle.setPosition(point);
                            ((Dimension) selectedObject).moveLabelTo(point);
                            break;
                        case POINT:
                            moved = true; // position changed.
                            ((PolylineShape) selectedObject).movePoint(pointIndex, point.x, point.y);
                            this.anchorHandle.setPosition(point);
                            break;
                        case TEXT:
                            moved = true;
                            selectedText.movePosition(point);
                            this.anchorHandle.setPosition(selectedText.getPosition());
                            break;
                        case SYMBOL:
                            moved = true;
                            owner.setPosition(point);
                            this.anchorHandle.setPosition(owner.getPosition());
                            break;
                        case ROTATION_ANCHOR:
                            // compute the new angle.
                            float angle;
                            if (owner != null) {
                                // atan2 takes dx first, so the angle is measured from the positive
                                // y axis and then negated. A point 10 to the right of the centre
                                // (dx 10, dy 0) gives -90; a point straight along +y gives 0.
                                angle = -(float) Math.toDegrees(Math.atan2(
                                        point.x - owner.getPosition().x, point.y - owner.getPosition().y));
                                owner.setAngle(angle);
                            } else {
                                angle = -(float) Math.toDegrees(Math.atan2(
                                        point.x - selectedText.getPosition().x, point.y - selectedText.getPosition().y));
                                selectedText.setAngle(angle);
                            }
                            this.anchorHandle.setRotation(angle);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // while drawing is enabled, a move is handled like a release
            case MotionEvent.ACTION_UP:
                // mouse was released, what did we do? Remember it.
                switch (mode) {
                    case MEASUREMENTLINE_TEXT:
                        if (moved) {
                            // The change was already made live during the moves, so the command is
                            // only marked applied and then pushed.
                            ShapeMoveCommand move = new ShapeMoveCommand((Dimension) selectedObject, startPoint, point);
                            move.markApplied();
                            HistoryManager.getInstance().push(move);
                        }
                        break;
                    case POINT:
                        if (moved) {
                            // add a move point command.
                            MovePointCommand move = new MovePointCommand(drawing.getDrawing(), startPoint, point);
                            move.markApplied();
                            HistoryManager.getInstance().push(move);
                        }
                        break;
                    case TEXT:
                        if (moved) {
                            EndpointMoveCommand move = new EndpointMoveCommand(selectedText, startPoint, point);
                            move.markApplied();
                            HistoryManager.getInstance().push(move);
                        }
                        break;
                    case SYMBOL:
                        if (moved) {
                            EndpointMoveCommand move = new EndpointMoveCommand(owner, startPoint, point);
                            move.markApplied();
                            HistoryManager.getInstance().push(move);
                        }
                        break;
                    case ROTATION_ANCHOR:
                        // compute the new angle.
                        float angle;
                        if (owner != null) {
                            angle = -(float) Math.toDegrees(Math.atan2(
                                    point.x - owner.getPosition().x, point.y - owner.getPosition().y));
                            // Only a difference of more than 5 degrees from the angle at the
                            // start of the drag is recorded. A release at 33 after a start at 30
                            // pushes nothing.
                            if (Math.abs(angle - startAngle) > 5) {
                                // restore the start angle, the command applies the new one
                                owner.setAngle(startAngle);
                                RotateCommand move = new RotateCommand(owner, angle);
                                move.markApplied();
                                HistoryManager.getInstance().push(move);
                            }
                        } else {
                            angle = -(float) Math.toDegrees(Math.atan2(
                                    point.x - selectedText.getPosition().x, point.y - selectedText.getPosition().y));
                            if (Math.abs(angle - startAngle) > 5) {
                                // restore the start angle, the command applies the new one
                                selectedText.setAngle(startAngle);
                                RotateCommand move = new RotateCommand(selectedText, angle);
                                move.markApplied();
                                HistoryManager.getInstance().push(move);
                            }
                        }
                        // The handle shows the release angle whether or not a command was pushed.
                        this.anchorHandle.setRotation(angle);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * A line hit only selects; there is no line drag, so no start point is kept.
     */
    private void selectLine() {
        this.startPoint = null; // not a start point that matters.
        // this is a line, remember it.
        this.selectedLine = (PolylineShape) hitResult.getTarget();
        this.lineHandle.setLine(selectedLine);
        this.anchorHandle.setPosition(null);
        this.anchorHandle.setActive(false);
        mode = hitResult.getMode();

        SketchLogic.getInstance().setRevisionEditor(selectedLine);

        if (!SketchLogic.getInstance().isSketchUnset()) {
            editor.showDrawingTools();
        }

    }

    /**
     * Clears selectedText so that a later rotation drag turns this group.
     */
    private void selectSymbol() {
        selectedText = null;
        startPoint = GeometryUtils.copy(hitResult.getPoint());
        this.owner = (ShapeGroup) hitResult.getTarget();

        this.anchorHandle.setPosition(startPoint);
        this.anchorHandle.setActive(!AppLogic.getInstance().isDrawingEnabled());
        this.anchorHandle.setRotation(owner.getAngle());
        lineHandle.setLine(null);
        mode = hitResult.getMode();
        this.selectedObject = null;
        this.pointIndex = 0;

        SketchLogic.getInstance().setRevisionEditor(owner);

        if (!SketchLogic.getInstance().isSketchUnset()) {
            editor.showDrawingTools();
        }
    }


/*
    Tool methods
 */

    /**
     * called when Tool is deactivated, perform updates here.
     */
    @Override
    public void onDeactivate() {
        // Set first, so a RefreshTask that is already posted only removes handles and ends the
        // refresh chain.
        active = false;
        drawing.getDrawing().beginBatch();
        if (!SketchLogic.getInstance().isSketchUnset()) {
            editor.updateStatus();
        }
        this.anchorHandle.setPosition(null);
        this.anchorHandle.setActive(false);
        lineHandle.setLine(null); // set to null so it will update.
        drawing.getDrawing().endBatch();
        clearShapes();
    }

    /**
     * called after a command was redone, clears the handles.
     *
     * @param cmd Command
     */
    @Override
    public void onRedo(Undoable cmd) {
        // Only the handles are hidden; mode and the selected figures keep their values.
        drawing.getDrawing().beginBatch();
        this.anchorHandle.setPosition(null);
        this.anchorHandle.setActive(false);
        lineHandle.setLine(null); // set to null so it will update.
        drawing.getDrawing().endBatch();
    }

    /**
     * called after a command was undone, clears the handles.
     *
     * @param cmd Command
     */
    @Override
    public void onUndo(Undoable cmd) {
        drawing.getDrawing().beginBatch();
        this.anchorHandle.setPosition(null);
        this.anchorHandle.setActive(false);
        lineHandle.setLine(null); // set to null so it will update.
        drawing.getDrawing().endBatch();
    }

    /**
     * Records the current selection as a command and clears the selection.
     */
    @Override
    public void onActivate() {
        drawing.getDrawing().beginBatch();

        // If there is a current selection, we need to save that first.
        switch (mode) {
            case POINT:
                // The vertex position is read now, after any moves, and recorded with a
                // VertexInsertCommand.
                PointF p = ((PolylineShape) this.selectedObject).getPoint(this.pointIndex);
                VertexInsertCommand vic = new VertexInsertCommand(drawing.getDrawing(), p);
                vic.markApplied();
                HistoryManager.getInstance().push(vic);

                this.anchorHandle.setPosition(null);
                this.anchorHandle.setActive(false);
                lineHandle.setLine(null); // set to null so it will update.
                selectedLine = null;
                mode = EditMode.NONE;

                SketchLogic.getInstance().setRevisionEditor(null);

                if (!SketchLogic.getInstance().isSketchUnset()) {
                    editor.updateMeasurements();
                }

                break;

            case SYMBOL:
            case TEXT:
            case ROTATION_ANCHOR:
                // save the previous operation
                if (owner != null) {
                    LineReshapeCommand cns = new LineReshapeCommand(drawing.getDrawing(), owner);
                    cns.markApplied();
                    HistoryManager.getInstance().push(cns);

                    this.anchorHandle.setPosition(null);
                    this.anchorHandle.setActive(false);
                    lineHandle.setLine(null); // set to null so it will update.
                    mode = EditMode.NONE;

                    SketchLogic.getInstance().setRevisionEditor(null);

                    if (!SketchLogic.getInstance().isSketchUnset()) {
                        editor.updateMeasurements();
                    }
                } else if (selectedText != null) {
                    LineReshapeCommand cns = new LineReshapeCommand(drawing.getDrawing(), selectedText);
                    cns.markApplied();
                    HistoryManager.getInstance().push(cns);

                    this.anchorHandle.setPosition(null);
                    this.anchorHandle.setActive(false);
                    lineHandle.setLine(null); // set to null so it will update.
                    mode = EditMode.NONE;

                    SketchLogic.getInstance().setRevisionEditor(null);

                    if (!SketchLogic.getInstance().isSketchUnset()) {
                        editor.updateMeasurements();
                    }
                }
                break;
            case LINE:
                // With no selected line, nothing is pushed and mode stays LINE.
                if (selectedLine != null) {

                    ReshapeCommand cue = new ReshapeCommand(drawing.getDrawing(), selectedLine);
                    cue.markApplied();
                    HistoryManager.getInstance().push(cue);

                    this.anchorHandle.setPosition(null);
                    this.anchorHandle.setActive(false);
                    lineHandle.setLine(null); // set to null so it will update.
                    selectedLine = null;
                    mode = EditMode.NONE;

                    SketchLogic.getInstance().setRevisionEditor(null);

                    if (!SketchLogic.getInstance().isSketchUnset()) {
                        editor.updateMeasurements();
                    }
                }
                break;
            case NONE:
                // just deactivate.
                editor.clearSelection();
                break;

            default:
                break;
        }

        drawing.getDrawing().endBatch();
    }

    /**
     * Conversion method.
     *
     * @param event MotionEvent
     * @param pos   PointF point in map projection.
     */
    private void readPosition(MotionEvent event, PointF pos) {
        // Touch coordinates go through mapView.transformList; without a map view, the raw screen
        // values are written. A null pos receives nothing.
        float x = event.getX();
        float y = event.getY();

        ArrayList list = new ArrayList();
        list.add(new PointF(x, y));
        if (mapView != null)
            mapView.transformList(list);

        if (pos != null) {
            pos.x = ((PointF) list.get(0)).x;
            pos.y = ((PointF) list.get(0)).y;
        }
    }

    /**
     * Builds a list of hit selection items.
     */
    private void addHitEntries(Figure2 exclude) {
        // The excluded figure's entries are added first. hitTest replaces a hit only with a
        // strictly closer one, so at equal distance the excluded figure wins.
        this.hitTester.clear();

        if (exclude != null) {
            addFigureEntries(exclude, exclude);
        }

        for (Figure2 e : (Collection<Figure2>) drawing.getDrawing().getFigures()) {
            if (e != exclude) {
                this.addFigureEntries(e, null);
            }
        }

        // if the anchor handle is active, add it for easy hit testing.
        if (this.anchorHandle.getPosition() != null && this.anchorHandle.isActive()) {
            // This entry comes last and has no target; the ROTATION_ANCHOR case decides which
            // figure it turns.
            this.hitTester.addEntry(this.anchorHandle.getHandlePoint(), null, EditMode.ROTATION_ANCHOR);
        }
    }

    /**
     * Add hit entries for a single figure.
     *
     * @param e       Figure2
     * @param exclude Figure2 whose line segments are added regardless of their length
     */
    private void addFigureEntries(Figure2 e, Figure2 exclude) {
        if (e instanceof Dimension) {
            // add the center of the measurement entry.
            Dimension m = (Dimension) e;
            // Measurement labels are hit at their label anchor in screen terms, not at a figure
            // point.
            PointF pt = m.computeLabelAnchorWorld();
            this.hitTester.addEntry(pt, m, EditMode.MEASUREMENTLINE_TEXT);
        } else if (e instanceof ShapeGroup) {
            // add the center of the shape entry.
            ShapeGroup sd = (ShapeGroup) e;
            this.hitTester.addEntry(sd.getPosition(), sd, EditMode.SYMBOL);
        } else if (e instanceof TextShape) {
            // add the label text entry.
            TextShape t = (TextShape) e;
            this.hitTester.addEntry(t.getPosition(), t, EditMode.TEXT);
        } else if (e instanceof PolylineShape) {
            PolylineShape line = (PolylineShape) e;
            for (int i = 0; i < line.getPointCount() - 1; i++) {
                PointF p0 = GeometryUtils.copy(line.getPoint(i));
                PointF p1 = GeometryUtils.copy(line.getPoint(i + 1));
                // shorten the two points.
                float dist = GeometryUtils.distance(p0, p1);
                // Ordinary segments count only when longer than 1.25 times the tolerance (shortest
                // below 0.4), e.g. more than 25 units at tolerance 20. A zero-length segment gives
                // an infinite fraction and is skipped.
                float dx = p1.x - p0.x;
                float dy = p1.y - p0.y;

                // because of the circles, this is the largest piece of line that we deal with.
                float shortest = ((tolerance / 2f)) / dist;

                // if the line is really short don't allow it to be chosen,
                // unless it is the given line.
                if (shortest < 0.4f || line == exclude) {
                    // move the endpoints to make it shorter.
                    p0.x = p0.x + dx * shortest;
                    p0.y = p0.y + dy * shortest;

                    // Each end moves in by shortest times the segment. At tolerance 20 and length
                    // 100 that is 10 units at each end, leaving 80 in the middle; the freed ends
                    // are left to the vertex entries.
                    p1.x = p1.x - dx * shortest;
                    p1.y = p1.y - dy * shortest;

                    // forward is true, so only projections that land on the trimmed segment count.
                    this.hitTester.addLine(p0, p1, true, line, EditMode.LINE);
                }
            }
            // add the points of the line if they are not part of another item
            for (int i = 0; i < line.getPointCount(); i++) {
                PointF p0 = line.getPoint(i);
                // A vertex gets a POINT entry only where findSymbolAt finds no symbol.
                Figure2 connection = drawing.getDrawing().findSymbolAt(p0);
                if (connection == null) {
                    this.hitTester.addEntry(line.getPoint(i), line, EditMode.POINT);
                }
            }
        }
    }

    /**
     * Rebuilds the handles of all selectable symbols and lines and schedules the next rebuild.
     */
    final void rebuildHandles() {
        // Runs every second while active. All handles are removed, the selectable list is rebuilt,
        // and the next run is posted.
        drawing.getDrawing().beginBatch();

        // first clear existing handles
        for (CircleItem c : (List<CircleItem>) this.symbolHandles) {
            this.removeShape(c);
        }

        for (LineItem l : (List<LineItem>) this.lineHandles) {
            this.removeShape(l);
        }

        this.symbolHandles.clear();
        this.lineHandles.clear();
        selectables.clear();

        if (active) {
            // add handles for all symbols whose layer reports validation messages.
            for (Figure2 e : (List<Figure2>) drawing.getDrawing().getFiguresOfType(ShapeGroup.class)) {
                ShapeGroup sd = (ShapeGroup) e;
                // Only figures whose layer has a non-empty description become selectable. Symbols are
                // listed before lines, which fixes the order used by selectNext.
                if (sd.getLayer() != null && sd.getLayer().getDescription().length() != 0) {
                    selectables.add(e);
                    PointF point = sd.getPosition();
                    CircleItem c = new CircleItem(this);
                    c.setCenter(point);
                    c.setRadius(tolerance / 2);
                    addShape(c);
                    this.symbolHandles.add(c);
                }
            }

            // add handles for all lines whose layer reports validation messages.
            for (Figure2 e : (List<Figure2>) drawing.getDrawing().getFiguresOfType(PolylineShape.class)) {
                PolylineShape line = (PolylineShape) e;
                if (line.getLayer() != null && line.getLayer().getText().length() != 0) {
                    LineItem l = new LineItem(this);
                    selectables.add(e);
                    l.setLine(line);
                    l.setKind(LineKind.InvalidLine);
                    addShape(l);
                    lineHandles.add(l);
                }
            }

            // brief check for existing items
            if (this.symbolHandles.size() == 0 && this.lineHandles.size() == 0) {
                // The editor is marked dirty exactly when at least one symbol or line handle
                // exists.
                editor.setDirty(false);
            } else {
                editor.setDirty(true);
            }

            // The next rebuild is posted 1000 ms later; the chain ends at the first run after
            // onDeactivate.
            handler.postDelayed(new RefreshTask(this), 1000);
        }
        drawing.getDrawing().endBatch();
    }

    /**
     * Find the next selectable item.
     */
    public void selectNext() {
        // Needs at least one selectable; with an empty list, the modulo by zero throws
        // ArithmeticException. rebuildHandles does not reset cycleIndex, and the modulo wraps it:
        // index 7 over 3 items selects item 1.
        Figure2 e = (Figure2) this.selectables.get(cycleIndex % selectables.size());
        if (e instanceof PolylineShape) {
            selectLine((PolylineShape) e);
        } else if (e instanceof ShapeGroup) {
            selectSymbol((ShapeGroup) e);
        }

    }

    // handle selection of a line.
    private void selectLine(PolylineShape line) {
        // pan the map to the found line
        PointF pt = GeometryUtils.boundsCenter(line.getPoints());
        mapView.panToBase(pt.x, pt.y);
        mapView.postRefresh();

        // recompute the hit entries.
        this.addHitEntries(line);

        PointF point = (PointF) line.getPoints().get(0);

        // Passing the line as exclude adds all its segments, however short, so hitTest(line) can
        // find one. A line with fewer than two points has none, and then nothing is selected.
        this.hitResult = this.hitTester.hitTest(line);

        if (hitResult != null) {
            selectLine();
        }

        // cycleIndex advances even when nothing was selected.
        cycleIndex++;
    }

    // handle selection of a symbol.
    private void selectSymbol(ShapeGroup g) {
        // pan the map to the found symbol
        PointF pt = g.getPosition();
        mapView.panToBase(pt.x, pt.y);
        mapView.postRefresh();

        // recompute the hit entries.
        this.addHitEntries(g);

        // The group's entry was added first at distance zero, so no other entry at the same spot
        // can replace it.
        this.hitResult = this.hitTester.hitTest(pt, tolerance);

        if (hitResult != null) {
            selectSymbol();
        }

        cycleIndex++;
    }

    /**
     * Handle a single tap, Do not wait for more events, do not remember events.
     * This method allows other tools to send a tap to the current tool.
     *
     * @param p screen location point
     */
    public void simulateTap(PointF p) {
        // p is used as given, without readPosition, so it must already be in the coordinates
        // readPosition produces. These events are not grouped with beginBatch and endBatch, and
        // each is recycled after use.
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        handleTouch(e, p);
        e.recycle();
        e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        handleTouch(e, p);
        e.recycle();
    }
}
