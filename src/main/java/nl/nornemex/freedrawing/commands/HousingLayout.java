/*
 * Generates a grid of housing units with inside inlets, meter cabinet labels, outside pipes and a
 * main line below them, as one undoable editor command. The constructor picks a parameter set from
 * the editor's snapping state, rescales it against the hit tolerance, and keeps the editor's
 * current items and a snapshot. setDimensions builds the new shapes into a list, working in grid
 * units that are later scaled by cell width and height. redo clears the editor and draws that
 * list, and undo clears it and redraws the kept items. maxColumns and maxRows estimate how many
 * units fit the editor's size.
 */
package nl.nornemex.freedrawing.commands;

import java.util.ArrayList;
import java.util.List;
import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.editor.DrawingHelper;
import nl.nornemex.freedrawing.api.Command;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;

public class HousingLayout implements Command
	{

	/* first is for large scale. */
	private static float largeUnitWidth = 10f;
	private static float largeUnitHeight = 8f;
	private static float largeMarginX = 2.5f;
	private static float largeMarginY = 2.0f;
	private static float largeStepX = 1;
	private static float largeStepY = 4.0f;
	private static float largeTapOffset = 3f;
	private static float largeGap = 1.5f;
	private static float largeInset = 2f;
	private static float largeInsetY = 2f;

	/* second is for small scale. */
	private static float smallUnitWidth = 8f;
	private static float smallUnitHeight = 6f;
	private static float smallMarginX = 4;
	private static float smallMarginY = 4;
	private static float smallStepX = 4f;
	private static float smallStepY = 4f;
	private static float smallTapOffset = 3f;
	private static float smallGap = 2f;
	private static float smallInset = 3f;
	private static float smallInsetY = 2f;

	/* construct shape-labels. */
	private static String buildingLabel = "Bebouwing";
	private static String inletInsideLabel = "Aansluitleiding binnen";
	private static String inletOutsideLabel = "Aansluitleiding buiten";
	private static String mainLineLabel = "Hoofdleiding";
	private static String tapLabel = "aanboring";
	private static String meterCabinetLabel = "meterkast";

	/* row/columns configuration. */
	public int rows;
	public int columns;

	/* initialization. */
	private final List shapes;
	private DrawingEditor context;
	private boolean isLarge;
	private float unitWidth;
	private float unitHeight;
	private float marginX;
	private float marginY;
	/**
	 * Top offset of the first row in grid units; the main line and both max calculations are also
	 * measured from it.
	 */
	private float originY;
	private float stepGapY;
	private float tapOffset;
	/**
	 * Vertical drop per column of each unit's top and bottom edges, which slants the rows in large
	 * mode; it is zero in small mode.
	 */
	private float rowShift;
	private float gapWidth;
	private float insetY;
	private float insetX;
	private float baseSize;
	private float cellHeight;
	private float cellWidth;
	/**
	 * Horizontal offset of the outside pipe and main line from each tap point; negative in large
	 * mode, zero in small mode.
	 */
	private float insetShiftX;
	/**
	 * Items present before the layout, redrawn by undo.
	 */
	private List initialShapes;

	public HousingLayout(DrawingEditor editor)
		{
		// Filled by setDimensions and drawn by redo; buildShapes only appends to it.
		this.shapes = new ArrayList();

		/* initialization. */
		this.context = editor;

		/* are we snapping? */
		this.isLarge = editor.isSnapping();

		/* assign start-parameters. */
		if (this.isLarge)
			{
			this.unitWidth = largeUnitWidth;
			this.unitHeight = largeUnitHeight;
			this.marginX = largeMarginX;
			this.marginY = largeMarginY;
			// The StepX constant supplies originY; the Inset constant feeds insetY and the InsetY
			// constant feeds insetX.
			this.originY = largeStepX;
			this.stepGapY = largeStepY;
			this.tapOffset = largeTapOffset;
			this.gapWidth = largeGap;
			this.insetY = largeInset;
			this.insetX = largeInsetY;
			}
		else
			{
			this.unitWidth = smallUnitWidth;
			this.unitHeight = smallUnitHeight;
			this.marginX = smallMarginX;
			this.marginY = smallMarginY;
			this.originY = smallStepX;
			this.stepGapY = smallStepY;
			this.tapOffset = smallTapOffset;
			this.gapWidth = smallGap;
			this.insetY = smallInset;
			this.insetX = smallInsetY;
			}

		// get base-size.
		this.baseSize = editor.getHitTolerance();

		/* recalculate sizes. */
		if (this.isLarge)
			{
			/*
			 * cell-height is base-size * sin(60).
			 * cell-width is three quarters of base-size.
			 */
			this.cellHeight = (float) (baseSize / 2.0f * Math.sqrt(3.0));
			// With base size 20, cell height is about 17.32 and cell width is 15.
			this.cellWidth = baseSize * 3.0f / 4.0f;

			/* have to be scaled up. */
			this.marginX = this.marginX * baseSize / this.cellWidth;
			// The factor base size over cell width is always 4/3, so for any base size marginX
			// becomes 10/3, tapOffset 4 and gapWidth 2.
			this.tapOffset = this.tapOffset * baseSize / this.cellWidth;

			// Reduces to unitWidth / 2, because cell height is base size times sqrt(3)/2; with
			// unit width 10, each column sits 5 grid units lower than the one to its left.
			this.rowShift = (float) (this.unitWidth * baseSize * Math.sqrt(3.0) / this.cellHeight / 4.0);
			this.gapWidth = this.gapWidth * baseSize / this.cellWidth;
			// Becomes -8/3, which moves the outside pipe and main line left of each tap point.
			this.insetShiftX = -1 * this.insetX * baseSize / this.cellWidth;
			}
		else
			{
			// Small mode uses square cells of the hit tolerance with no slant and no shift.
			this.cellHeight = baseSize;
			this.cellWidth = baseSize;
			this.rowShift = 0;
			this.insetShiftX = 0;
			}

		/* create copy of all elements. */
		this.initialShapes = new ArrayList();
		// Copied into a new list, so clearing the editor's items later leaves this copy intact.
		this.initialShapes.addAll(editor.getItems());

		editor.captureSnapshot();
		}

	/**
	 * Call this before redo, which draws the shapes built here; each call appends to the same
	 * list.
	 */
	public void setDimensions(int rows, int columns)
		{
		/* change dimensions. */
		this.rows = rows;
		this.columns = columns;

		/* build shapes. */
		buildShapes();
		}

	/**
	 * Clears the items, the selection and both index halves before redrawing, so only the kept
	 * pre-layout items remain; then notifies the listener.
	 */
	@Override
	public void undo()
		{
		/* reverse stuff. */
		context.popSnapshot();
		clearLists();
		drawShapes(this.initialShapes);

		/* post result. */
		context.listener.onSelectionChanged(context.getItems(), context.getSelection());
		}

	/**
	 * Replaces everything in the editor with the built layout; earlier items stay hidden until
	 * undo.
	 */
	@Override
	public void redo()
		{
		/* create a snapshot. */
		context.pushSnapshot();
		clearLists();
		drawShapes(this.shapes);

		/* post result. */
		context.listener.onSelectionChanged(context.getItems(), context.getSelection());
		}

	public void removeAllShapes()
		{
		/* delete shapes. */
		for (Shape shape : (List<Shape>) context.getItems())
			{
			DrawingHelper.deleteShape(context, shape);
			}

		/* post result. */
		context.listener.onSelectionChanged(context.getItems(), context.getSelection());
		}

	/**
	 * Passes each shape to the primary-layer add method of the insert command for its type; shapes
	 * of any other type are skipped. The first matching branch wins.
	 */
	private void drawShapes(List shapes)
		{

		/* redraw all shapes. */
		for (Shape shape : (List<Shape>) shapes)
			{
			/* determine type of shape. */
			if (shape instanceof LabelShape)
				{
				SymbolInsertCommand.addToLayerOne(context, context.spatialIndex.getPrimaryCells(), context.spatialIndex
						.getPrimaryPoints(),
						(LabelShape) shape);
				continue;
				}

			else if (shape instanceof LineShape)
				{
				LineInsertCommand.addToLayerOne(context, context.spatialIndex.getPrimaryCells(), context.spatialIndex
						.getPrimaryPoints(),
						(LineShape) shape);
				continue;
				}

			else if (shape instanceof ArcShape)
				{
				MeasurementLineCommand.addToLayerOne(context, context.spatialIndex
						.getPrimaryCells(), context
						.spatialIndex
						.getPrimaryPoints(),
						(ArcShape) shape);
				continue;
				}

			else if (shape instanceof ArcShape2)
				{
				TextInsertCommand.addShapeToFirst(context, context.spatialIndex.getPrimaryCells(), context.spatialIndex
						.getPrimaryPoints(),
						(ArcShape2) shape);
				continue;
				}
			}
		}

	/**
	 * Empties each list together with its matching index half.
	 */
	private void clearLists()
		{
		/* remove all items. */
		context.getItems().clear();
		context.spatialIndex.clearPrimary();

		/* remove all selected items. */
		context.getSelection().clear();
		context.spatialIndex.clearSecondary();
		}

	/**
	 * In large mode, columns are limited by width and also by the height left below the rows,
	 * because each extra column lowers the last unit by rowShift; the smaller count wins. With
	 * base size 20, width 800, height 600 and 2 rows, the height left is 34.64 - 21 ≈ 13.64,
	 * giving 13.64 / 5 ≈ 2.7; the width gives (40 - 10/3 - 2) / 8.66 ≈ 4.0; the result is 2.
	 */
	public int maxColumns()
		{
		int max = 0;
		if (this.isLarge)
			{
			/* fetch context-width/height. */
			float contextHeight = rows * unitHeight + originY + stepGapY;
			float height = context.getHeight() / cellHeight - contextHeight;

			float width = context.getWidth() / baseSize;
			float widthA = (float) ((width - marginX - marginY) / (this.unitWidth / 2.0f * Math
					.sqrt(3.0)));
			float heightA = height / (float) (this.unitWidth * baseSize * Math.sqrt(3.0) /
					cellHeight / 4.0);

			/* choose the smallest. */
			max = (widthA > heightA) ? (int) heightA : (int) widthA;
			}
		else
			{
			// Width 800 with tolerance 20 gives (40 - 4 - 4) / 8 = 4.
			float width = context.getWidth() / context.getHitTolerance();
			max = (int) ((width - marginX - marginY) / this.unitWidth);
			}
		return max;
		}

	/**
	 * In large mode, the top offset, the bottom gap and the total drop of all columns are
	 * subtracted from the height in cells, and the rest is divided by unit height, so the result
	 * depends on columns. With height 600, base size 20 and 2 columns: (34.64 - 1 - 10 - 4) / 8 ≈
	 * 2.45, giving 2.
	 */
	public int maxRows()
		{
		int max = 0;
		if (this.isLarge)
			{
			/* fetch context-width/height. */
			float extraY = (float) (this.unitWidth * baseSize * Math.sqrt(3.0) / this.cellHeight / 4.0);
			float totalHeight = context.getHeight() / cellHeight;
			float totalWidth = extraY * columns;
			float height = (float) ((totalHeight - originY - totalWidth - stepGapY) / unitHeight);

			max = (int) height;
			}
		else
			{
			// marginX and marginY act as top and bottom margins here: height 600 with tolerance 20
			// gives (30 - 4 - 4) / 6 = 3.
			float height = context.getHeight() / context.getHitTolerance();
			max = (int) ((height - marginX - marginY) / this.unitHeight);
			}
		return max;
		}

	/**
	 * Each unit adds a slanted top edge, a left edge, an inside inlet and a short branch ending at
	 * a meterkast label. Units in the last row also get a bottom edge and an outside pipe. Each
	 * row closes with a right edge, and a main line with tap labels runs below the last row.
	 */
	private void buildShapes()
		{
		LineShape vertline;
		for (int row = 0; row < rows; row++)
			{
			// Declared outside the loop, so after it col equals columns and the row's right edge
			// lands on the far side.
			int col;
			for (col = 0; col < columns; col++)
				{
				// horizontal top line of a unit.
				float x1 = (marginX + col * unitWidth);
				float y1 = (originY + row * unitHeight) + (col * rowShift);
				float x2 = (x1 + unitWidth);
				float y2 = (y1 + rowShift);
				this.shapes.add(createLineShape(buildingLabel, x1, y1, x2, y2));

				// left vertical line of a unit.
				float vx = (marginX + col * unitWidth);
				float vy1 = (originY + row * unitHeight) + (col * rowShift);
				float vy2 = (vy1 + unitHeight);
				this.shapes.add(createLineShape(buildingLabel, vx, vy1, vx, vy2));

				/* bottom horizontal-line of the units in the last row. */
				if (row == this.rows - 1)
					{
					float mx1 = (marginX + col * unitWidth);
					float my1 = (originY + (row + 1) * unitHeight) + (col * rowShift);
					float mx2 = (mx1 + unitWidth);
					float my2 = (my1 + rowShift);
					this.shapes.add(createLineShape(buildingLabel, mx1, my1, mx2, my2));
					}

				// vertical inside inlet line.
				float tapX = marginX + col * unitWidth + this.tapOffset;
				// Starts insetY above the unit's bottom edge; in small mode, for the first unit,
				// tapX = 4 + 3 = 7 and tapY = 4 + 6 - 3 = 7.
				float tapY = originY + (row + 1) * unitHeight + (col * rowShift) - insetY;
				float tapEndY;
				// In the last row the inlet stops on the slanted bottom edge at tapX (7 to 10 in
				// the example); in other rows it runs a full unit height down into the unit below.
				if (row == this.rows - 1)
					tapEndY = (float) (insetY + tapY + this.tapOffset * rowShift / unitWidth);
				else
					tapEndY = tapY + unitHeight;
				vertline = createLineShape(inletInsideLabel, tapX, tapY, tapX, tapEndY);
				this.shapes.add(vertline);

				// inside inlet line towards the meter cabinet.
				float offX = marginX + col * unitWidth + this.tapOffset;
				float offY = originY + (row + 1) * unitHeight + (col * rowShift) - insetY;
				tapX = offX + gapWidth;
				// Follows the row's slant over gapWidth, so the branch runs parallel to the top
				// edge; in the example it goes from (7, 7) to (9, 7).
				tapY = offY + this.gapWidth * rowShift / unitWidth;
				vertline = createLineShape(inletInsideLabel, offX, offY, tapX, tapY);
				this.shapes.add(vertline);

				// add shapes for "meterkast".
				this.shapes.add(createLabelShape(meterCabinetLabel, tapX, tapY));

				// add outside pipe.
				if (row == this.rows - 1)
					{
					// Starts where the inlet meets the bottom edge and moves insetX down and
					// insetShiftX across to the main line; in the example it goes from (7, 10) to
					// (7, 12).
					float bendX = (float) (marginX + col * unitWidth + this.tapOffset);
					float bendY = (float) (originY + (row + 1) * unitHeight + (col * rowShift) + (this.tapOffset *
							rowShift / unitWidth));
					float bendX2 = (float) (bendX + insetShiftX);
					float bendY2 = (float) (bendY + insetX);
					this.shapes.add(createLineShape(inletOutsideLabel, bendX, bendY, bendX2, bendY2));
					}
				}

			// right vertical line of the row.
			float vx = (marginX + col * unitWidth);
			float vy1 = (originY + row * unitHeight) + (col * rowShift);
			float vy2 = (vy1 + unitHeight);
			this.shapes.add(createLineShape(buildingLabel, vx, vy1, vx, vy2));
			}

		/* add main-line. */
		for (int i = 0; i < columns; i++)
			{
			// main-line.
			float startX = (float) (marginX + i * unitWidth + tapOffset) + insetShiftX;
			float startY = (float) (originY + rows * unitHeight + (i * rowShift) + (tapOffset * rowShift /
					unitWidth)) + insetX;

			float endX = (float) (marginX + (i + 1) * unitWidth + tapOffset) + insetShiftX;
			float endY = (float) (originY + rows * unitHeight + ((i + 1) * rowShift) + (tapOffset * rowShift /
					unitWidth)) + insetX;

			// Removing tapOffset and insetShiftX ends the last segment at the right edge, marginX
			// + columns * unitWidth.
			if (i == columns - 1)
				{
				endX -= tapOffset;
				endX -= insetShiftX;
				endY = (float) (originY + rows * unitHeight + ((i + 1) * rowShift) + insetX - insetShiftX * rowShift /
						unitWidth);
				}

			// add main-line shape.
			this.shapes.add(createLineShape(mainLineLabel, startX, startY, endX, endY));

			// add label.
			this.shapes.add(createLabelShape(tapLabel, startX, startY));
			}

		/* add side-line. */
		// add the line that is on the left side of the master-line.
		float lineStartX = (float) (marginX + tapOffset) + insetShiftX;
		// Extends the main line from the first pipe end back to the left edge; with one row in
		// small mode it runs from (7, 12) to (4, 12).
		float lineStartY = (float) (originY + rows * unitHeight + (tapOffset * rowShift / unitWidth)) +
				insetX;

		float lineEndX = (float) (marginX);
		float lineEndY = (float) (originY + rows * unitHeight + insetX -
				insetShiftX * rowShift / unitWidth);

		this.shapes.add(createLineShape(mainLineLabel, lineStartX, lineStartY, lineEndX, lineEndY));
		}

	private LabelShape createLabelShape(String label, float x, float y)
		{
		LabelShape labelShape = new LabelShape();
		labelShape.setSymbol(label);
		labelShape.setPosition(new Point2(cellWidth * x, cellHeight * y));
		labelShape.setAngle(0f);
		return labelShape;
		}

	private LineShape createLineShape(String label, float startX, float startY, float endX, float endY)
		{
		LineShape lineShape = new LineShape();
		lineShape.setLabel(label);
		// Grid x is scaled by cell width and y by cell height, so large-mode points land on cells
		// 3/4 of base size wide and sin(60) of it high.
		lineShape.setStart(new Point2(cellWidth * startX, cellHeight * startY));
		lineShape.setEnd(new Point2(cellWidth * endX, cellHeight * endY));
		return lineShape;
		}
	}
