/*
 * Runs an interactive measuring mode on a drawing: the user places a base marker (an origin, then
 * a direction), then picks points so that a parallel and a perpendicular dimension can be laid out
 * for each, dragged to a new offset and given a typed value on an on-screen keypad. A DOWN touch
 * rebuilds the snap targets for the current progress status, finds the nearest one, and
 * handleTouch then dispatches on the previous selection, the status and the new hit to handlers
 * that edit figures and push undoable commands. computeBaseState and refreshPoints derive that
 * status from the figures in the drawing and also set the drawing's validation state, while
 * refreshUi redraws the overlay handles, dimension visibility and text fields. Most changes are
 * wrapped in beginBatch/endBatch pairs on the drawing, and the keypad edits a text split into the
 * part before and after a cursor.
 */
package nl.nornemex.draw.measurement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.draw.figures.Dimension;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.Marker;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.history.Undoable;
import nl.nornemex.draw.history.HistoryManager;
import nl.nornemex.draw.tools.AbstractTool;
import nl.nornemex.draw.tools.UndoableTool;
import nl.nornemex.draw.tools.overlay.SegmentItem;
import nl.nornemex.draw.tools.overlay.CircleItem;
import nl.nornemex.draw.tools.overlay.RotationHandle;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.MeasurementDirection;
import nl.nornemex.geo.GeometryUtils;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AlertBuilder;
import nl.nornemex.gomapforms.common.AlertType;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.map.MapView;

/**
 * Relies on the drawing, mapView, editor, context and overlay helpers (addShape, clearShapes,
 * getSelectionRadius and a three-argument handleTouch) that it inherits from AbstractTool.
 */
public class MeasurementTool extends AbstractTool {

    /**
     * The parallel half of the dimension pair now shown and edited; set by createMeasurement,
     * selectMeasurable and handleLineDrag, and read by the keypad, the toggles and refreshUi.
     */
    protected Dimension parallelLine;
    /**
     * The perpendicular half of the same pair; any orientation other than Parallel is stored here.
     */
    protected Dimension perpLine;
    TextView parallelField;
    TextView perpField;
    ViewGroup keypadContainer;
    /**
     * Zero means no keypad edit is pending; otherwise it is compared with
     * R.id.drawingEditorParallelMeasurement, and any other nonzero value routes the edit to the
     * perpendicular field and line.
     */
    int pendingFieldId;
    /**
     * Keypad text to the left of the cursor; digits, dot and delete act on its end.
     */
    String keypadInput;
    String keypadRemainder;
    /**
     * refreshUi never overwrites the text of this field, so a value being typed is not replaced by
     * the line's label.
     */
    TextView focusedField;
    /**
     * The dimension picked at DOWN in a line drag; it stays untouched while its copy in dragLine
     * moves, and both go into the command at UP.
     */
    private Dimension sourceLine;
    /**
     * Shared by the origin, direction and line drags: set on the first MOVE, so an UP without
     * movement commits no command.
     */
    private boolean dragging = false;
    /**
     * Working copy that follows the finger during a line drag; null outside a drag.
     */
    private Dimension dragLine;
    /**
     * Origin of the last selected measurable point; rebuildHandles uses it to find the dimensions
     * that start exactly there.
     */
    private PointF lastMeasurePoint;
    /**
     * Holds the lists that refreshPoints refills: unmeasured points, dimension starts, points
     * still needing a value, the base marker and the snap points.
     */
    private MeasurementState state = new MeasurementState(this);
    /**
     * Set when a DOWN hits no target; onDrag then returns false and onScaleChanged recomputes the
     * tolerance, until the next DOWN clears it.
     */
    private boolean skipTouch = false;
    private View.OnClickListener clickListener = new MeasurementModeListener(this);

    /**
     * Created on the first MOVE of a direction drag and completed with the release point at UP.
     */
    private MeasurementOriginCommand directionMoveCommand;
    private MeasurementEndCommand originMoveCommand;
    /**
     * Progress status derived from the drawing by computeBaseState; reset after every change that
     * can add or move figures.
     */
    private MeasurementStatus baseState;
    /**
     * Selection left by the previous gesture; handleTouch uses it to pick the dispatcher for the
     * next event.
     */
    private SelectionState selection;
    /**
     * Own copies of the guide endpoints, so callers can reuse their PointF objects.
     */
    private PointF guideStart;
    private PointF guideEnd;
    private RotationHandle originHandle;
    private SegmentItem directionHandle;
    /**
     * Snap radius from getSelectionRadius; also sets the origin handle radius, half of it for
     * point circles and the end trim in addHandle.
     */
    private float pixelTolerance;
    /**
     * Snap targets rebuilt on each DOWN from the current status and selection.
     */
    private ShapeStore snapFinder;
    /**
     * Hit and mode chosen at DOWN; the MOVE and UP events of the same gesture reuse them instead
     * of searching again.
     */
    private MeasurementSelection selectedHit;
    private SelectionState selectedType;
    /**
     * Circle overlays for entries that still need a value; rebuilt by rebuildMeasurableHandles.
     */
    private List<CircleItem> handles = new ArrayList<CircleItem>();
    private PointF startPoint;
    /**
     * String resource for the hint line; 0 means the hint is cleared.
     */
    private int toolAssistTextId;
    private Resources resources = BaseApplication.getInstance().getResources();
    /**
     * Set by keypad digits, dot and delete (not by cursor moves); tryFinish reads and clears it.
     */
    private boolean inputChanged;
    private ToggleButton perpToggle;
    private ToggleButton parallelToggle;

    /**
     * Setup runs inside one batch and reads the existing figures, so opening the tool on a drawing
     * that already has a base or dimensions starts at the matching status.
     */
    public MeasurementTool(Context context, MapView mapView, DrawEditor editor) {
        super(context, mapView, editor);

        this.drawing.getDrawing().beginBatch();
        this.pixelTolerance = this.getSelectionRadius();

        // Setup handles, those objects are used to render the state of the
        // measurement window.
        this.originHandle = new RotationHandle(this);
        this.originHandle.setRadius(pixelTolerance);
        this.directionHandle = new SegmentItem(this);

        // Attach interface
        editor.showMeasurementWindow();

        // Setup UI
        this.parallelField = editor.parallelMeasurementView();
        this.parallelField.setOnClickListener(clickListener);
        this.perpField = editor.perpendicularMeasurementView();
        this.perpField.setOnClickListener(clickListener);
        this.keypadContainer = editor.keypadContainer();
        // The keypad stays hidden until a measurement field is clicked.
        this.keypadContainer.setVisibility(View.GONE);

        this.perpToggle = editor.perpendicularToggle();
        this.parallelToggle = editor.parallelToggle();

        // State initialization
        this.baseState = computeBaseState();
        this.inputChanged = false;
        this.selection = SelectionState.NothingSelected;
        this.snapFinder = new ShapeStore();
        this.refreshUi();

        this.drawing.getDrawing().endBatch();
    }

    /**
     * Once a DOWN has missed every target, drags of that gesture return false; otherwise true.
     */
    @Override
    public boolean onDrag(Point start, Point end) {
        return !skipTouch;
    }

    /**
     * The tolerance and origin handle radius are recomputed only while skipTouch is set, that is
     * after a missed DOWN; that case returns false.
     */
    @Override
    public boolean onScaleChanged(double scale) {
        if (skipTouch) {
            this.pixelTolerance = this.getSelectionRadius();
            this.originHandle.setRadius(pixelTolerance);
            return false;
        }
        return true;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        PointF point = new PointF();
        // Converts the screen position to drawing coordinates through the map view before any
        // snapping.
        this.readEventPoint(event, point);

        // The target is chosen only on DOWN; MOVE and UP keep the hit and mode of the gesture's
        // DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            skipTouch = false;
            // A pending keypad edit is committed before the touch changes the selection.
            confirmKeypadInput();
            // Select target and 'type'
            this.rebuildHandles();
            // A null result means nothing lies within the tolerance; the mode then stays
            // NothingSelected.
            this.selectedHit = this.snapFinder.findNearest(point, this.pixelTolerance);
            this.selectedType = SelectionState.NothingSelected;
            if (this.selectedHit != null) {
                this.selectedType = this.selectedHit.getMode();
            }
            // A miss clears the selection, base point, guide and drag state and marks the gesture
            // to be ignored, returning before any dispatcher runs.
            if (this.selectedType == SelectionState.NothingSelected) {
                this.selection = this.selectedType;
                this.setBasePoint(null);
                this.setGuide(null, null);
                this.dragLine = null;
                this.lastMeasurePoint = null;
                this.refreshUi();
                skipTouch = true;
                return true; // consume, nothing selected, render...
            }
        }

        // Process state machine, to handle the touch
        this.drawing.getDrawing().beginBatch();

        // Only logs actions other than DOWN, UP and MOVE; it changes no state.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                break;

            default:
                Log.e("MeasurementTool", "Unhandled MotionEvent ACTION: " + event.getAction());
                break;
        }

        // The previous selection picks the dispatcher and the current hit's mode picks the handler
        // within it, e.g. after a BaseDirectionSelected gesture, dispatchOriginState handles the
        // next touch.
        switch (this.selection) {
            case NothingSelected:
                this.dispatchSelected(event, point, selectedType);
                break;
            case BaseOriginSelected:
                this.dispatchBaseState(event, point, selectedType);
                break;
            case BaseDirectionSelected:
                this.dispatchOriginState(event, point, selectedType);
                break;
            case MeasurablePointSelected:
                this.dispatchDirectionState(event, point, selectedType);
                break;
            case MeasurementLineSelected:
                this.dispatchMeasurableState(event, point, selectedType);
                break;
            case MeasurementTextSelected:
                this.onMeasurementTouch(event, point, selectedType);
                break;
            default:
                break;
        }

        this.refreshUi();
        this.drawing.getDrawing().endBatch();

        // Touches reaching this point are always reported as handled.
        return true;
    }

    /**
     * Central handler to pick the operation based on current baseState and selection.
     *
     * @param event     MotionEvent from system
     * @param point     touch point
     * @param selection active selection state at touch point
     */
    private void dispatchSelected(MotionEvent event, PointF point, SelectionState selection) {
        // Each status accepts only certain hit modes; hits with any other mode are ignored here.
        switch (this.baseState) {
            // No marker yet: any touch goes to placing the base origin.
            case NoBase:
                this.handleNoBaseTouch(event, point);
                break;
            // Origin placed but no direction: dragging the origin target moves it, and a touch
            // elsewhere sets the direction.
            case BaseHasOrigin:
                switch (selection) {
                    case BaseOriginSelected:
                        this.handleOriginDrag(event, point);
                        break;
                    case BaseDirectionSelected:
                        this.handleDirectionTouch(event, point);
                        break;
                    default:
                        break;
                }
                break;
            // Base complete: both base ends can be dragged and a measurable point gets a new
            // dimension pair.
            case NoPointsAreMeasured:
                switch (selection) {
                    case BaseOriginSelected:
                        this.handleOriginDrag(event, point);
                        break;
                    case BaseDirectionSelected:
                        this.handleDirectionDrag(event, point);
                        break;
                    case MeasurablePointSelected:
                        this.createMeasurement(event, point);
                        break;
                    default:
                        break;
                }
                break;
            case NotAllPointsAreMeasured:
                switch (selection) {
                    case MeasurablePointSelected:
                        // A hit still in state.points has no dimension yet and is measured; a hit
                        // on a dimension start only shows its existing pair.
                        if (this.state.points.contains(this.selectedHit.getOrigin())) {
                            this.createMeasurement(event, point);
                        } else {
                            this.selectMeasurable(event, point);
                        }
                        break;
                    case MeasurementLineSelected:
                        this.handleLineDrag(event, point);
                        break;
                    default:
                        break;
                }
                break;
            // Nothing left unmeasured, so a point hit can only show the dimensions it already has.
            case AllPointsAreMeasured:
                switch (selection) {
                    case MeasurablePointSelected:
                        this.selectMeasurable(event, point);
                        break;
                    case MeasurementLineSelected:
                        this.handleLineDrag(event, point);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Used after a BaseOriginSelected gesture; it handles the two base statuses the same way as
     * dispatchSelected and ignores the others.
     */
    private void dispatchBaseState(MotionEvent event, PointF point, SelectionState selection) {
        switch (this.baseState) {
            case BaseHasOrigin:
                switch (selection) {
                    case BaseOriginSelected:
                        this.handleOriginDrag(event, point);
                        break;
                    case BaseDirectionSelected:
                        this.handleDirectionTouch(event, point);
                        break;
                    default:
                        break;
                }
                break;
            case NoPointsAreMeasured:
                switch (selection) {
                    case BaseOriginSelected:
                        this.handleOriginDrag(event, point);
                        break;
                    case BaseDirectionSelected:
                        this.handleDirectionDrag(event, point);
                        break;
                    case MeasurablePointSelected:
                        this.createMeasurement(event, point);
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
     * Used after a BaseDirectionSelected gesture; it reads selectedType, which handleTouch also
     * passes in as the parameter, and acts only in NoPointsAreMeasured.
     */
    private void dispatchOriginState(MotionEvent event, PointF point, SelectionState selection) {
        switch (this.baseState) {
            case NoPointsAreMeasured:
                switch (this.selectedType) {
                    case BaseOriginSelected:
                        this.handleOriginDrag(event, point);
                        return;
                    case BaseDirectionSelected:
                        this.handleDirectionDrag(event, point);
                        return;
                    case MeasurablePointSelected:
                        this.createMeasurement(event, point);
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * Used after a MeasurablePointSelected gesture; only the two measuring statuses are handled.
     */
    private void dispatchDirectionState(MotionEvent event, PointF point, SelectionState selection) {
        switch (this.baseState) {
            case NotAllPointsAreMeasured:
                switch (selection) {
                    case MeasurablePointSelected:
                        if (this.state.points.contains(this.selectedHit.getOrigin())) {
                            this.createMeasurement(event, point);
                        } else {
                            this.selectMeasurable(event, point);
                        }
                        break;
                    case MeasurementLineSelected:
                        this.handleLineDrag(event, point);
                        break;
                    default:
                        break;
                }
                break;
            case AllPointsAreMeasured:
                switch (selection) {
                    case MeasurablePointSelected:
                        this.selectMeasurable(event, point);
                        break;
                    case MeasurementLineSelected:
                        this.handleLineDrag(event, point);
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
     * Used after a MeasurementLineSelected gesture, with the same point and line handling as
     * dispatchDirectionState.
     */
    private void dispatchMeasurableState(MotionEvent event, PointF point,
                                         SelectionState selection) {
        switch (this.baseState) {
            case NotAllPointsAreMeasured:
                switch (this.selectedType) {
                    case MeasurablePointSelected:
                        if (this.state.points.contains(this.selectedHit.getOrigin())) {
                            this.createMeasurement(event, point);
                        } else {
                            this.selectMeasurable(event, point);
                        }
                        break;
                    case MeasurementLineSelected:
                        this.handleLineDrag(event, point);
                        return;
                    default:
                        break;
                }
                break;
            case AllPointsAreMeasured:
                switch (this.selectedType) {
                    case MeasurablePointSelected:
                        this.selectMeasurable(event, point);
                        break;
                    case MeasurementLineSelected:
                        this.handleLineDrag(event, point);
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void onMeasurementTouch(MotionEvent event, PointF point, SelectionState selection) {

    }

    /**
     * Acts only when the inherited three-argument handleTouch accepts the event; DOWN and MOVE
     * move the origin preview, UP places the base.
     */
    private void handleNoBaseTouch(MotionEvent event, PointF point) {
        if (this.handleTouch(event, point, this.pixelTolerance)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.setBasePoint(point);
                    this.setGuide(null, null);
                    break;
                // The base is created at the release point, the status is derived again from the
                // drawing, and the next gesture goes through dispatchBaseState.
                case MotionEvent.ACTION_UP:
                    this.executeCommand(new MeasurementCreateCommand(this.drawing.getDrawing(),
                            point));
                    this.setBasePoint(point);
                    this.baseState = this.computeBaseState();
                    this.selection = SelectionState.BaseOriginSelected;
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.setBasePoint(point);
                    break;
            }
        }
    }

    /**
     * The direction is set at DOWN with a PointMoveCommand on the base marker; later MOVE events
     * only move the preview handle and UP does nothing.
     */
    private void handleDirectionTouch(MotionEvent event, PointF point) {
        if (this.handleTouch(event, point, this.pixelTolerance)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.executeCommand(new PointMoveCommand(this.state.selected, point));
                    this.setBasePoint(point);
                    this.baseState = this.computeBaseState();
                    this.selection = SelectionState.BaseDirectionSelected;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.setBasePoint(point);
                    break;
            }
        }
    }

    /**
     * Moves the base origin: the start is updated live on each MOVE so it renders during the drag,
     * and one command is pushed at UP.
     */
    private void handleOriginDrag(MotionEvent event, PointF point) {
        // Snapping the DOWN point to the exact origin means the finger's offset from the handle
        // does not shift the origin before any move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = this.selectedHit.getOrigin().x;
            point.y = this.selectedHit.getOrigin().y;
            this.dragging = false;
        }
        if (this.handleTouch(event, point, this.pixelTolerance)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.setBasePoint(point);
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: DOWN on an origin at (10,10), MOVE to (12,10), MOVE to (15,11), UP
                    // at (15,11) builds the command at (12,10) and gives it (15,11) at UP; a tap
                    // without MOVE pushes nothing.
                    if (this.dragging) {
                        this.originMoveCommand.setNewEnd(point);
                        this.executeCommand(this.originMoveCommand);
                        this.state.selected.setStart(point);
                        this.setBasePoint(point);
                        this.selection = SelectionState.BaseOriginSelected;
                        this.dragging = false;
                        this.originMoveCommand = null;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The command is built only on the first MOVE of the gesture, from the marker
                    // and that MOVE's point.
                    if (!this.dragging) {
                        this.originMoveCommand = new MeasurementEndCommand(this.state.selected, point);
                    }
                    this.dragging = true;
                    this.setBasePoint(point);
                    // Live update of the marker so it renders during the drag; the command is
                    // pushed only at UP.
                    this.state.selected.setStart(point);
                    break;
            }
        }
    }

    /**
     * Mirrors handleOriginDrag for the base's end point: setEnd instead of setStart, with the
     * guide cleared at DOWN.
     */
    private void handleDirectionDrag(MotionEvent event, PointF point) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = this.selectedHit.getOrigin().x;
            point.y = this.selectedHit.getOrigin().y;
            this.dragging = false;
        }
        if (this.handleTouch(event, point, this.pixelTolerance)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.setBasePoint(point);
                    this.setGuide(null, null);
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.dragging) {
                        this.directionMoveCommand.setNewOrigin(point);
                        this.executeCommand(this.directionMoveCommand);
                        this.state.selected.setEnd(point);
                        this.setBasePoint(point);
                        this.selection = SelectionState.BaseDirectionSelected;
                        this.dragging = false;
                        this.directionMoveCommand = null;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Built once per drag, on the first MOVE; UP supplies the final point through
                    // setNewOrigin.
                    if (!this.dragging) {
                        this.directionMoveCommand = new MeasurementOriginCommand(this.state.selected, point);
                    }
                    this.dragging = true;
                    this.setBasePoint(point);
                    this.state.selected.setEnd(point);
                    break;
            }
        }
    }

    /**
     * Lays out a dimension pair at the hit point against the base marker and then shows it as the
     * current selection.
     */
    private void createMeasurement(MotionEvent event, PointF point) {
        // The command yields a parallel and a perpendicular dimension, read back right after it is
        // pushed.
        DimensionLayoutCommand c = new DimensionLayoutCommand(
                this.drawing.getDrawing(),
                this.selectedHit.getOrigin(),
                this.state.selected
        );
        this.executeCommand(c);
        // Kept as the current pair so the fields, toggles and keypad edit these new lines.
        this.parallelLine = c.getParallelDimension();
        this.perpLine = c.getPerpendicularDimension();
        this.baseState = this.computeBaseState();
        // The status changes once the point has dimensions, so the point circles are rebuilt for
        // the new status.
        this.handles.clear();
        this.rebuildMeasurableHandles();
        this.selection = SelectionState.MeasurablePointSelected;

        // Also sets lastMeasurePoint and the base point, so the next DOWN offers the new lines as
        // drag targets.
        this.selectMeasurable(event, point);
    }

    /**
     * Shows the dimensions that start exactly at the hit point, one per orientation, and hides the
     * ones shown before.
     */
    private void selectMeasurable(MotionEvent event, PointF point) {
        this.setBasePoint(this.selectedHit.getOrigin());
        this.setGuide(null, null);
        // Matching uses exact float equality of start coordinates; when several dimensions of one
        // orientation match, the last in figure order ends up shown and stored.
        for (Figure2 shape : this.drawing.getDrawing().getFigures()) {
            if (shape instanceof Dimension) {
                Dimension d = (Dimension) shape;
                if (d.getStart().x == this.selectedHit.getOrigin().x
                        && d.getStart().y == this.selectedHit.getOrigin().y) {
                    if (d.getOrientation() == MeasurementDirection.Parallel) {
                        if (this.parallelLine != null) {
                            this.parallelLine.setVisible(false);
                        }
                        this.parallelLine = d;
                        this.parallelLine.setVisible(true);
                    } else {
                        if (this.perpLine != null) {
                            this.perpLine.setVisible(false);
                        }
                        this.perpLine = d;
                        this.perpLine.setVisible(true);
                    }
                }
            }
        }
        this.dragLine = null;
        // rebuildHandles reads this on the next DOWN to offer this point's lines as drag targets.
        this.lastMeasurePoint = this.selectedHit.getOrigin();
        this.selection = SelectionState.MeasurablePointSelected;
    }

    /**
     * Moves a dimension's offset: the drag edits a copy, and at UP a command receives the copy and
     * the original.
     */
    private void handleLineDrag(MotionEvent event, PointF point) {
        this.setBasePoint(null);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit's value is the figure that addHandle registered, so the cast holds for
                // line targets.
                this.sourceLine = (Dimension) this.selectedHit.getValue();
                // Working on a copy leaves the original unchanged until the command is pushed at
                // UP.
                this.dragLine = new Dimension(this.sourceLine);
                this.setGuide(this.dragLine.computeLabelPoint(), this.dragLine.getEnd());

                // Every dimension starting at the dragged line's start becomes visible and is
                // stored as the current pair of its orientation.
                for (Figure2 shape : this.drawing.getDrawing().getFigures()) {
                    if (shape instanceof Dimension) {
                        Dimension d = (Dimension) shape;
                        if (this.dragLine.getStart().x == d.getStart().x
                                && this.dragLine.getStart().y == d.getStart().y) {
                            if (d.getOrientation() == MeasurementDirection.Parallel) {
                                this.parallelLine = d;
                                this.parallelLine.setVisible(true);
                            } else {
                                this.perpLine = d;
                                this.perpLine.setVisible(true);
                            }
                        }
                    }
                }
                break;
            // The copy and source are dropped at every UP; a command is pushed only if a MOVE
            // happened.
            case MotionEvent.ACTION_UP:
                if (this.dragging) {
                    this.executeCommand(new MeasurementValueCommand(this.dragLine,
                            this.sourceLine));
                    this.dragging = false;
                }
                this.dragLine = null;
                this.sourceLine = null;
                break;
            case MotionEvent.ACTION_MOVE:
                this.dragging = true;
                // The finger's signed distance from the copy is added to its offset, e.g. an
                // offset of 5 and a distance of 3 become 8, so the line follows the finger.
                float offset = this.dragLine.signedDistanceTo(point);
                this.dragLine.setOffset(offset + this.dragLine.getOffset());
                this.setGuide(this.dragLine.computeLabelPoint(), this.dragLine.getEnd());
            default:
                break;
        }
        // Every event, including UP, leaves the selection on the line, so the next gesture goes
        // through dispatchMeasurableState.
        this.selection = SelectionState.MeasurementLineSelected;
    }

    /**
     * Builds the snap targets in two passes: point and world targets by status, then line targets
     * by the current selection.
     */
    private void rebuildHandles() {
        this.snapFinder.clear();

        // World entries carry the mode used for a hit away from any point, e.g. in BaseHasOrigin a
        // touch away from the origin means BaseDirectionSelected.
        switch (this.baseState) {
            // Only a world entry is registered, with BaseOriginSelected, which is how the first
            // touch can place the base.
            case NoBase:
                this.snapFinder.addWorld(null, SelectionState.BaseOriginSelected);
                break;
            // Before a direction exists, only the start of the base marker is a point target.
            case BaseHasOrigin:
                this.snapFinder.addPoint(this.state.selected.getStart(),
                        this.state.selected, SelectionState.BaseOriginSelected);
                this.snapFinder.addWorld(null, SelectionState.BaseDirectionSelected);
                break;
            case NoPointsAreMeasured:
                this.snapFinder.addPoint(this.state.selected.getStart(),
                        this.state.selected, SelectionState.BaseOriginSelected);
                this.snapFinder.addPoint(this.state.selected.getEnd(),
                        this.state.selected, SelectionState.BaseDirectionSelected);
                // Each unmeasured point is registered with the whole list as its value.
                for (PointF point : this.state.points) {
                    this.snapFinder.addPoint(point, this.state.points,
                            SelectionState.MeasurablePointSelected);
                }
                this.snapFinder.addWorld(null, SelectionState.NothingSelected);
                break;
            // Unmeasured points and dimension starts share the MeasurablePointSelected mode; the
            // dispatchers tell them apart by whether the hit is in state.points.
            case NotAllPointsAreMeasured:
                for (PointF point : this.state.points) {
                    this.snapFinder.addPoint(point, this.state.points,
                            SelectionState.MeasurablePointSelected);
                }
                for (PointF line : this.state.lines) {
                    this.snapFinder.addPoint(line, this.state.lines,
                            SelectionState.MeasurablePointSelected);
                }
                this.snapFinder.addWorld(null, SelectionState.NothingSelected);
                break;
            // Only dimension starts remain as point targets, since no unmeasured points are left.
            case AllPointsAreMeasured:
                for (PointF line : this.state.lines) {
                    this.snapFinder.addPoint(line, this.state.lines,
                            SelectionState.MeasurablePointSelected);
                }
                this.snapFinder.addWorld(null, SelectionState.NothingSelected);
                break;
        }

        // Line targets depend on what the last gesture selected.
        switch (this.selection) {
            // Both dimensions starting at the last selected point become drag targets.
            case MeasurablePointSelected:
                for (Figure2 shape : this.drawing.getDrawing().getFigures()) {
                    if (shape instanceof Dimension) {
                        Dimension d = (Dimension) shape;
                        if (d.getStart().x == this.lastMeasurePoint.x
                                && d.getStart().y == this.lastMeasurePoint.y) {
                            this.addHandle(d.computeLabelPoint(), d.getEnd(), d,
                                    SelectionState.MeasurementLineSelected);
                        }
                    }
                }
                break;
            // Both stored lines are used directly here, so this selection expects both to be set.
            case MeasurementLineSelected:
                this.addHandle(this.parallelLine.computeLabelPoint(), this.parallelLine.getEnd(),
                        this.parallelLine, SelectionState.MeasurementLineSelected);
                this.addHandle(this.perpLine.computeLabelPoint(), this.perpLine.getEnd(),
                        this.perpLine, SelectionState.MeasurementLineSelected);
                break;
            // With nothing selected, each orientation offers only its longest visible dimension,
            // measured from label point to end.
            case NothingSelected:
                // Find the largest parallel and perpendicular line
                Dimension dp = null, dperp = null;
                float pLen = 0, perpLen = 0;
                for (Figure2 shape : this.drawing.getDrawing().getFigures()) {
                    if (shape instanceof Dimension) {
                        Dimension d = (Dimension) shape;
                        if (d.isVisible()) {
                            float len = GeometryUtils.distance(d.computeLabelPoint(),
                                    d.getEnd());
                            if (d.getOrientation() == MeasurementDirection.Parallel) {
                                if (len > pLen) {
                                    dp = d;
                                    pLen = len;
                                }
                            } else {
                                if (len > perpLen) {
                                    dperp = d;
                                    perpLen = len;
                                }
                            }
                        }
                    }
                }

                // Add a handle that sits on the largest indicator
                if (dp != null) {
                    this.addHandle(dp.computeLabelPoint(), dp.getEnd(), dp,
                            SelectionState.MeasurementLineSelected);
                }
                if (dperp != null) {
                    this.addHandle(dperp.computeLabelPoint(), dperp.getEnd(),
                            dperp, SelectionState.MeasurementLineSelected);
                }

                break;
        }
    }

    /**
     * Registers a line target between a and b, trimmed at both ends so touches near an end are not
     * taken by the line.
     */
    private void addHandle(PointF a, PointF b, Figure2 byValue,
                           SelectionState refValue) {

        // Working on copies keeps the trim from moving the figure's own points.
        a = GeometryUtils.copy(a);
        b = GeometryUtils.copy(b);
        float length = GeometryUtils.distance(a, b);
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        // Fraction of the length cut from each end, e.g. tolerance 20 and length 100 give 0.1, so
        // 10 units go from each end and 80 remain; lines of length 25 or less with that tolerance
        // get no target, and length 0 gives infinity, which is also skipped.
        float scl = this.pixelTolerance / 2.0f / length;

        // Shrink the snap area at both ends of the line; lines that are too
        // short get no snap area.
        if (scl < 0.4f) {
            a.x += dx * scl;
            a.y += dy * scl;
            b.x -= dx * scl;
            b.y -= dy * scl;
            this.snapFinder.addLine(a, b, true, byValue, refValue);
        }
    }

    /**
     * Adds a circle overlay for every entry in state.texts, that is every spot still lacking a
     * value, but only once the base is complete.
     */
    private void rebuildMeasurableHandles() {
        this.handles.clear();
        if (this.baseState == MeasurementStatus.NoPointsAreMeasured
                || this.baseState == MeasurementStatus.NotAllPointsAreMeasured
                || this.baseState == MeasurementStatus.AllPointsAreMeasured) {
            for (PointF point : this.state.texts) {
                CircleItem handle = new CircleItem(this);
                handle.setCenter(point);
                // Half the snap radius keeps these circles smaller than the origin handle.
                handle.setRadius(this.pixelTolerance / 2.0f);
                this.handles.add(handle);
                this.addShape(handle);
            }
        }
    }

    /**
     * Every change made by this tool goes through here: markApplied is called first and the
     * command is then pushed onto the HistoryManager singleton.
     */
    private void executeCommand(UndoableTool command) {
        command.markApplied();
        HistoryManager.getInstance().push(command);
    }

    /**
     * Derives the status from the drawing alone, so it gives the same answer after undo, redo or
     * reopening the tool.
     */
    public MeasurementStatus computeBaseState() {
        this.refreshPoints();
        MeasurementStatus s = MeasurementStatus.NoBase;
        // The last Marker in figure order decides: no marker gives NoBase, a marker without an end
        // BaseHasOrigin, one with an end NoPointsAreMeasured.
        for (Figure2 shape : this.drawing.getDrawing().getFigures()) {
            if (shape instanceof Marker) {
                Marker f = (Marker) shape;
                s = MeasurementStatus.BaseHasOrigin;
                if (f.getEnd() != null) {
                    s = MeasurementStatus.NoPointsAreMeasured;
                }
            }
        }
        // Refines a complete base: no unmeasured points gives AllPointsAreMeasured; otherwise any
        // dimension gives NotAllPointsAreMeasured. For example 3 unmeasured points and 2
        // dimensions give NotAll, and 0 unmeasured points give All even with no dimensions.
        if (s == MeasurementStatus.NoPointsAreMeasured) {
            if (this.state.points.size() == 0) {
                s = MeasurementStatus.AllPointsAreMeasured;
            } else if (this.state.selectedCount > 0) {
                s = MeasurementStatus.NotAllPointsAreMeasured;
            }
        }
        return s;
    }

    /**
     * Rebuilds the lists in state from the drawing and sets the validation state;
     * computeBaseState, the toggles and the keypad call it after changes.
     */
    private void refreshPoints() {
        if (this.state.points == null) {
            this.state.points = new ArrayList<PointF>();
        }
        // The lists are created once and then reused, being cleared on every call.
        this.state.points.clear();
        if (this.state.lines == null) {
            this.state.lines = new ArrayList<PointF>();
        }
        this.state.lines.clear();
        if (this.state.texts == null) {
            this.state.texts = new ArrayList<PointF>();
        }
        this.state.texts.clear();
        this.state.selected = null;
        // As in computeBaseState, the last Marker in figure order becomes the base.
        for (Figure2 shape : this.drawing.getDrawing().getFigures()) {
            if (shape instanceof Marker) {
                Marker shapeGroup = (Marker) shape;
                this.state.selected = shapeGroup;
            }
        }
        // Snap points depend on the base, so they are computed after the marker is chosen; they
        // are null while the base lacks a start or end.
        this.state.selectionList = this.computeSnapPoints(this.state.selected);
        // Group positions and vertices of open polylines are measurable points, deduplicated by
        // exact coordinates; closed polylines add none.
        for (Figure2 shape : this.drawing.getDrawing().getFigures()) {
            if (shape instanceof ShapeGroup) {
                ShapeGroup shapeGroup = (ShapeGroup) shape;
                if (!this.containsPoint(shapeGroup.getPosition(),
                        this.state.points)) {
                    this.state.points.add(shapeGroup.getPosition());
                }
            } else if (shape instanceof PolylineShape) {
                PolylineShape polyLine = (PolylineShape) shape;
                if (!polyLine.isClosed()) {
                    List<PointF> points = polyLine.getPoints();
                    for (PointF point : points) {
                        if (!this.containsPoint(point, this.state.points)) {
                            this.state.points.add(point);
                        }
                    }
                }
            } else if (shape instanceof Dimension) {
                Dimension dimension = (Dimension) shape;
                // Each distinct dimension start counts as one measured spot.
                if (!this.containsPoint(dimension.getStart(), this.state.lines)) {
                    this.state.lines.add(dimension.getStart());
                }
                // A dimension start whose position in marker-local coordinates matches no snap
                // point still needs a value and goes into texts; with a null snap list nothing
                // matches.
                if (!this.matchesSnapPoint(
                        this.state.selectionList,
                        this.state.selected.getPointList().mapToLocal(dimension.getStart()))) {
                    if (!this.containsPoint(dimension.getStart(), this.state.texts)) {
                        this.state.texts.add(dimension.getStart());
                    }
                }
            }
        }
        // Counted before removal, so selectedCount is the number of distinct dimension starts.
        this.state.selectedCount = this.state.lines.size();
        for (PointF line : this.state.lines) {
            // Removing measured spots leaves only unmeasured points in state.points, which
            // createMeasurement's callers check against.
            this.removePoint(line, this.state.points);
        }
        // texts then holds both unmatched dimension starts and points without any dimension.
        this.state.texts.addAll(this.state.points);
        // An empty texts list is the only case marked Complete.
        if (this.state.texts.size() == 0) {
            this.drawing.getDrawing().setValidationState(FormState.Complete);
        } else {
            this.drawing.getDrawing().setValidationState(FormState.ValidationError);
        }
    }

    /**
     * Removes at most one entry, the first with exactly equal coordinates, by object reference.
     */
    private void removePoint(PointF find, List<PointF> list) {
        PointF removeAt = null;
        for (PointF point : list) {
            // Exact float comparison, unlike the 0.3 tolerance in matchesSnapPoint.
            if (point.x == find.x && point.y == find.y) {
                removeAt = point;
                break;
            }
        }
        if (removeAt != null) {
            list.remove(removeAt);
        }
    }

    /**
     * Exact coordinate match; used to deduplicate points in refreshPoints.
     */
    private boolean containsPoint(PointF find, List<PointF> findIn) {
        for (PointF point : findIn) {
            if (point.x == find.x && point.y == find.y) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts one screen position to drawing coordinates and writes it into point.
     */
    private void readEventPoint(MotionEvent event, PointF point) {
        float a = event.getX();
        float b = event.getY();
        // transformList works on a list, so the single position is wrapped in a one-element list.
        ArrayList<PointF> list = new ArrayList<PointF>();
        list.add(new PointF(a, b));
        mapView.transformList(list);
        // With a null target the converted point is discarded.
        if (point != null) {
            point.x = list.get(0).x;
            point.y = list.get(0).y;
        }
    }

    /**
     * Leaves the drawing in its normal look: overlays removed, every dimension visible and no
     * marker flagged.
     */
    @Override
    public void onDeactivate() {
        this.drawing.getDrawing().beginBatch();
        this.editor.resetView();
        this.clearShapes();
        this.markAllSelectable();
        this.drawing.getDrawing().endBatch();
    }

    /**
     * The cached selection and stored lines may not match the drawing after history moves, so the
     * selection is dropped and the status derived again.
     */
    @Override
    public void onUndo(Undoable command) {
        this.drawing.getDrawing().beginBatch();
        this.selection = SelectionState.NothingSelected;
        this.baseState = this.computeBaseState();
        this.setBasePoint(null);
        this.setGuide(null, null);
        this.refreshUi();
        this.drawing.getDrawing().endBatch();
    }

    /**
     * Same reset as onUndo.
     */
    @Override
    public void onRedo(Undoable command) {
        this.drawing.getDrawing().beginBatch();
        this.selection = SelectionState.NothingSelected;
        this.baseState = this.computeBaseState();
        this.setBasePoint(null);
        this.setGuide(null, null);
        this.refreshUi();
        this.drawing.getDrawing().endBatch();
    }

    @Override
    public void onActivate() {
    }

    /**
     * Copies the coordinates into its own startPoint, so callers can keep reusing the PointF they
     * pass; null hides the origin handle.
     */
    private void setBasePoint(PointF point) {
        this.drawing.getDrawing().beginBatch();
        if (point == null) {
            this.startPoint = null;
        } else {
            // The holder is allocated once and then reused.
            if (this.startPoint == null) {
                this.startPoint = new PointF();
            }
            this.startPoint.x = point.x;
            this.startPoint.y = point.y;
        }
        this.applyBasePoint();
        this.drawing.getDrawing().endBatch();
    }

    /**
     * A null start clears both ends and end is then ignored; a non-null start requires a non-null
     * end.
     */
    private void setGuide(PointF start, PointF end) {
        this.drawing.getDrawing().beginBatch();
        // Both holders are allocated and cleared together, so guideEnd is null exactly when
        // guideStart is.
        if (start == null) {
            this.guideStart = null;
            this.guideEnd = null;
        } else {
            if (this.guideStart == null) {
                this.guideStart = new PointF();
                this.guideEnd = new PointF();
            }
            this.guideStart.x = start.x;
            this.guideStart.y = start.y;
            this.guideEnd.x = end.x;
            this.guideEnd.y = end.y;
        }
        this.applyGuide();
        this.drawing.getDrawing().endBatch();
    }

    /**
     * Picks the hint text for the status and shows it at once.
     */
    private void updateToolAssist() {
        this.toolAssistTextId = 0;
        switch (this.baseState) {
            case NoBase:
                this.toolAssistTextId =
                        R.string.measurementWindowToolAssistCreateBaseOrigin;
                break;
            case BaseHasOrigin:
                this.toolAssistTextId =
                        R.string.measurementWindowToolAssistCreateBaseDirection;
                break;
            case NoPointsAreMeasured:
            case NotAllPointsAreMeasured:
                this.toolAssistTextId =
                        R.string.measurementWindowToolAssistNotAllPointsAreMeasured;
                break;
            case AllPointsAreMeasured:
                // AllPointsAreMeasured only says no unmeasured points remain; dimensions still
                // lacking a value keep the not-all hint.
                if (this.state.texts.size() != 0) {
                    this.toolAssistTextId =
                            R.string.measurementWindowToolAssistNotAllPointsAreMeasured;
                } else {
                    this.toolAssistTextId =
                            R.string.measurementWindowToolAssistAllPointsAreMeasured;
                }
                break;
        }
        this.showToolAssist();
    }

    /**
     * Redraws the overlays from scratch, sets marker flags and dimension visibility for the
     * status, and syncs the fields and toggles with the current pair.
     */
    private void refreshUi() {
        this.drawing.getDrawing().beginBatch();
        // Overlays are cleared and both base handles re-added on every refresh.
        this.clearShapes();
        this.addShape(this.originHandle);
        this.addShape(this.directionHandle);
        this.updateToolAssist();

        switch (this.baseState) {
            // NoPointsAreMeasured rebuilds the point circles and then continues into
            // BaseHasOrigin's case, so in both cases the base marker is flagged.
            case NoPointsAreMeasured:
                this.rebuildMeasurableHandles();
            case BaseHasOrigin:
                for (Figure2 a : this.drawing.getDrawing().getFigures()) {
                    if (a instanceof Marker) {
                        Marker s = (Marker) a;
                        s.setFlagged(true);
                    }
                }
                break;
            // While measuring, the marker is unflagged and each dimension is hidden first, then
            // shown again as the selection requires.
            case NotAllPointsAreMeasured:
            case AllPointsAreMeasured:
                this.rebuildMeasurableHandles();
                for (Figure2 a : this.drawing.getDrawing().getFigures()) {
                    if (a instanceof Marker) {
                        Marker s = (Marker) a;
                        s.setFlagged(false);
                    } else if (a instanceof Dimension) {
                        Dimension d = (Dimension) a;
                        // A point or line selection shows only the current pair, NothingSelected
                        // shows every dimension, and any other selection leaves all hidden.
                        d.setVisible(false);
                        if (this.selection == SelectionState.MeasurablePointSelected
                                || this.selection == SelectionState.MeasurementLineSelected) {
                            if (a == this.perpLine || a == this.parallelLine) {
                                d.setVisible(true);
                            }
                        } else if (this.selection == SelectionState.NothingSelected) {
                            d.setVisible(true);
                        }
                    }
                }
                break;
        }

        // Text fields are updated only when not focused and different from the label; a checked
        // toggle means the label is not fixed, and the toggle lines expect both lines to be set.
        if (this.selection == SelectionState.MeasurablePointSelected) {
            if (this.focusedField != this.parallelField && this.parallelLine != null
                    && !this.parallelField.getText().toString()
                    .equals(this.parallelLine.getLabel())) {
                this.parallelField.setText(this.parallelLine.getLabel());
            }
            this.parallelToggle.setChecked(!this.parallelLine.isLabelFixed());
            if (this.focusedField != this.perpField && this.perpLine != null
                    && !this.perpField.getText().toString()
                    .equals(this.perpLine.getLabel())) {
                this.perpField.setText(this.perpLine.getLabel());
            }
            this.perpToggle.setChecked(!this.perpLine.isLabelFixed());
            this.editor.enableControls();
        } else {
            this.editor.hideProgress();
        }

        this.drawing.getDrawing().endBatch();
    }

    /**
     * Pushes the stored base point and the current tolerance to the origin handle.
     */
    private void applyBasePoint() {
        this.originHandle.setPosition(this.startPoint);
        this.originHandle.setRadius(this.pixelTolerance);
    }

    /**
     * The direction overlay is shown between the guide points, or cleared when there is no guide.
     */
    private void applyGuide() {
        if (this.guideStart != null) {
            this.directionHandle.setStart(this.guideStart);
            this.directionHandle.setEnd(this.guideEnd);
        } else {
            this.directionHandle.setStart(null);
            this.directionHandle.setEnd(null);
        }
    }

    /**
     * A zero resource id shows an empty message.
     */
    private void showToolAssist() {
        if (this.toolAssistTextId == 0) {
            this.editor.setMessage("");
        } else {
            this.editor.setMessage(this.context.getText(this.toolAssistTextId));
        }
    }

    /**
     * Builds marker-local snap points from dimensions whose label is not fixed and is numeric:
     * parallel ones give an x, the others a y.
     */
    private List computeSnapPoints(Marker s) {
        List<Float> pc;
        List<Float> pp;
        // Without a complete base there is nothing to map into, so null is returned, which
        // matchesSnapPoint treats as no match.
        if (s == null || s.getStart() == null || s.getEnd() == null) {
            return null;
        } else {
            pc = new ArrayList<Float>();
            pp = new ArrayList<Float>();
            for (Figure2 a : this.drawing.getDrawing().getFiguresOfType(
                    Dimension.class)) {
                Dimension d = (Dimension) a;
                // Only unfixed numeric labels contribute, so fixing a label with a toggle changes
                // the snap set.
                if (!d.isLabelFixed() && d.hasNumericLabel()) {
                    if (d.getOrientation() == MeasurementDirection.Parallel) {
                        pc.add(s.getPointList().mapToLocal(d.getStart()).x);
                    } else {
                        pp.add(s.getPointList().mapToLocal(d.getStart()).y);
                    }
                }
            }
            // Returns each x on the axis, each y on the axis and every x,y pair; e.g. xs {2,5} and
            // ys {3} give (2,0), (5,0), (0,3), (2,3), (5,3).
            List<PointF> ret = new ArrayList<PointF>();
            for (Float v : pc) {
                ret.add(new PointF(v, 0));
            }
            for (Float v : pp) {
                ret.add(new PointF(0, v));
            }
            // Nested loops give one grid point per x,y pair, so the count grows with the product
            // of the two list sizes.
            for (Float vc : pc) {
                for (Float vp : pp) {
                    ret.add(new PointF(vc, vp));
                }
            }
            return ret;
        }
    }

    /**
     * True when some snap point lies within 0.3 of p on both axes; null inputs give false.
     */
    private boolean matchesSnapPoint(List l, PointF p) {
        if (l == null || p == null) {
            return false;
        }
        for (Object ro : l) {
            PointF r = (PointF) ro;
            // Strict comparison on each axis: (2.2,3.25) matches (2,3), while (2.5,3) does not.
            if (Math.abs(r.x - p.x) < 0.3f) {
                if (Math.abs(r.y - p.y) < 0.3f) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A checked toggle marks the label as not fixed; points are refreshed because fixed labels
     * drop out of the snap set.
     */
    public void onBtnPara(View target) {
        if (this.parallelToggle.isChecked()) {
            this.parallelLine.setLabelFixed(false);
        } else {
            this.parallelLine.setLabelFixed(true);
        }
        this.refreshPoints();
        this.refreshUi();
    }

    /**
     * Perpendicular twin of onBtnPara.
     */
    public void onBtnPerp(View target) {
        if (this.perpToggle.isChecked()) {
            this.perpLine.setLabelFixed(false);
        } else {
            this.perpLine.setLabelFixed(true);
        }
        this.refreshPoints();
        this.refreshUi();
    }

    /**
     * Edits the split text and then applies it live; ids not listed change nothing but still
     * trigger the live update.
     */
    public void onKeypad(View target) {
        switch (target.getId()) {
            case R.id.drawingEditorKeypadBtn1:
                this.inputChanged = true;
                this.keypadInput = this.keypadInput + "1";
                break;
            case R.id.drawingEditorKeypadBtn2:
                this.inputChanged = true;
                this.keypadInput = this.keypadInput + "2";
                break;
            case R.id.drawingEditorKeypadBtn3:
                this.inputChanged = true;
                this.keypadInput = this.keypadInput + "3";
                break;
            case R.id.drawingEditorKeypadBtn4:
                this.inputChanged = true;
                this.keypadInput = this.keypadInput + "4";
                break;
            case R.id.drawingEditorKeypadBtn5:
                this.inputChanged = true;
                this.keypadInput = this.keypadInput + "5";
                break;
            case R.id.drawingEditorKeypadBtn6:
                this.inputChanged = true;
                this.keypadInput = this.keypadInput + "6";
                break;
            case R.id.drawingEditorKeypadBtn7:
                this.inputChanged = true;
                this.keypadInput = this.keypadInput + "7";
                break;
            case R.id.drawingEditorKeypadBtn8:
                this.inputChanged = true;
                this.keypadInput = this.keypadInput + "8";
                break;
            case R.id.drawingEditorKeypadBtn9:
                this.inputChanged = true;
                this.keypadInput = this.keypadInput + "9";
                break;
            case R.id.drawingEditorKeypadBtnOk:
                this.confirmKeypadInput();
                break;
            case R.id.drawingEditorKeypadBtn0:
                this.inputChanged = true;
                this.keypadInput = this.keypadInput + "0";
                break;
            case R.id.drawingEditorKeypadBtnDot:
                // Only one dot is allowed across both halves of the text.
                if (!this.keypadInput.contains(".")
                        && !this.keypadRemainder.contains(".")) {
                    this.inputChanged = true;
                    this.keypadInput = this.keypadInput + ".";
                }
                break;
            // Moves the cursor one place left, e.g. "12" before and "5" after become "1" and "25";
            // cursor moves do not set inputChanged.
            case R.id.drawingEditorKeypadBtnLeft:
                if (this.keypadInput.length() > 0) {
                    this.keypadRemainder = this.keypadInput.charAt(this.keypadInput
                            .length() - 1) + this.keypadRemainder;
                    this.keypadInput = this.keypadInput.substring(0,
                            this.keypadInput.length() - 1);
                }
                break;
            // Moves the first character after the cursor to the end of the part before it.
            case R.id.drawingEditorKeypadBtnRight:
                if (this.keypadRemainder.length() > 0) {
                    this.keypadInput = this.keypadInput
                            + this.keypadRemainder.charAt(0);
                    this.keypadRemainder = this.keypadRemainder.substring(1,
                            this.keypadRemainder.length());
                }
                break;
            // Deletes the character before the cursor, e.g. "12" and "5" become "1" and "5".
            case R.id.drawingEditorKeypadBtnDel:
                if (this.keypadInput.length() > 0) {
                    this.inputChanged = true;
                    this.keypadInput = this.keypadInput.substring(0,
                            this.keypadInput.length() - 1);
                }
                break;
        }
        // Every key, the OK key included, ends with the live update.
        this.applyKeypadInput();
    }

    /**
     * Live preview: the field shows both halves joined by "|" as the cursor and the line gets the
     * joined text, e.g. "3." and "5" show "3.|5" and set the label "3.5"; the label is then marked
     * not fixed.
     */
    final void applyKeypadInput() {
        if (this.pendingFieldId != 0) {
            if (this.pendingFieldId == R.id.drawingEditorParallelMeasurement) {
                this.parallelField.setText(this.keypadInput + "|"
                        + this.keypadRemainder);
                this.parallelLine.setLabel(this.keypadInput + this.keypadRemainder);
                this.parallelToggle.setChecked(true);
                this.parallelLine.setLabelFixed(false);
            } else {
                this.perpField.setText(this.keypadInput + "|"
                        + this.keypadRemainder);
                this.perpLine.setLabel(this.keypadInput + this.keypadRemainder);
                this.perpToggle.setChecked(true);
                this.perpLine.setLabelFixed(false);
            }
            this.refreshPoints();
            this.refreshUi();
        }
    }

    /**
     * Writes the joined text without the cursor mark, hides the keypad and ends the edit; with no
     * pending field it does nothing, which lets handleTouch and tryFinish call it at any time.
     */
    final void confirmKeypadInput() {
        if (this.pendingFieldId != 0) {
            this.keypadContainer.setVisibility(View.GONE);
            if (this.pendingFieldId == R.id.drawingEditorParallelMeasurement) {
                this.parallelField.setText(this.keypadInput
                        + this.keypadRemainder);
                this.parallelLine.setLabel(this.keypadInput
                        + this.keypadRemainder);
                this.parallelLine.setLabelFixed(false);
                this.pendingFieldId = 0;
                this.focusedField = null;
            } else {
                this.perpField.setText(this.keypadInput + this.keypadRemainder);
                this.perpLine.setLabel(this.keypadInput + this.keypadRemainder);
                this.perpLine.setLabelFixed(false);
                this.pendingFieldId = 0;
                this.focusedField = null;
            }
            this.refreshPoints();
            this.refreshUi();
        }
    }

    /**
     * Returns false and shows the completion dialog only when keypad input changed, nothing still
     * needs a value and at least one dimension exists; otherwise returns true.
     */
    public boolean tryFinish() {
        this.baseState = computeBaseState();
        this.confirmKeypadInput();
        // inputChanged is cleared first, so a repeated call with no further typing skips the
        // dialog and finishes.
        if (this.inputChanged && this.state.texts.size() == 0 && this.state.selectedCount > 0) {
            this.inputChanged = false;
            AlertBuilder builder = new AlertBuilder();
            builder.setType(AlertType.Informational)
                    .setMessage(this.resources.getString(R.string.drawingEditorMeasurementCompletedDialogMsg))
                    .setPositiveText(this.resources.getString(R.string.alert_OK_button))
                    .setTitle(this.resources.getString(R.string.drawingEditorMeasurementCompletedDialogTitle))
                    .setCallback(new MeasurementPanelListener(this));

            this.editor.setOverlay(builder);

            // Informs the editor the tool must stay open while the dialog is shown.
            return false;
        } else {
            // Dimensions are made visible and markers unflagged before finishing.
            markAllSelectable();
            return true; // finish
        }
    }

    /**
     * Makes every dimension visible and unflags every marker, undoing the display changes made by
     * refreshUi.
     */
    private void markAllSelectable() {
        for (Figure2 a : this.drawing.getDrawing().getFigures()) {
            if (a instanceof Dimension) {
                Dimension l = (Dimension) a;
                l.setVisible(true);
            } else if (a instanceof Marker) {
                Marker s = (Marker) a;
                s.setFlagged(false);
            }
        }
    }

}
