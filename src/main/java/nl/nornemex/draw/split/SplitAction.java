package nl.nornemex.draw.split;

import android.graphics.PointF;

import nl.nornemex.draw.tools.UndoableTool;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.gomapforms.logic.SketchLogic;

/**
 * Splits a path in two pieces and marks the cut with a symbol.
 */
public class SplitAction extends UndoableTool {

  private Drawing document;
  private PolylineShape path;
  private int splitIndex;
  private PointF splitPoint;

  private PolylineShape leftPath;
  private PolylineShape rightPath;
  private ShapeGroup marker;

  /**
   * Only stores the inputs; the two pieces and the marker are built in markApplied, so redo
   * depends on markApplied having run first.
   */
  public SplitAction (Drawing document, PolylineShape path, int splitIndex, PointF splitPoint) {
    this.document = document;
    this.path = path;
    this.splitIndex = splitIndex;
    this.splitPoint = splitPoint;
  }

  /**
   * Split the path in two placing a marker on the split location.
   */
  @Override
  public void markApplied() {

    // The original path leaves the document but stays in this field: its points are still read
    // below, and undo puts this same object back.
    document.removeFigure(path);

    // Create the two parts of the split path
    leftPath = new PolylineShape(document);
    rightPath = new PolylineShape(document);

    // Create marker with split symbol
    marker = new ShapeGroup(document, null);
    marker.setPositionQuietly(splitPoint);
    SketchLogic.getInstance().applySymbolToSketch(marker, null);

    // Rebuild full path into two pieces
    for (int i=0; i<path.getPointCount(); i++) {
      // Dump points of path on left side of split location
      if(i < splitIndex) {
        // Worked example: points p0..p3 with splitIndex 1 give left = p0, p1, split point and
        // right = split point, p2, p3.
        leftPath.addPoint(path.getPoint(i));
      }
      // For the hit point assign one point to each new piece
      if(i == splitIndex) {
        leftPath.addPoint(path.getPoint(i));
        leftPath.addPoint(splitPoint);
        // The split point goes into both pieces, so they still meet at the marker.
        rightPath.addPoint(splitPoint);
      }
      // Dump all others on the right piece
      if(i > splitIndex) {
        rightPath.addPoint(path.getPoint(i));
      }
    }

    // Add split paths to document
    document.addFigure(leftPath);
    document.addFigure(marker);
    document.addFigure(rightPath);

    super.markApplied();
  }

  /**
   * Set path to its origin and remove all adjustments
   */
  @Override
  public void undo() {

    // The pieces and marker are kept in fields, so redo re-adds these same objects without
    // rebuilding them.
    document.removeFigure(leftPath);
    document.removeFigure(rightPath);
    document.removeFigure(marker);

    document.addFigure(path);

    super.undo();
  }

  /**
   * Redo split of paths.
   */
  @Override
  public void redo() {
    document.addFigure(leftPath);
    document.addFigure(rightPath);
    document.addFigure(marker);

    document.removeFigure(path);

    super.redo();
  }
}
