package nl.nornemex.draw.reshape;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.nornemex.draw.tools.UndoableTool;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.gomapforms.logic.SketchLogic;

/**
 * Splits the paths hit at a point and marks that point with a symbol.
 */
public class ReshapeAction extends UndoableTool {

  private Drawing document;
  private ShapeGroup marker;
  private List hitPaths;

  private Map originalSegments = new HashMap();
  private Map reshapedSegments = new HashMap();
  private List changedPaths = new ArrayList();

  public ReshapeAction (Drawing document, PointF hitPoint) {
    this.document = document;

    // Create marker with symbol
    marker = new ShapeGroup(document, null);
    marker.setPositionQuietly(hitPoint);
    SketchLogic.getInstance().applySymbolToSketch(marker, null);

    // Get hit paths
    hitPaths = document.findPolylinesOfSymbol(marker);

    // Store original setup of hit paths
    for (Object p: hitPaths) {
      List<PointF> segments = new ArrayList<>();
      segments.addAll(((PolylineShape) p).getPoints());
      originalSegments.put(p, segments);
    }

    // Split paths on hit location
    for (int i = 0; i<hitPaths.size(); i++) {
      PolylineShape path = (PolylineShape) hitPaths.get(i);
      // splitAt may return null, in which case only the original path is kept in changedPaths.
      PolylineShape newPath= path.splitAt(marker.getPosition());

      // Every hit path is also in changedPaths, followed by its new piece if one was made.
      changedPaths.add(path);
      if(newPath != null) {
        changedPaths.add(newPath);
      }
    }

    // Store reshaped setup of hit paths
    for (Object p: changedPaths) {
      List<PointF> changedPath = new ArrayList<>();
      changedPath.addAll(((PolylineShape) p).getPoints());
      reshapedSegments.put(p, changedPath);
    }
  }

  /**
   * Replace original paths with new splitted version
   */
  @Override
  public void markApplied() {
    document.addFigure(marker);

    // Removal must come before the adds: the hit paths are also in changedPaths, and adding first
    // would leave them removed.
    for (Object obj: hitPaths) {
      document.removeFigure((Figure2) obj);
    }
    for (Object obj: changedPaths) {
      PolylineShape path = (PolylineShape) obj;
      document.addFigure(path);

      // Restore the reshaped points
      path.getPoints().clear();
      path.getPoints().addAll((List) reshapedSegments.get(obj));
    }
    super.markApplied();
  }

  /**
   * Set paths to their origin and remove all adjustments
   */
  @Override
  public void undo() {
    document.removeFigure(marker);
    for (Object obj: changedPaths) {
      document.removeFigure((Figure2) obj);
    }

    // The changed paths, including the hit paths, were removed above; the hit paths are re-added
    // here with their original points.
    for (Object obj: hitPaths) {
      PolylineShape path = (PolylineShape) obj;
      document.addFigure(path);

      // Recover paths to original state
      path.getPoints().clear();
      path.getPoints().addAll((List) originalSegments.get(obj));
    }
    super.undo();
  }

  /**
   * Redo reshaping of paths.
   */
  @Override
  public void redo() {
    document.addFigure(marker);
    for (Object obj: hitPaths) {
      document.removeFigure((Figure2) obj);
    }
    for (Object obj: changedPaths) {
      PolylineShape path = (PolylineShape) obj;
      document.addFigure(path);

      // Restore the reshaped points
      path.getPoints().clear();
      path.getPoints().addAll((List) reshapedSegments.get(obj));
    }
    super.redo();
  }
}
