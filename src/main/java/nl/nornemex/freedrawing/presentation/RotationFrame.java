/*
 * Item that, when drawn, saves the canvas and rotates it about a pivot given in paper units, so
 * later items in the list draw rotated until a RestoreCanvas item.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.Canvas;

public class RotationFrame extends CanvasItem {

	final FreeDrawingView view7;
	private float angle;
	private float pivotX;
	private float pivotY;

	public RotationFrame(FreeDrawingView view, float angle, float pivotX, float pivotY) {
		super(view);
		this.view7 = view;
		this.angle = angle;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	@Override
	public void draw(Canvas canvas) {
		float[] point = new float[]{pivotX, pivotY};
		view7.transform.getMatrix().mapPoints(point);

		canvas.save();
		canvas.rotate(angle, point[0], point[1]);
	}

	/**
	 * Wraps once into the 0 to 360 range, so 350 plus 20 gives 10.
	 */
	public void rotateBy(float angle) {
		this.angle += angle;

		if (this.angle < 0) this.angle += 360f;
		if (this.angle > 360f) this.angle -= 360f;
	}

}
