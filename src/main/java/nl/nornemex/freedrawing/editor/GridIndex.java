/*
 * Buckets drawing shapes into square grid cells so that shapes near a position can be found by
 * cell. There are two grid pairs, one for a primary shape list and one for a secondary list. In
 * each pair, the cells grid receives shape points through DrawingHelper.addOrMergePoint, and the
 * shape then takes the returned point in place of its own. The points grid lists the shapes that
 * touch each cell. The constructor fixes the cell size and indexes both lists. The index and
 * remove methods then keep one pair in step, so they must always be given a matching cells and
 * points grid. Removal finds cells from a shape's current coordinates, so a shape must be removed
 * while it still has the coordinates it was indexed with.
 */
package nl.nornemex.freedrawing.editor;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.nornemex.freedrawing.model.Arc;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;

/*
 * Spatial index that buckets shape points and shapes into square grid cells.
 */
public class GridIndex {
    /**
     * Cell grid for the primary shapes, indexed [x][y]; each cell is the list that
     * DrawingHelper.addOrMergePoint receives for points falling in that cell.
     */
    private List[][] primaryCells;
    /**
     * Per-cell lists of the primary shapes and grid points touching each cell; an entry is added
     * only when it is not already present.
     */
    private List[][] primaryPoints;
    /**
     * Secondary counterpart of primaryCells, with the same dimensions.
     */
    private List[][] secondaryCells;
    /**
     * Secondary counterpart of primaryPoints, with the same dimensions.
     */
    private List[][] secondaryPoints;
    /**
     * Drawing extent in point coordinates; together with cellSize it fixes how many columns and
     * rows every grid gets.
     */
    private float width;
    private float height;
    /**
     * Edge length of one square cell in point coordinates, shared by all four grids and by every
     * cell lookup.
     */
    private int cellSize;

    /**
     * Builds all four grids and indexes both lists at once; a null list leaves its grids empty,
     * and objectSize has no effect on the result.
     */
    public GridIndex(float width, float height, float objectSize, List primaryShapes, List secondaryShapes) {
        this.width = width;
        this.height = height;
        // Must be set before indexShapes runs, because the grid dimensions and every cell lookup
        // divide by it.
        cellSize = cellSizeFor(objectSize);
        indexShapes(primaryShapes, secondaryShapes);
    }

    private int cellSizeFor(float logicalSize) {
        // Fixed cell size; the object size is not used
        return 11;
    }

    public List[][] createPrimaryGrid() {
        // For example, width 100 with cell size 11 gives round(9.09) = 9, plus one makes 10
        // columns (x 0 to 9); a width of 0 still yields one column.
        int width = Math.round(this.width / cellSize) + 1;
        int height = Math.round(this.height / cellSize) + 1;

        // The outer array index is x and the inner index is y; every cell then gets its own empty
        // list, so no cell is ever null.
        ArrayList[][] result = (ArrayList[][]) Array.newInstance(ArrayList.class, width, height);

        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                result[x][y] = new ArrayList();

        return result;
    }

    /**
     * Produces a grid with the same dimensions and empty-list cells as createPrimaryGrid.
     */
    public List[][] createSecondaryGrid() {
        int width = Math.round(this.width / cellSize) + 1;
        int height = Math.round(this.height / cellSize) + 1;

        ArrayList<ArrayList>[][] result = (ArrayList[][]) Array.newInstance(ArrayList.class, width, height);

        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                result[x][y] = new ArrayList();

        return result;
    }

    public List[][] clearCells(List[][] grid) {
        // Lists are emptied in place rather than replaced, so outside references to the grid or
        // its cells stay valid; the row count is read from column 0, so the grid needs at least
        // one column.
        int width = grid.length;
        int height = grid[0].length;

        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                grid[x][y].clear();

        return grid;
    }

    /*
    * Resets the cell back to the original 'unused' state which is an empty list
    */
    public List[][] resetCells(List[][] grid) {
        // The row count of column 0 is used for every column, which matches the rectangular grids
        // built here.
        int width = grid.length;
        int height = grid[0].length;

        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                grid[x][y].clear();

        return grid;
    }

    /*
    * Getters & setters
    */

    public List[][] getPrimaryCells() {
        // Returns the live grid rather than a copy, so a caller's changes alter the index
        // directly.
        return primaryCells;
    }

    public List[][] getPrimaryPoints() {
        return primaryPoints;
    }

    public List[][] getSecondaryCells() {
        return secondaryCells;
    }

    public int getCellSize() {
        return cellSize;
    }

    public float getWidth() {
        return width;
    }

    public List[][] getSecondaryPoints() {
        return secondaryPoints;
    }

    /**
     * Accepts a grid of any size; later lookups still divide coordinates by cellSize and expect
     * the indices to fit.
     */
    public void setSecondaryCells(List[][] value) {
        secondaryCells = value;
    }

    public void setSecondaryPoints(List[][] value) {
        secondaryPoints = value;
    }

    public void clearSecondary() {
        // Both secondary grids are emptied in place and keep their dimensions; the primary grids
        // are untouched.
        clearCells(secondaryCells);
        resetCells(secondaryPoints);
    }

    public void clearPrimary() {
        // Both primary grids are emptied in place and keep their dimensions; the secondary grids
        // are untouched.
        clearCells(primaryCells);
        resetCells(primaryPoints);
    }

    /*
    * Support
    */

    public void indexShapes(List primary, List secondary) {
        // New grids replace the old ones on every call, so indexShapes rebuilds the index from
        // scratch instead of adding to it.
        primaryCells = createPrimaryGrid();
        secondaryCells = createPrimaryGrid();
        primaryPoints = createSecondaryGrid();
        secondaryPoints = createSecondaryGrid();

        // Shapes are dispatched by runtime type in this order, so a shape matching several
        // branches is indexed only by the first. Elements of any other Shape type are skipped, and
        // a non-Shape element fails at the cast.
        if (primary != null) {
            for (Iterator iter = primary.iterator(); iter.hasNext(); ) {
                Shape element = (Shape) iter.next();
                if (element instanceof LabelShape)
                    indexPointElement(primaryCells, primaryPoints, (LabelShape) element);
                else if (element instanceof LineShape)
                    indexLineShape(primaryCells, primaryPoints, (LineShape) element);
                else if (element instanceof ArcShape)
                    indexCornerShape(primaryCells, primaryPoints, (ArcShape) element);
                else if (element instanceof ArcShape2)
                    indexArcShape(primaryCells, primaryPoints, (ArcShape2) element);
                else if (element instanceof Point2)
                    indexGridPoint(primaryCells, primaryPoints, (Point2) element);
            }
        }

        // Same dispatch as above, into the secondary grids.
        if (secondary != null) {
            for (Iterator iter = secondary.iterator(); iter.hasNext(); ) {
                Shape element = (Shape) iter.next();
                if (element instanceof LabelShape)
                    indexPointElement(secondaryCells, secondaryPoints, (LabelShape) element);
                else if (element instanceof LineShape)
                    indexLineShape(secondaryCells, secondaryPoints, (LineShape) element);
                else if (element instanceof ArcShape)
                    indexCornerShape(secondaryCells, secondaryPoints, (ArcShape) element);
                else if (element instanceof ArcShape2)
                    indexArcShape(secondaryCells, secondaryPoints, (ArcShape2) element);
                else if (element instanceof Point2)
                    indexGridPoint(secondaryCells, secondaryPoints, (Point2) element);
            }
        }
    }

    /*
    * Tips or CenterPoints of elements
    */

    public void indexPointElement(List[][] cells, List[][] points, LabelShape label) {
        Point2 start = label.getPosition();
        // The label's position is replaced by the point that addOrMergePoint returns, and the
        // points cell is then looked up from that point.
        Point2 existingStart = DrawingHelper.addOrMergePoint(DrawingHelper.getCellAt(cells, start, cellSize), start);

        label.setPosition(existingStart);

        List pointsCell = DrawingHelper.getCellAtCopy(points, label.getPosition(), cellSize);
        // The indexOf check keeps indexing idempotent: adding the same label twice leaves one
        // entry.
        if (pointsCell.indexOf(label) == -1)
            pointsCell.add(label);
    }


    /*
    * Point in path
    */

    public void indexGridPoint(List[][] cells, List[][] points, Point2 point) {
        // Unlike a label, the grid point itself is filed in the points cell, specifically the
        // Point2 that addOrMergePoint returned, which may be a different object from the argument.
        Point2 existingStart = DrawingHelper.addOrMergePoint(DrawingHelper.getCellAt(cells, point, cellSize), point);

        List pointsCell = DrawingHelper.getCellAtCopy(points, existingStart, cellSize);
        if (pointsCell.indexOf(existingStart) == -1)
            pointsCell.add(existingStart);
    }

    public void removePointElement(List[][] cells, List[][] points, LabelShape label, boolean cleanupPoints) {
        // Flag 1 is removed only when cleanupPoints is set, but the label always leaves its points
        // cell, which is found from its current position.
        List cell = DrawingHelper.getCellAt(cells, label.getPosition(), cellSize);
        if (cleanupPoints)
            DrawingHelper.removeFlag(cell, label.getPosition(), 1);

        List pointsCell = DrawingHelper.getCellAtCopy(points, label.getPosition(), cellSize);
        // Removes the first entry equal to label and does nothing if it is absent.
        pointsCell.remove(label);
    }

    /*
    * Line
    */

    public void indexLineShape(List[][] cells, List[][] points, LineShape element) {
        indexTwoPointShape(cells, points, element);
    }

    private void indexTwoPointShape(List[][] cells, List[][] points, Arc element) {
        Point2 start = element.getStart();
        Point2 existingStart = DrawingHelper.addOrMergePoint(DrawingHelper.getCellAt(cells, start, cellSize), start);
        // The endpoint is replaced before the flags below are added, so each flag goes onto the
        // point object the shape now holds.
        element.setStart(existingStart);

        Point2 end = element.getEnd();
        Point2 existingEnd = DrawingHelper.addOrMergePoint(DrawingHelper.getCellAt(cells, end, cellSize), end);
        element.setEnd(existingEnd);

        // Point type flags: 2 for line ends, 4 for corner ends
        if (element instanceof LineShape) {
            existingStart.addSelector(2);
            existingEnd.addSelector(2);
        } else if (element instanceof ArcShape) {
            existingStart.addSelector(4);
            existingEnd.addSelector(4);
        }

        // Cell indices of both endpoints are taken from the replaced points.
        int startX = DrawingHelper.gridIndex(element.getStart(), Axis.X, cellSize);
        int startY = DrawingHelper.gridIndex(element.getStart(), Axis.Y, cellSize);
        int endX = DrawingHelper.gridIndex(element.getEnd(), Axis.X, cellSize);
        int endY = DrawingHelper.gridIndex(element.getEnd(), Axis.Y, cellSize);

        // Putting the smaller index first on each axis lets the loops walk the whole bounding box.
        // For example, a line from cell (5,2) to (3,7) covers x 3 to 5 and y 2 to 7, which is 18
        // cells.
        if (startX > endX) {
            int bkpX = startX;
            startX = endX;
            endX = bkpX;
        }

        if (startY > endY) {
            int bkpY = startY;
            startY = endY;
            endY = bkpY;
        }

        // Every cell of the endpoints' bounding box receives the shape, not only the cells the
        // segment crosses, and only while DrawingHelper.isSupported returns true.
        for (int x = startX; x <= endX; x++)
            for (int y = startY; y <= endY; y++)
                if (DrawingHelper.isSupported()) {
                    // Indexes the array directly, so both endpoints must lie inside the grid or an
                    // ArrayIndexOutOfBoundsException is thrown.
                    List cell = points[x][y];
                    if (cell.indexOf(element) == -1)
                        cell.add(element);
                }
    }

    public void removeLineShape(List[][] cells, List[][] points, LineShape element, boolean cleanupPoints) {
        // Flag 2 matches the flag indexTwoPointShape puts on line endpoints.
        removeTwoPointShape(cells, points, element, 2, cleanupPoints);
    }

    public void removeTwoPointShape(List[][] cells, List[][] points, Arc element, int startFlag, boolean removeStartFlag) {
        // Runs while the element is still in the points grid, so the count can include the element
        // itself. For example, one line alone at its start gives size 1 and the flag is removed
        // when removeStartFlag is set, while two lines sharing that point give 2 and the flag
        // stays.
        List<Shape> startList = collectShapesAt(points, element.getStart(), startFlag);
        if (startList.size() == 1) {
            List cell = DrawingHelper.getCellAt(cells, element.getStart(), cellSize);
            if (removeStartFlag)
                DrawingHelper.removeFlag(cell, element.getStart(), startFlag);
        }

        // The end point is checked the same way and with the same flag value as the start.
        List<Shape> endList = collectShapesAt(points, element.getEnd(), startFlag);
        if (endList.size() == 1) {
            List cell = DrawingHelper.getCellAt(cells, element.getEnd(), cellSize);
            if (removeStartFlag)
                DrawingHelper.removeFlag(cell, element.getEnd(), startFlag);
        }

        int startX = DrawingHelper.gridIndex(element.getStart(), Axis.X, cellSize);
        int startY = DrawingHelper.gridIndex(element.getStart(), Axis.Y, cellSize);
        int endX = DrawingHelper.gridIndex(element.getEnd(), Axis.X, cellSize);
        int endY = DrawingHelper.gridIndex(element.getEnd(), Axis.Y, cellSize);

        if (startX > endX) {
            int bkpX = startX;
            startX = endX;
            endX = bkpX;
        }

        if (startY > endY) {
            int bkpY = startY;
            startY = endY;
            endY = bkpY;
        }

        // The element is removed from the same bounding box it was indexed into; cells that do not
        // hold it are left unchanged.
        for (int x = startX; x <= endX; x++)
            for (int y = startY; y <= endY; y++)
                points[x][y].remove(element);
    }

    /*
    * Corner
    */

    public void indexCornerShape(List[][] cells, List[][] points, ArcShape element) {
        indexTwoPointShape(cells, points, element);
    }

    public void removeCornerShape(List[][] cells, List[][] points, ArcShape element, boolean cleanupPoints) {
        // Flag 4 matches the flag indexTwoPointShape puts on corner endpoints.
        removeTwoPointShape(cells, points, element, 4, cleanupPoints);
    }

    /**
     * Takes the grid point at center out of its points cell again, the reverse of indexGridPoint.
     */
    public void clearPointCells(List[][] cells, List[][] points, Point2 center) {
        // Points are matched by exact coordinate equality rather than by identity, and are removed
        // through the iterator so the list can change during the loop.
        List pointsCell = DrawingHelper.getCellAtCopy(points, center, cellSize);
        for (Iterator iter = pointsCell.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (element instanceof Point2 && ((Point2) element).x == center.x && ((Point2) element).y == center.y)
                iter.remove();
        }
    }

    /*
    * Arc
    */

    public void indexArcShape(List[][] cells, List[][] points, ArcShape2 element) {
        // Center
        Point2 positionStart = element.getPosition();
        // Only the arc's position is indexed; it is replaced by the returned point, and the arc is
        // filed once in that point's cell.
        Point2 existingPositionStart = DrawingHelper.addOrMergePoint(DrawingHelper.getCellAt(cells, positionStart, cellSize), positionStart);
        element.setPosition(existingPositionStart);

        // Center
        List positionPointsCell = DrawingHelper.getCellAtCopy(points, element.getPosition(), cellSize);
        if (positionPointsCell.indexOf(element) == -1)
            positionPointsCell.add(element);
    }

    public void removeArcShape(List[][] cells, List[][] points, ArcShape2 element, boolean cleanupPoints) {
        // Flag 8 is removed only when cleanupPoints is set, with no check for other shapes at the
        // same position.
        List positionCell = DrawingHelper.getCellAt(cells, element.getPosition(), cellSize);
        if (cleanupPoints)
            DrawingHelper.removeFlag(positionCell, element.getPosition(), 8);

        List positionPointsCell = DrawingHelper.getCellAtCopy(points, element.getPosition(), cellSize);
        positionPointsCell.remove(element);
    }

    /**
     * Returns shapes in the points cell at position that pass matchesShapeFilter and have a point
     * exactly equal to position. A line or corner is added once per matching end, so one whose
     * start and end both equal position appears twice. Shapes of other types are never added.
     */
    private List collectShapesAt(List[][] points, Point2 position, int expectedPointType) {
        List pointsCell = DrawingHelper.getCellAtCopy(points, position, cellSize);

        List<Shape> list = new ArrayList<Shape>();
        for (Iterator iter = pointsCell.iterator(); iter.hasNext(); ) {
            Shape element = (Shape) iter.next();
            if (DrawingHelper.matchesShapeFilter(expectedPointType, element)) {
                if (element instanceof LabelShape) {
                    LabelShape labelShape = (LabelShape) element;
                    if (labelShape.getPosition().x == position.x && labelShape.getPosition().y == position.y)
                        list.add(element);
                } else if (element instanceof ArcShape2) {
                    ArcShape2 arcShape2 = (ArcShape2) element;
                    if (arcShape2.getPosition().x == position.x && arcShape2.getPosition().y == position.y)
                        list.add(element);
                } else if (element instanceof LineShape) {
                    LineShape lineShape = (LineShape) element;
                    if (lineShape.getStart().x == position.x && lineShape.getStart().y == position.y)
                        list.add(element);
                    if (lineShape.getEnd().x == position.x && lineShape.getEnd().y == position.y)
                        list.add(element);
                } else if (element instanceof ArcShape) {
                    ArcShape arcShape = (ArcShape) element;
                    if (arcShape.getStart().x == position.x && arcShape.getStart().y == position.y)
                        list.add(element);
                    if (arcShape.getEnd().x == position.x && arcShape.getEnd().y == position.y)
                        list.add(element);
                }
            }
        }

        return list;
    }

}
