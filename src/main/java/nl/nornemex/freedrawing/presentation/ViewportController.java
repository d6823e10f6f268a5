/*
 * Keeps the mapping between a view rectangle and a content rectangle for zoom and pan. sourceRect
 * and targetRect are each set once, and once both exist the matrix fits the target into the
 * source, centred. zoom and pan then move viewRect inside targetRect and the visible part,
 * mappedRect, inside sourceRect. Each change rebuilds the matrix from viewRect to mappedRect,
 * along with its inverse.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.Matrix;
import android.graphics.RectF;

public class ViewportController {

	private RectF sourceRect;
	/**
	 * The part of sourceRect currently shown.
	 */
	private RectF mappedRect;
	private RectF targetRect;
	/**
	 * The part of targetRect currently drawn into.
	 */
	private RectF viewRect;
	
	/**
	 * Cumulative zoom relative to the initial fit. zoom keeps it at 1 or above, and updateMatrix
	 * resets it to 1.
	 */
	private float scale;

	private Matrix matrix = new Matrix();
	private Matrix inverseMatrix = new Matrix();

	/**
	 * Ignored when the rectangle is empty or inverted, or when a source is already set.
	 */
	public void setSourceRect(float left, float top, float right, float bottom) {
		if (left < right && top < bottom && sourceRect == null) {
			sourceRect = new RectF(left, top, right, bottom);
			mappedRect = new RectF(left, top, right, bottom);
			
			if (sourceRect != null && targetRect != null) {
				updateMatrix();
			}
		}
	}

	public void setTargetRect(float left, float top, float right, float bottom) {
		if (left < right && top < bottom && targetRect == null) {
			targetRect = new RectF(left, top, right, bottom);
			viewRect = new RectF(left, top, right, bottom);
			
			if (sourceRect != null && targetRect != null) {
				updateMatrix();
			}
		}
	}

	/**
	 * Restores the initial fit. For example, a 1000×500 target fitted into a 100×100 source scales
	 * by 0.1, which gives mappedRect from 0,25 to 100,75.
	 */
	private void updateMatrix() {
		viewRect.set(targetRect);
		matrix.setRectToRect(viewRect, sourceRect, Matrix.ScaleToFit.CENTER);
		matrix.invert(inverseMatrix);
		matrix.mapRect(mappedRect, viewRect);

		this.scale = 1f;
	}

	/**
	 * Zooms by factor around the view point (px, py); points outside viewRect are ignored. The
	 * pivot is scaled in the matrix's output space, mappedRect is kept inside sourceRect on each
	 * axis, and then viewRect and the matrix are rebuilt.
	 */
	public void zoom(float factor, float px, float py) {
		float[] f = new float[] { px, py };
		matrix.mapPoints(f);
		
		if (contains(viewRect, px, py)) {
			// never zoom out beyond the initial fit
			if (scale * factor < 1f) {
				factor = 1f / scale;
			}
			
			scale *= factor;
			
			matrix.postScale(factor, factor, f[0], f[1]);
			matrix.mapRect(mappedRect, targetRect);
			
			// A width that fits is centred: for example, a source of 0..100 and a width of 60 give
			// 20..80. A wider rectangle is shifted, together with the matrix, to close a gap at
			// either edge.
			if (mappedRect.width() <= (float)sourceRect.width()) {
				float d = (float)sourceRect.width() - mappedRect.width();
				mappedRect.left = sourceRect.left + d / 2f;
				mappedRect.right = sourceRect.right - d / 2f;
			} else {
				if (mappedRect.left > (float)sourceRect.left) {
					float d = mappedRect.left - sourceRect.left;
					mappedRect.left -= d;
					mappedRect.right -= d;
					matrix.postTranslate(-d, 0f);
				}
	
				if (mappedRect.right < (float)sourceRect.right) {
					float d = (float)sourceRect.right - mappedRect.right;
					mappedRect.left += d;
					mappedRect.right += d;
					matrix.postTranslate(d, 0f);
				}
			}
	
			if (mappedRect.height() <= (float)sourceRect.height()) {
				float d = (float)sourceRect.height() - mappedRect.height();
				mappedRect.top = sourceRect.top + d / 2f;
				mappedRect.bottom = sourceRect.bottom - d / 2f;
			} else {
				if (mappedRect.top > (float)sourceRect.top) {
					float d = mappedRect.top - (float)sourceRect.top;
					mappedRect.top -= d;
					mappedRect.bottom -= d;
					matrix.postTranslate(0f, -d);
				}
	
				if (mappedRect.bottom < (float)sourceRect.bottom) {
					float d = (float)sourceRect.bottom - mappedRect.bottom;
					mappedRect.top += d;
					mappedRect.bottom += d;
					matrix.postTranslate(0f, d);
				}
			}
	
			if (mappedRect.left < (float)sourceRect.left) {
				mappedRect.left = (float)sourceRect.left;
			}
	
			if (mappedRect.right > (float)sourceRect.right) {
				mappedRect.right = (float)sourceRect.right;
			}
	
			if (mappedRect.top < (float)sourceRect.top) {
				mappedRect.top = (float)sourceRect.top;
			}
	
			if (mappedRect.bottom > (float)sourceRect.bottom) {
				mappedRect.bottom = (float)sourceRect.bottom;
			}
	
			matrix.invert(inverseMatrix);
			// The view rectangle that shows the adjusted mappedRect. It is then shifted back
			// inside targetRect without being resized.
			inverseMatrix.mapRect(viewRect, mappedRect);
	
			if (viewRect.left < (float)targetRect.left) {
				float d = (float)targetRect.left - viewRect.left;
				viewRect.left += d;
				viewRect.right += d;
			}
	
			if (viewRect.right > (float)targetRect.right) {
				float d = viewRect.right - (float)targetRect.right;
				viewRect.left -= d;
				viewRect.right -= d;
			}
	
			if (viewRect.top < (float)targetRect.top) {
				float d = (float)targetRect.top - viewRect.top;
				viewRect.top += d;
				viewRect.bottom += d;
			}
	
			if (viewRect.bottom > (float)targetRect.bottom) {
				float d = viewRect.bottom - (float)targetRect.bottom;
				viewRect.top -= d;
				viewRect.bottom -= d;
			}
	
			matrix.setRectToRect(viewRect, mappedRect, Matrix.ScaleToFit.CENTER);
			matrix.invert(inverseMatrix);
		}
	}
	
	/**
	 * The test is inclusive on all four edges.
	 */
	private boolean contains(RectF rect, float x, float y) {
		return rect.left <= x && x <= rect.right && rect.top <= y && y <= rect.bottom;
	}
	
	/**
	 * Limits the shift so that viewRect stays inside targetRect. For example, a left edge at 5, a
	 * target left of 0 and dx -20 give dx -5. mappedRect is unchanged, so the same content is
	 * redrawn into the moved view rectangle.
	 */
	public void pan(float dx, float dy) {
		if (viewRect.left + dx < (float)targetRect.left) {
			dx = (float)targetRect.left - viewRect.left;
		}

		if (viewRect.right + dx > (float)targetRect.right) {
			dx = (float)targetRect.right - viewRect.right;
		}

		if (viewRect.top + dy < (float)targetRect.top) {
			dy = (float)targetRect.top - viewRect.top;
		}

		if (viewRect.bottom + dy > (float)targetRect.bottom) {
			dy = (float)targetRect.bottom - viewRect.bottom;
		}

		viewRect.offset(dx, dy);
		matrix.setRectToRect(viewRect, mappedRect, Matrix.ScaleToFit.CENTER);
		matrix.invert(inverseMatrix);
	}

	/**
	 * Returns the live matrix, so changes made by a caller alter this controller.
	 */
	public Matrix getMatrix() {
		return matrix;
	}

	public Matrix getInverseMatrix() {
		return inverseMatrix;
	}

	public RectF getMappedRect() {
		return mappedRect;
	}

	public RectF getViewRect() {
		return viewRect;
	}

	public void reset() {
		updateMatrix();
	}

}
