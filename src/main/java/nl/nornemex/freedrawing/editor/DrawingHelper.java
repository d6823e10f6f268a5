/*
 * Helpers for a drawing editor whose spatial index is a grid of cells, each holding a list of
 * Point2 anchors whose selector bitmask records which kinds of shape use that spot (copies here
 * set 1 for labels, 2 for lines, 4 for arcs and 8 for angle shapes). Grid lookups turn coordinates
 * into cells by flooring them over cellSize. Points at the same coordinates are merged by OR-ing
 * their bits, and a point is dropped when its bits reach zero. Shape operations dispatch on the
 * runtime type to the command classes that add shapes to or remove them from view.spatialIndex's
 * secondary grids, and the view's selection list is updated with them. The validation methods
 * report failure by throwing DrawingException with a string resource.
 */
package nl.nornemex.freedrawing.editor;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.freedrawing.commands.LineInsertCommand;
import nl.nornemex.freedrawing.commands.MeasurementLineCommand;
import nl.nornemex.freedrawing.commands.TextInsertCommand;
import nl.nornemex.freedrawing.commands.SymbolInsertCommand;
import nl.nornemex.freedrawing.api.Constants;
import nl.nornemex.freedrawing.api.DrawingException;
import nl.nornemex.freedrawing.model.Anchor;
import nl.nornemex.freedrawing.model.Arc;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;
import nl.nornemex.geo.GeometryUtils;
import nl.nornemex.geo.ProjectionResult;
import nl.nornemex.gomapforms.R;

/**
 * Holds no state of its own; each method works only on its arguments and on the editor passed in.
 */
public class DrawingHelper {

	/**
	 * Returns the (2s+1)² block of cells around the point, where s = floor(distance/cellSize)+1;
	 * for example, cellSize 10 and distance 15 give s = 2 and 25 slots. Slots for cells below zero
	 * or above the rounded size stay null, so callers must skip nulls. The slots hold the grid's
	 * own lists.
	 */
	public static List<Point2>[] getNearbyCells(List<Point2>[][] grid, Point2 about, float distance, float size, int cellSize) {

		// the cell containing the point
		int cellX = (int) Math.floor(about.x / cellSize);
		int cellY = (int) Math.floor(about.y / cellSize);

		// calculate the amount of cells to check to the left and to the right
		int searchDistance = (int) (Math.floor(distance / cellSize) + 1);

		// size is turned into a cell index, so width 100 with cellSize 10 gives 10; the inclusive
		// check below then reads grid[10], so the grid needs size+1 cells per axis.
		size = Math.round(size / cellSize);

		int index = 0;
		// Java cannot create an array of a generic type, so a raw ArrayList array is cast.
		@SuppressWarnings("unchecked")
		List<Point2>[] array = new ArrayList[(1 + 2 * searchDistance) * (1 + 2 * searchDistance)];
		for (int x = cellX - searchDistance; x <= cellX + searchDistance; x++) {
			for (int y = cellY - searchDistance; y <= cellY + searchDistance; y++) {
				if (x >= 0 && y >= 0 && x <= size && y <= size) {
					array[index] = grid[x][y];
				}
				// index grows for skipped cells too, so each slot's position always matches its
				// offset from the centre cell.
				index++;
			}
		}

		return array;
	}

	/**
	 * Builds the same array as getNearbyCells, and its slots also refer to the grid's own lists.
	 */
	public static List<Point2>[] getNearbyCellsCopy(List<Point2>[][] grid, Point2 about, float distance, float size, int cellSize) {

		// the cell containing the point
		int cellX = (int) Math.floor(about.x / cellSize);
		int cellY = (int) Math.floor(about.y / cellSize);

		// calculate the amount of cells to check to the left and to the right
		int searchDistance = (int) (Math.floor(distance / cellSize) + 1);

		size = Math.round(size / cellSize);

		int index = 0;
		@SuppressWarnings("unchecked")
		List<Point2>[] array = new ArrayList[(1 + 2 * searchDistance) * (1 + 2 * searchDistance)];
		for (int x = cellX - searchDistance; x <= cellX + searchDistance; x++) {
			for (int y = cellY - searchDistance; y <= cellY + searchDistance; y++) {
				if (x >= 0 && y >= 0 && x <= size && y <= size) {
					array[index] = grid[x][y];
				}
				index++;
			}
		}

		return array;
	}

	/**
	 * Negative coordinates are clamped to cell 0 by gridIndex, but there is no upper clamp, so the
	 * point must lie within the grid's extent.
	 */
	public static List<Point2> getCellAt(List<Point2>[][] grid, Point2 point, int cellSize) {
		int x = gridIndex(point, Axis.X, cellSize);
		int y = gridIndex(point, Axis.Y, cellSize);
		return grid[x][y];
	}

	public static List<Point2> getCellAtCopy(List<Point2>[][] grid, Point2 point, int cellSize) {
		int x = gridIndex(point, Axis.X, cellSize);
		int y = gridIndex(point, Axis.Y, cellSize);
		return grid[x][y];
	}

	/**
	 * Floors the coordinate over cellSize and clamps it at 0: with cellSize 10, x = 25 gives 2 and
	 * x = -3 gives floor(-0.3) = -1, which becomes 0.
	 */
	public static int gridIndex(Point2 point, Axis axis, int cellSize) {
		int result = axis == Axis.X ? (int) Math.floor(point.x / cellSize) : (int) Math.floor(point.y / cellSize);
		return result < 0 ? 0 : result;
	}

	/**
	 * Fails only for a point at exactly the same float coordinates whose selector shares a bit
	 * with flags; flags 0 never fails.
	 */
	public static void checkCellOccupied(List<Point2>[][] grid, Point2 point, int cellSize, int flags) throws DrawingException {
		List<Point2> list = getCellAt(grid, point, cellSize);
		for (Point2 item : list) {
			if (item.x == point.x && item.y == point.y && (item.getSelector() & flags) > 0) {
				throw new DrawingException(R.string.PointOccupied);
			}
		}
	}

	/**
	 * True only when the projection is at or beyond both endpoints on both axes at once; for a
	 * segment from (0,0) to (10,10), the projection (0,0) counts as outside, while (5,5) does not.
	 */
	private static boolean isOutsideBox(Point2 projected, LineShape line) {
		Point2 start = line.getStart(), end = line.getEnd();
		boolean isOutside = false;
		if (projected.x <= start.x && projected.x <= end.x && projected.y <= start.y && projected.y <= end.y) {
			isOutside = true;
		}
		if (projected.x >= start.x && projected.x >= end.x && projected.y >= start.y && projected.y >= end.y) {
			isOutside = true;
		}
		return isOutside;
	}

	/**
	 * Returns the nearest point on the segment when it is within maxDistance (inclusive) and not
	 * rejected by isOutsideBox; otherwise it returns null, which callers must handle.
	 */
	public static Point2 projectOntoSegment(Point2 p, LineShape line, float maxDistance) {
		ProjectionResult result = GeometryUtils.projectOntoSegment(new PointF(p.x, p.y), new PointF(line.getStart().x, line.getStart().y), new PointF(line.getEnd().x, line.getEnd().y));

		if (!isOutsideBox(new Point2(result.nearestPoint.x, result.nearestPoint.y), line) && !(result.segmentDistance > maxDistance)) {
			return new Point2(result.nearestPoint.x, result.nearestPoint.y);
		} else {
			return null;
		}
	}

	public static Point2 findNearestLinePoint(DrawingEditor view, Point2 projection, float maxDistance) throws DrawingException {
		Point2 closestPoint = null;
		// Both start above maxDistance, so the first qualifying point always replaces them.
		float distance = maxDistance + 1, min = maxDistance + 1;
		// Searches the primary grid, and the index width bounds both the x and the y cells.
		List<Point2>[] array = getNearbyCells(view.spatialIndex.getPrimaryCells(), projection, maxDistance, view.spatialIndex.getWidth(), view.spatialIndex.getCellSize());
		for (int i = 0; i < array.length; i++) {
			if (array[i] != null) {
				for (Point2 point2 : array[i]) {
					distance = GeometryUtils.distance(new PointF(point2.x, point2.y), new PointF(projection.x, projection.y));
					// only points of lines (2) or arcs (4) qualify
					if (distance < min && distance < maxDistance && (point2.getSelector() & 6) != 0) {
						min = distance;
						closestPoint = point2;
					}
				}
			}
		}

		if (null == closestPoint) {
			throw new DrawingException(R.string.NoLinePointFound);
		}

		return closestPoint;
	}

	/**
	 * When a point with equal coordinates exists, the new point is not stored, so callers must use
	 * the returned object.
	 */
	public static Point2 addOrMergePoint(List<Point2> cell, Point2 point) {
		Point2 result = null;
		for (Point2 p : cell) {
			if (p != null && p.x == point.x && p.y == point.y) {
				result = p;
				break;
			}
		}

		if (result != null) {
			// Merging ORs the selector bits: an existing selector of 2 merged with an incoming 4
			// becomes 6.
			result.setSelector(result.getSelector() | point.getSelector());
		} else {
			cell.add(point);
			result = point;
		}
		return result;
	}

	public static void removeFlag(List<Point2> cell, Point2 point, int flag) {
		if (cell.indexOf(point) > -1) {
			// The flag is removed only when all its bits are set, so subtracting it is the same as
			// clearing them.
			if ((point.getSelector() & flag) == flag) {
				point.setSelector(point.getSelector() - flag);
			}
			// An entry whose bits are all gone is dropped from the cell, even when the flag was
			// not set to begin with; selector 2 minus flag 2 leaves 0 and removes it, while 6
			// minus 2 leaves 4 and keeps it.
			if (point.getSelector() == 0) {
				cell.remove(point);
			}
		}
	}

	/**
	 * Gathers each selected shape's anchor points into one list through addOrMergePoint, so
	 * coincident points appear once, holding the first object seen with the bits of all of them.
	 */
	public static List<Point2> collectPoints(List<Shape> selection) {
		List<Point2> points = new ArrayList<Point2>();
		for (Shape shape : selection) {
			if (shape instanceof LabelShape) {
				addOrMergePoint(points, ((LabelShape) shape).getPosition());
			} else if (shape instanceof LineShape) {
				addOrMergePoint(points, ((LineShape) shape).getStart());
				addOrMergePoint(points, ((LineShape) shape).getEnd());
			} else if (shape instanceof ArcShape) {
				addOrMergePoint(points, ((ArcShape) shape).getStart());
				addOrMergePoint(points, ((ArcShape) shape).getEnd());
			} else if (shape instanceof ArcShape2) {
				addOrMergePoint(points, ((ArcShape2) shape).getPosition());
			} else if (shape instanceof Point2) {
				addOrMergePoint(points, (Point2) shape);
			}
		}
		return points;
	}

	/**
	 * Appends only when no equal element is present, which keeps the list free of duplicates.
	 */
	public static void addShape(List<Shape> shapes, Shape shape) {
		if (shapes.indexOf(shape) == -1) {
			shapes.add(shape);
		}
	}

	/**
	 * Multiplies by √3/2, the row height that snapToGrid uses for staggered rows; for example, 20
	 * gives about 17.32.
	 */
	public static float scaleByCell(float size) {
		return Constants.SQRT3_OVER_2 * size;
	}

	/**
	 * Only the x and y coordinates are passed to the new points. A null list yields an empty list.
	 */
	public static List<Point2> copyPoints(List<Point2> nearbyPoints) {
		List<Point2> copy = new ArrayList<Point2>();
		if (nearbyPoints != null) {
			for (Point2 p : nearbyPoints) {
				copy.add(new Point2(p.x, p.y));
			}
		}

		return copy;
	}

	/**
	 * Builds new shapes moved by (dx, dy), each with fresh anchor points whose selector is set to
	 * that shape type's bit. Text, symbols, labels and styles are carried over by assignment.
	 */
	public static List<Shape> copyShapesOffset(DrawingEditor view, List<Shape> items, float dx, float dy, boolean replace) {

		List<Shape> copy = new ArrayList<Shape>();
		for (Shape shape : items) {

			if (shape instanceof LabelShape) {
				LabelShape label = new LabelShape();
				LabelShape template = (LabelShape) shape;
				label.setPosition(new Point2(template.getPosition().x + dx, template.getPosition().y + dy));
				// Selector 1 marks a label anchor, matching the bit that matchesShapeFilter uses
				// for labels.
				label.getPosition().setSelector(1);
				label.setSymbol(template.getSymbol());
				label.setAngle(template.getAngle());
				copy.add(label);
			} else if (shape instanceof LineShape) {
				LineShape line = new LineShape();
				LineShape template = (LineShape) shape;
				line.setStart(new Point2(template.getStart().x + dx, template.getStart().y + dy));
				line.getStart().setSelector(2);
				line.setEnd(new Point2(template.getEnd().x + dx, template.getEnd().y + dy));
				line.getEnd().setSelector(2);
				line.setLabel(template.getLabel());
				copy.add(line);
			} else if (shape instanceof ArcShape) {
				ArcShape arc = new ArcShape();
				ArcShape template = (ArcShape) shape;
				arc.setStart(new Point2(template.getStart().x + dx, template.getStart().y + dy));
				arc.getStart().setSelector(4);
				arc.setEnd(new Point2(template.getEnd().x + dx, template.getEnd().y + dy));
				arc.getEnd().setSelector(4);
				arc.setName(template.getName());
				arc.setLabel(((ArcShape) shape).getLabel());
				copy.add(arc);
			} else if (shape instanceof ArcShape2) {
				ArcShape2 arc2 = new ArcShape2();
				ArcShape2 template = (ArcShape2) shape;
				arc2.setPosition(new Point2(template.getPosition().x + dx, (template.getPosition().y + dy)));
				arc2.getPosition().setSelector(8);
				arc2.setText(template.getText());
				arc2.setAngle(template.getAngle());
				arc2.setStyle(template.getStyle());
				copy.add(arc2);
			} else if (shape instanceof Point2) {
				// A bare point in the list stands for the label or angle shape at its coordinates.
				// The first such shape in the view's items is copied, and a point that matches
				// none adds nothing.
				Point2 point = (Point2) shape;
				for (Shape temp : (List<Shape>) view.getItems()) {
					if (temp instanceof LabelShape) {
						LabelShape label = (LabelShape) temp;
						if (label.getPosition().x == point.x && label.getPosition().y == point.y) {
							LabelShape l = new LabelShape();
							l.setPosition(new Point2(label.getPosition().x + dx, label.getPosition().y + dy));
							l.getPosition().setSelector(1);
							l.setSymbol(label.getSymbol());
							l.setAngle(label.getAngle());
							copy.add(l);
							break;
						}
					} else if (temp instanceof ArcShape2) {
						ArcShape2 a = (ArcShape2) temp;
						if (a.getPosition().x == point.x && a.getPosition().y == point.y) {
							ArcShape2 arc2 = new ArcShape2();
							arc2.setPosition(new Point2(a.getPosition().x + dx, (a.getPosition().y + dy)));
							arc2.getPosition().setSelector(8);
							arc2.setText(a.getText());
							arc2.setAngle(a.getAngle());
							arc2.setStyle(a.getStyle());
							copy.add(arc2);
							break;
						}
					}
				}
			}
		}

		return copy;
	}

	/**
	 * Calls the removeFromLayerTwo variants, which are the reverse of what deleteShape does. For a
	 * bare point, this also removes it from the selection.
	 */
	public static void restoreShape(DrawingEditor view, Shape shape) {
		if (shape instanceof LabelShape) {
			SymbolInsertCommand.removeFromLayerTwo(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), (LabelShape) shape, false);
		} else if (shape instanceof LineShape) {
			LineInsertCommand.removeFromLayerTwo(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), (LineShape) shape, false);
		} else if (shape instanceof ArcShape) {
			MeasurementLineCommand.removeFromLayerTwo(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), (ArcShape) shape, false);
		} else if (shape instanceof ArcShape2) {
			TextInsertCommand.removeShapeFromSecond(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), (ArcShape2) shape, false);
		} else if (shape instanceof Point2) {
			removePoint(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), (Point2) shape, false);
		}
	}

	/**
	 * Puts the shape into the secondary grids through its command class. A bare point is indexed
	 * and also added to the selection.
	 */
	public static void deleteShape(DrawingEditor view, Shape shape) {
		if (shape instanceof LabelShape) {
			SymbolInsertCommand.addToLayerTwo(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), (LabelShape) shape);
		} else if (shape instanceof LineShape) {
			LineInsertCommand.addToLayerTwo(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), (LineShape) shape);
		} else if (shape instanceof ArcShape) {
			MeasurementLineCommand.addToLayerTwo(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), (ArcShape) shape);
		} else if (shape instanceof ArcShape2) {
			TextInsertCommand.addShapeToSecond(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), (ArcShape2) shape);
		} else if (shape instanceof Point2) {
			addPoint(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), (Point2) shape);
		}
	}

	/**
	 * Acts only when the selection is exactly one bare point. Every label or angle shape at its
	 * coordinates is put into the secondary layer, and the point itself is removed from the grids
	 * and the selection.
	 */
	public static void mergeSinglePoint(DrawingEditor view) {
		if (view.getSelection().size() == 1 && view.getSelection().get(0) instanceof Point2) {
			Point2 point = (Point2) view.getSelection().get(0);

			// look for a label or angle shape located on the selected point
			for (Shape shape : (List<Shape>) view.getItems()) {
				if (shape instanceof LabelShape) {
					if (((LabelShape) shape).getPosition().x == point.x && ((LabelShape) shape).getPosition().y == point.y) {
						SymbolInsertCommand.addToLayerTwo(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), (LabelShape) shape);
						removePoint(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), point, false);
					}
				} else if (shape instanceof ArcShape2 && ((ArcShape2) shape).getPosition().x == point.x && ((ArcShape2) shape).getPosition().y == point.y) {
					TextInsertCommand.addShapeToSecond(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), (ArcShape2) shape);
					removePoint(view, view.spatialIndex.getSecondaryCells(), view.spatialIndex.getSecondaryPoints(), point, false);
				}
			}
		}
	}

	/**
	 * Adds the point to the selection at most once, even when it is indexed again.
	 */
	public static void addPoint(DrawingEditor view, List<Point2>[][] grid, List<Point2>[][] grid2, Point2 point) {
		view.spatialIndex.indexGridPoint(grid, grid2, point);
		if (view.getSelection().indexOf(point) == -1) {
			view.getSelection().add(point);
		}
	}

	public static void removePoint(DrawingEditor view, List<Point2>[][] grid, List<Point2>[][] grid2, Point2 point, boolean updateSelection) {
		view.spatialIndex.clearPointCells(grid, grid2, point);
		view.getSelection().remove(point);
	}

	/**
	 * Each pass handles only the first label or angle shape in the selection: it adds that shape's
	 * bare anchor point, then removes the shape. It breaks out because the selection has just
	 * changed under the for-each, and the do-while starts a fresh pass.
	 */
	public static void deleteShapeDangling(DrawingEditor view) {
		boolean labelsDeleted;
		do {
			labelsDeleted = false;
			if (view.getSelection().size() > 1) {
				for (Shape shape : (List<Shape>) view.getSelection()) {
					if (view.getSelection().indexOf(shape) != -1) {
						if (shape instanceof LabelShape) {
							DrawingHelper.deleteShape(view, ((LabelShape) shape).getPosition());
							DrawingHelper.restoreShape(view, shape);
							labelsDeleted = true;
							break;
						} else if (shape instanceof ArcShape2) {
							DrawingHelper.deleteShape(view, ((ArcShape2) shape).getPosition());
							DrawingHelper.restoreShape(view, shape);
							labelsDeleted = true;
							break;
						}
					}
				}
			}
		} while (labelsDeleted);
	}

	public static boolean isSupported() {
		return true;
	}

	public static void checkInsideRegion(Point2 point, float width, float height) throws DrawingException {
		// A null point passes. The bounds are inclusive, so x equal to width is accepted.
		if (point != null && (point.x < 0 | point.x > width | point.y < 0 | point.y > height)) {
			throw new DrawingException(R.string.NotInsideRegion);
		}
	}

	/**
	 * Returns the input unchanged when snap is false; otherwise it returns a new point at the
	 * nearest grid node.
	 */
	public static Point2 snapToGrid(Point2 point, boolean snap, float gridSize, boolean staggered, float width) {
		if (snap) {
			float x;
			float y;
			if (staggered) {
				float rowHeight = Constants.SQRT3_OVER_2 * gridSize;
				// Staggered rows lie at multiples of √3/2·gridSize. With gridSize 20 and y = 20,
				// the row is round(1.155) = 1, which is odd.
				int row = Math.round(point.y / rowHeight);
				if (row % 2 == 0) {
					x = Math.round(point.x / gridSize) * gridSize;
				} else {
					// odd rows are shifted by half a cell, kept within the width
					x = Math.round((point.x - gridSize / 2) / gridSize) * gridSize + gridSize / 2;
					// A node pushed past an edge is moved one cell back inside. With width 100 and
					// gridSize 20, x = 100 gives round(4.5)·20 + 10 = 110, which becomes 90.
					if (x < 0) {
						x += gridSize;
					} else if (x > width) {
						x -= gridSize;
					}
				}
				// y is the row's height, not the original y, so points always land on row lines.
				y = rowHeight * row;
			} else {
				x = Math.round(point.x / gridSize) * gridSize;
				y = Math.round(point.y / gridSize) * gridSize;
			}
			point = new Point2(x, y);
		}
		return point;
	}

	/**
	 * Picks one or two anchor points for each item according to its type. The first point outside
	 * the view's inclusive width and height aborts the check.
	 */
	public static void checkWithinBounds(DrawingEditor view, List<Shape> items) throws DrawingException {
		for (Shape item : items) {
			Point2 p1 = null, p2 = null;
			if (item instanceof Point2) {
				p1 = (Point2) item;
			}
			if (item instanceof LabelShape) {
				p1 = ((LabelShape) item).getPosition();
			}
			if (item instanceof ArcShape2) {
				p1 = ((ArcShape2) item).getPosition();
			}

			if (item instanceof LineShape) {
				p1 = ((LineShape) item).getStart();
				p2 = ((LineShape) item).getEnd();
			}

			if (item instanceof ArcShape) {
				p1 = ((ArcShape) item).getStart();
				p2 = ((ArcShape) item).getEnd();
			}
			if (p1 != null && (p1.x < 0 || p1.x > view.getWidth() || p1.y < 0 || p1.y > view.getHeight())) {
				throw new DrawingException(R.string.OutOfBounds);
			}
			if (p2 != null && (p2.x < 0 || p2.x > view.getWidth() || p2.y < 0 || p2.y > view.getHeight())) {
				throw new DrawingException(R.string.OutOfBounds);
			}
		}
	}

	/**
	 * Compares every pair of Anchor shapes by exact position, so n anchors make n(n−1)/2
	 * comparisons, and 3 anchors make 3. Shapes that are not anchors are ignored.
	 */
	public static void checkNoOccupiedPoints(DrawingEditor view, List<Shape> list) throws DrawingException {
		// find anchors that share the same location
		int length = list.size();
		for (int i = 0; i < length - 1; i++) {
			for (int j = i + 1; j < length; j++) {
				Shape item1 = list.get(i);
				Shape item2 = list.get(j);
				if (item1 instanceof Anchor && item2 instanceof Anchor) {
					if (((Anchor) item1).getPosition().x == ((Anchor) item2).getPosition().x && ((Anchor) item1).getPosition().y == ((Anchor) item2).getPosition().y) {
						throw new DrawingException(R.string.PointOccupied);
					}
				}
			}
		}
	}

	/**
	 * Reads selection index 0, so the selection must not be empty. Types other than those tested
	 * yield null.
	 */
	public static Point2 getFirstPoint(DrawingEditor view) {
		Shape item = (Shape) view.getSelection().get(0);
		Point2 startPoint = null;
		if (item instanceof Anchor) {
			startPoint = ((Anchor) item).getPosition();
		} else if (item instanceof Arc) {
			startPoint = ((Arc) item).getStart();
		} else if (item instanceof Point2) {
			startPoint = (Point2) item;
		}
		return startPoint;
	}

	// flags: 1 label, 2 line, 4 arc, 8 angle, 255 all
	public static boolean matchesShapeFilter(int flags, Shape shape) {
		// 255 accepts any shape. Otherwise each bit admits one type, because && binds tighter than
		// ||; flags 6, for example, accept lines and arcs but not labels.
		return flags == 255 || (flags & 1) != 0 && shape instanceof LabelShape || (flags & 2) != 0 && shape instanceof LineShape || (flags & 8) != 0 && shape instanceof ArcShape2 || (flags & 4) != 0 && shape instanceof ArcShape;
	}
}
