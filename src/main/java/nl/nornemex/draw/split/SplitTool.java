package nl.nornemex.draw.split;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;

import nl.nornemex.draw.activities.DrawEditor;
import nl.nornemex.draw.history.HistoryManager;
import nl.nornemex.draw.history.Undoable;
import nl.nornemex.draw.tools.AbstractTool;
import nl.nornemex.draw.tools.overlay.RotationHandle;
import nl.nornemex.draw.tools.overlay.SegmentItem;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.map.MapView;

/**
 * A tool to split existing paths into two disconnected paths. The action is marked with a symbol.
 */
public class SplitTool extends AbstractTool {

  SplitAction action;

  private float tolerance;

  /**
   * The handle which marks the touched point.
   */
  RotationHandle dragTool = new RotationHandle(this);

  /**
   * Used only as a handle passed to accept; this class does not read it again.
   */
  SegmentItem tapTool;

  /**
   * Hovered segment and index
   */
  PolylineShape hoveredPath;
  /**
   * Segment index from getHitSegmentIndex, later passed to SplitAction as splitIndex.
   */
  int hoveredIndex;

  /**
   * Constructor for the split tool.
   *
   * @param context is the context the device is in.
   * @param mapView is the view of the current layer.
   * @param editor is the current editor (the activity).
   */
  public SplitTool(Context context, MapView mapView, DrawEditor editor) {
    super(context, mapView, editor);

    addShape(dragTool);

    tapTool = new SegmentItem(this);
    addShape(tapTool);

    tolerance = getSelectionRadius();
  }

  /**
   * Handles the touch screen motion event, inside this method the path point splitting is
   * performed.
   *
   * @param event is the motion event the user gave by touching the screen.
   * @return true if the handle touch hander should keep on calling this method
   */
  @Override
  public boolean handleTouch(MotionEvent event) {
    if (mapView != null) {
      editor.finishEditing();
    }

    float ex = event.getX();
    float ey = event.getY();
    ArrayList<PointF> points = new ArrayList<>();
    points.add(new PointF(ex, ey));
    if (mapView != null) {
      // Converts the touch from screen to drawing coordinates; the result is read back from the
      // same list.
      mapView.transformList(points);
    }
    PointF touchpoint = new PointF(points.get(0).x, points.get(0).y);
    // Paired with endBatch at the end; no path through the switch returns early, so the batch is
    // always closed.
    drawing.getDrawing().beginBatch();

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        // Determine the hovered path
        drawing.getDrawing().findNearestSegment(touchpoint, false);
        // If nothing is hit, the previous hovered path and marker position stay as they were.
        if (drawing.getDrawing().getHitPolyline() != null) {
          hoveredPath = drawing.getDrawing().getHitPolyline();
          hoveredIndex = drawing.getDrawing().getHitSegmentIndex();
          points.set(0, drawing.getDrawing().getHitPoint());
          moveMarker(points);
        }
        break;
      case MotionEvent.ACTION_UP:
        // Determine the hovered path
        drawing.getDrawing().findNearestSegment(touchpoint, false);
        hoveredPath = drawing.getDrawing().getHitPolyline();
        hoveredIndex = drawing.getDrawing().getHitSegmentIndex();
        PointF hitPoint = drawing.getDrawing().getHitPoint();
        // Nothing is split or recorded unless both a path and a hit point were found.
        if (hitPoint != null && hoveredPath != null) {
          action = new SplitAction(drawing.getDrawing(), hoveredPath, hoveredIndex, hitPoint);
          // Applied before recording, so the history only holds actions that have already taken
          // effect.
          action.markApplied();
          HistoryManager.getInstance().push(action);
        }

        if (mapView != null) {
          editor.refresh();
        }
        break;
      default:
        break;
    }

    drawing.getDrawing().endBatch();
    // Always true so the tool keeps receiving the rest of the gesture.
    return true;
  }

  /**
   * Moves the place marker to the first point of the list.
   *
   * @param points holds the new marker position as its first element.
   */
  private void moveMarker(ArrayList<PointF> points) {
    PointF mid = new PointF(points.get(0).x, points.get(0).y);
    dragTool.setPosition(mid);
    dragTool.setRadius(tolerance);
  }

  /**
   * Handles the onDeactivate events. Erase the place marker from the screen.
   */
  @Override
  public void onDeactivate() {
    drawing.getDrawing().beginBatch();
    // A null position hides the handle.
    dragTool.setPosition((PointF) null);
    drawing.getDrawing().endBatch();
  }

  /**
   * Handles the onActivate events.
   */
  @Override
  public void onActivate() {
    // Nothing to do
  }

  /**
   * Handles the onRedo events. Hide the place marker from the screen.
   */
  @Override
  public void onRedo(Undoable toolAction) {
    drawing.getDrawing().beginBatch();
    dragTool.setPosition((PointF) null);
    drawing.getDrawing().endBatch();
  }

  /**
   * Handles the onUndo events. Hide the place marker from the screen.
   */
  @Override
  public void onUndo(Undoable toolAction) {
    drawing.getDrawing().beginBatch();
    dragTool.setPosition((PointF) null);
    drawing.getDrawing().endBatch();
  }
}
