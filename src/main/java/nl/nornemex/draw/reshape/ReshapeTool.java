/*
 * Lets the user touch near a path point that has no symbol yet and, on release, split the paths
 * there with a ReshapeAction that is applied at once and pushed onto the history. Each touch is
 * turned into drawing coordinates through the map view, if there is one. Down and move events look
 * up the nearest point and show the rotation handle on it. The release event uses the last point
 * they accepted. All changes of one event are wrapped in beginBatch and endBatch on the drawing.
 */
package nl.nornemex.draw.reshape;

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
 * A tool to split paths at the nearest path point that carries no symbol yet.
 */
public class ReshapeTool extends AbstractTool {

  PolylineShape selectedPath;
  /**
   * Last point accepted by a down or move event; it stays null when nothing was found or the
   * nearest point already carries a symbol, and then the release does nothing.
   */
  private PointF dragPoint;
  ReshapeAction action;
  private float tolerance;

  /**
   * The handle which marks the touched point.
   */
  RotationHandle dragTool = new RotationHandle(this);

  SegmentItem tapTool;

  public ReshapeTool(Context context, MapView mapView, DrawEditor editor) {
    super(context, mapView, editor);

    addShape(dragTool);

    tapTool = new SegmentItem(this);
    addShape(tapTool);

    // Read once here and used as the radius of the handle each time it moves.
    tolerance = getSelectionRadius();
  }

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
      // Converts the touch point in place, so element 0 then holds drawing coordinates.
      mapView.transformList(points);
    }
    // The switch never returns early, so the matching endBatch below always runs.
    drawing.getDrawing().beginBatch();
    PointF touchpoint = new PointF(points.get(0).x, points.get(0).y);

    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        if (dragPoint != null) {
          // Builds the marker at dragPoint, so the split lands on the snapped path point and not
          // on the raw finger position.
          action = new ReshapeAction(drawing.getDrawing(), dragPoint);
          action.markApplied();
          HistoryManager.getInstance().push(action);
        }
        break;
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        // Cleared on every down or move, so moving onto an occupied point or an empty area cancels
        // the pending split.
        dragPoint = null;
        PointF nearestPoint = drawing.getDrawing().findNearestPoint(touchpoint);
        if (nearestPoint != null) {
          // Points that already carry a symbol are skipped, so a second marker is never placed on
          // the same spot.
          if (drawing.getDrawing().findSymbolAt(nearestPoint) == null) {
            dragPoint = nearestPoint;
            selectedPath = drawing.getDrawing().getNearestPolyline();
            // The handle snaps to the found path point instead of following the finger.
            points.set(0, dragPoint);
            moveMarker(points);
          }
        }
        break;
      default:
        break;
    }

    drawing.getDrawing().endBatch();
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

  @Override
  public void onDeactivate() {
    drawing.getDrawing().beginBatch();
    // A null position hides the handle when another tool takes over.
    dragTool.setPosition((PointF) null);
    drawing.getDrawing().endBatch();
  }

  @Override
  public void onActivate() {
    // Nothing to do
  }

  @Override
  public void onRedo(Undoable toolAction) {
    drawing.getDrawing().beginBatch();
    dragTool.setPosition((PointF) null);
    drawing.getDrawing().endBatch();
  }

  @Override
  public void onUndo(Undoable toolAction) {
    drawing.getDrawing().beginBatch();
    // Unlike onRedo, this leaves the handle where it is.
    drawing.getDrawing().endBatch();
  }
}
