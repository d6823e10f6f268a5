/*
 * Custom view that shows a paper rectangle, an optional square or triangular grid and an ordered
 * list of drawable items, all positioned in paper units. A ViewportController maps paper
 * coordinates to view pixels, and items read it through the package-visible transform field to map
 * their own points while drawing. The add methods append to the list and request a redraw; onDraw
 * paints the paper, clips to it, draws the grid, then every item in insertion order, then the
 * cursor marker and selection line on top. The transform exists only after the first
 * onSizeChanged, so drawing and the pan, zoom and reset calls depend on layout having happened.
 */
package nl.nornemex.freedrawing.presentation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.Styleables;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.sketch.SvgPaint;

public class FreeDrawingView extends View {

	/**
	 * Built anew on every size change; holds the paper-to-view matrix and its inverse.
	 */
	ViewportController transform;

	/**
	 * Drawn in list order, which matters because rotation frames save the canvas and later restore
	 * items undo it.
	 */
	private List<CanvasItem> shapes = new ArrayList<CanvasItem>();

	private SvgPaint strokePaint;
	private SvgPaint fillPaint;
	/**
	 * Package-visible so items can draw with the view's shared paints.
	 */
	SvgPaint highlightPaint;

	private float gridSize;
	private boolean gridVisible;

	SvgPaint cursorPaint;
	SvgPaint cursorFillPaint;

	private SvgPaint gridPaint;
	private SvgPaint gridMajorPaint;

	private float paperWidth;
	private float paperHeight;
	private int fillColor;
	private int highlightColor;
	private int selectionColor;

	private int measuredWidth;
	private int measuredHeight;
	private CrossMarker cursorCircle;
	/**
	 * Only read when the cursor marker is first created, so it must be set before the first
	 * setCursorCircle.
	 */
	private float cursorCircleSize;
	private DrawLine selectionLine;
	private boolean triangleGridEnabled;

	public FreeDrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Colors are read before initPaints because the cursor and highlight paints take them.
		Resources res = BaseApplication.getInstance().getResources();
		highlightColor = res.getColor(R.color.FREE_DRAWING_HIGHLIGHT_COLOR);
		selectionColor = res.getColor(R.color.FREE_DRAWING_SELECTION_CIRCLE_COLOR);

		readAttributes(attrs);
		initPaints();
	}

	private void readAttributes(AttributeSet attrs) {
		final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, Styleables.FreeDrawingView);
		// Styleable indices 1 to 3 give paper width, paper height and paper color, defaulting to
		// 100, 100 and white.
		paperWidth = styledAttributes.getInt(1, 100);
		paperHeight = styledAttributes.getInt(2, 100);
		fillColor = styledAttributes.getColor(3, Color.WHITE);
		styledAttributes.recycle();
	}

	/**
	 * Recreates every paint; items added earlier with a null paint keep the previous stroke paint
	 * object.
	 */
	public void initPaints() {
		strokePaint = new SvgPaint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(5);
		strokePaint.setColor(Color.BLACK);

		gridPaint = new SvgPaint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(2);
		gridPaint.setColor(0xFFCCCCFF);

		gridMajorPaint = new SvgPaint(gridPaint);
		gridMajorPaint.setStrokeWidth(4);

		fillPaint = new SvgPaint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);

		cursorPaint = new SvgPaint(Paint.ANTI_ALIAS_FLAG);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStrokeWidth(5);
		cursorPaint.setColor(selectionColor);

		highlightPaint = new SvgPaint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setStrokeWidth(5);
		highlightPaint.setColor(highlightColor);

		// Built from the cursor paint, so it shares the selection color and stroke width but also
		// fills.
		cursorFillPaint = new SvgPaint(cursorPaint);
		cursorFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Stored so onSizeChanged can size the viewport from them.
		measuredWidth = measureDimension(widthMeasureSpec);
		measuredHeight = measureDimension(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A new controller discards any earlier zoom or pan, and the source rectangle uses the
		// stored measured size rather than w and h.
		transform = new ViewportController();
		transform.setTargetRect(0, 0, paperWidth, paperHeight);
		transform.setSourceRect(0, 0, measuredWidth, measuredHeight);
	}

	/**
	 * AT_MOST and EXACTLY both take the spec size; any other mode, such as UNSPECIFIED, yields
	 * Integer.MAX_VALUE.
	 */
	private int measureDimension(int measureSpec) {
		int result = Integer.MAX_VALUE;
		int specMode = MeasureSpec.getMode(measureSpec);

		switch (specMode) {
			case (MeasureSpec.AT_MOST):
			case (MeasureSpec.EXACTLY): {
				result = MeasureSpec.getSize(measureSpec);
				break;
			}
		}
		return result;
	}

	public float getPaperWidth() {
		return paperWidth;
	}

	/**
	 * Reaches the viewport only at the next onSizeChanged, which builds the mapping from it.
	 */
	public void setPaperWidth(float paperWidth) {
		this.paperWidth = paperWidth;
	}

	public float getPaperHeight() {
		return paperHeight;
	}

	public void setPaperHeight(float paperHeight) {
		this.paperHeight = paperHeight;
	}

	public void clearShapes() {
		shapes.clear();
		invalidate();
	}

	public void resetTransform() {
		transform.reset();
		invalidate();
	}

	/**
	 * Expected positive while the grid is shown, since both grid routines step by its mapped
	 * length.
	 */
	public void setGrid(float gridSize) {
		this.gridSize = gridSize;
		invalidate();
	}

	public void setGridVisible(boolean visible) {
		this.gridVisible = visible;
		invalidate();
	}

	public boolean isTriangleGridEnabled() {
		return triangleGridEnabled;
	}

	public void setTriangleGridEnabled(boolean enabled) {
		triangleGridEnabled = enabled;
		invalidate();
	}

	/**
	 * Adds a canvas save plus a rotation about the given paper point; items after it draw rotated
	 * until an addRestore item, and neither call invalidates. The frame is returned so the caller
	 * can call rotateBy later.
	 */
	public RotationFrame addRotation(float angle, float cx, float cy) {
		RotationFrame shape = new RotationFrame(this, angle, cx, cy);
		shapes.add(shape);
		return shape;
	}

	public void addRestore() {
		RestoreCanvas shape = new RestoreCanvas(this);
		shapes.add(shape);
	}

	/**
	 * A null paint falls back to the shared stroke paint; circles, text, arcs and paths follow the
	 * same rule.
	 */
	public void addLine(float x, float y, float x2, float y2, SvgPaint paint) {
		if (paint == null) {
			paint = strokePaint;
		}

		StyledLine shape = new StyledLine(this, x, y, x2, y2, paint);
		shapes.add(shape);
		invalidate();
	}

	public void addCircle(float x, float y, float radius, SvgPaint paint) {
		if (paint == null) {
			paint = strokePaint;
		}
		PointMarker shape = new PointMarker(this, x, y, radius, paint);
		shapes.add(shape);
		invalidate();
	}

	public void addText(float x, float y, String text, SvgPaint paint) {
		if (paint == null) {
			paint = strokePaint;
		}
		TextShape shape = new TextShape(this, x, y, text, paint);
		shapes.add(shape);
		invalidate();
	}

	public void addHighlightLine(float x1, float y1, float x2, float y2) {
		HighlightLine item = new HighlightLine(this, x1, y1, x2, y2);
		shapes.add(item);
		invalidate();
	}

	public void addCursorHandle(float x, float y) {
		CursorHandle item = new CursorHandle(this, x, y);
		shapes.add(item);
		invalidate();
	}

	public void addArc(float cx, float cy, float rx, float ry, float start, float sweep, boolean connect, SvgPaint paint) {
		if (paint == null) {
			paint = strokePaint;
		}
		ArcShape arc = new ArcShape(this, cx, cy, rx, ry, start, sweep, connect, paint);
		shapes.add(arc);
		invalidate();
	}

	/**
	 * Elements are cast to Point2 when the path is drawn.
	 */
	public void addPath(ArrayList points, SvgPaint paint) {
		if (paint == null) {
			paint = strokePaint;
		}
		PathShape path = new PathShape(this, points, paint);
		shapes.add(path);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paper fill first; the clip then keeps grid lines and items inside the paper on screen.
		canvas.drawRect(transform.getMappedRect(), fillPaint);

		canvas.clipRect(transform.getMappedRect());

		if (gridVisible) {
			if (isTriangleGridEnabled()) {
				drawTriangleGrid(canvas);
			} else {
				drawRectGrid(canvas);
			}
		}

		for (CanvasItem shape : shapes) {
			shape.draw(canvas);
		}

		// Cursor marker and selection line follow the items so they stay on top.
		if (cursorCircle != null) {
			cursorCircle.draw(canvas);
		}

		if (selectionLine != null) {
			selectionLine.draw(canvas);
		}

	}

	/**
	 * Finds the first grid index at the paper's visible top-left by mapping it back to paper units
	 * and truncating by gridSize, so gridSize 10 with left at 23 gives fromx 2 and a first line at
	 * 20; it then steps in mapped grid widths to the right and bottom edges, and indices divisible
	 * by 4 use the major paint.
	 */
	private void drawRectGrid(Canvas canvas) {
		//Draw grid
		float gridw = transform.getMatrix().mapRadius(gridSize);
		float[] point = new float[2];
		point[0] = transform.getMappedRect().left;
		point[1] = transform.getMappedRect().top;

		Matrix inverse = transform.getInverseMatrix();

		inverse.mapPoints(point);

		int fromx = (int) (point[0] / gridSize);
		int fromy = (int) (point[1] / gridSize);

		// Snapped back to a grid multiple and mapped to view pixels as the position of the first
		// lines.
		point[0] = fromx * gridSize;
		point[1] = fromy * gridSize;

		transform.getMatrix().mapPoints(point);

		float x = point[0];
		float y = point[1];

		float bottom = transform.getMappedRect().bottom;
        float top = transform.getMappedRect().top;

		while (x < transform.getMappedRect().right) {
			canvas.drawLine(x, top, x, bottom, (fromx % 4 == 0) ? gridMajorPaint : gridPaint);
			x += gridw;
			fromx++;
		}

		while (y < bottom) {
			canvas.drawLine(transform.getMappedRect().left, y, transform.getMappedRect().right, y, (fromy % 4 == 0) ? gridMajorPaint : gridPaint);
			y += gridw;
			fromy++;
		}
	}

	/**
	 * Draws two families of slanted lines plus horizontal rows forming equilateral triangles of
	 * side gridSize; indices divisible by 5 use the major paint.
	 */
	private void drawTriangleGrid(Canvas canvas) {
		//Draw grid
		float horizGapDoc = gridSize * (float) (paperHeight / (gridSize * Math.sqrt(3)));
		// horizGapDoc is in effect paperHeight divided by the square root of three, the horizontal
		// run of a 60-degree line across the full paper height; a paper height of 100 gives about
		// 57.7.
		float horizGap = transform.getMatrix().mapRadius(horizGapDoc);

		float gridw = transform.getMatrix().mapRadius(gridSize);

		float[] point = new float[]{0, 0, paperWidth, paperHeight};
		transform.getMatrix().mapPoints(point);

		float x, y;

		// A 100 by 100 paper with gridSize 10 gives 5 and 10, so the first loop runs i from -5 to
		// 9, starting some lines left of the paper so their slant still crosses it lower down.
		final int vertLineCount = (int) (paperHeight / (gridSize * Math.sqrt(3)));
		final int horizLineCount = (int) (paperWidth / gridSize);

		x = -vertLineCount * gridw;

		for (int i = -vertLineCount; i < horizLineCount; ++i, x += gridw) {
			SvgPaint p = gridPaint;
			if (i % 5 == 0) p = gridMajorPaint;
			canvas.drawLine(point[0] + x, point[1], point[0] + x + horizGap, point[3], p);
		}

		// The second family slants the other way, with i running from 1 to 15 in the same example.
		x = gridw;

		for (int i = 1; i <= horizLineCount + vertLineCount; ++i, x += gridw) {
			SvgPaint p = gridPaint;
			if (i % 5 == 0) p = gridMajorPaint;
			canvas.drawLine(point[0] + x, point[1], point[0] + x - horizGap, point[3], p);
		}

		// horizontal lines
		float maxHeight = (float) (gridSize * Math.sqrt(3) / 2);
		// Rows sit one triangle height apart, about 8.66 for gridSize 10, which gives 11 rows on a
		// paper 100 high.
		final int horizontalLineCount = (int) (paperHeight / maxHeight);

		float h = transform.getMatrix().mapRadius(maxHeight);
		y = 0;

		for (int i = 0; i < horizontalLineCount; ++i, y += h) {
			SvgPaint p = gridPaint;
			if (i % 5 == 0) p = gridMajorPaint;
			canvas.drawLine(point[0], point[1] + y, point[2], point[1] + y, p);
		}
	}

	/**
	 * Converts view pixel pairs in place to paper coordinates.
	 */
	public void mapPoints2(float[] point) {
		Matrix inverse = transform.getInverseMatrix();
		inverse.mapPoints(point);
	}

	/**
	 * Paper length of a view-pixel length, scaled by the inverse matrix.
	 */
	public float mapRadius2(float point) {
		Matrix inverse = transform.getInverseMatrix();
		return inverse.mapRadius(point);
	}

	/**
	 * Converts the view point to paper units and zooms the viewport by scale around it.
	 */
	public void panTo(float scale, float x, float y) {
		float[] point = new float[]{x, y};
		mapPoints2(point);

		transform.zoom(scale, point[0], point[1]);
		invalidate();

	}

	/**
	 * Converts view-pixel deltas to paper units first; if one pixel is 0.5 units, a delta of 40
	 * pans by 20.
	 */
	public void zoomBy(float x, float y) {
		float radius = mapRadius2(1);
		transform.pan(x * radius, y * radius);
		invalidate();
	}

	public RectF getGraphicViewPort() {
		return transform.getViewRect();
	}

	public void setCursorCircleSize(float size) {
		this.cursorCircleSize = size;
	}

	/**
	 * A null point removes the marker; otherwise the existing marker is moved rather than rebuilt.
	 */
	public void setCursorCircle(PointF point) {
		if (point != null) {
			if (cursorCircle == null) cursorCircle = new CrossMarker(this, point.x, point.y, cursorCircleSize, strokePaint);
			else cursorCircle.setCenter(point);
		} else cursorCircle = null;
		invalidate();
	}

	/**
	 * Both ends are needed; if either is null the selection line is removed.
	 */
	public void setSelection(PointF start, PointF end) {
		if (start != null && end != null) {
			if (selectionLine == null) selectionLine = new DrawLine(this, start, end, strokePaint);
			else {
				selectionLine.setStart(start);
				selectionLine.setEnd(end);
			}
		} else selectionLine = null;
		invalidate();
	}
}
