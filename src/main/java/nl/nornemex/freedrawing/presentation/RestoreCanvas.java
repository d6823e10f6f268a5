/*
 * Item whose drawing undoes the canvas save made by the matching earlier RotationFrame.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.Canvas;

class RestoreCanvas extends CanvasItem {
	final FreeDrawingView view6;

	RestoreCanvas(FreeDrawingView view) {
		super(view);
		this.view6 = view;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.restore();
	}

}
