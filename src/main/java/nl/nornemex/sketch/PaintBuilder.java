/*
 * Implements PaintTarget by forwarding every setter to the one SvgPaint it owns, which getPaint
 * returns; SvgRenderer uses a fresh builder per paint so paints stay separate.
 */
package nl.nornemex.sketch;

import android.graphics.Paint;

public class PaintBuilder implements PaintTarget {

	SvgPaint paint = new SvgPaint();

	public SvgPaint getPaint() {
		return this.paint;
	}

	@Override
	public void setStyle(Paint.Style style) {
		this.paint.setStyle(style);
	}

	@Override
	public void setColor(int color) {
		this.paint.setColor(color);
	}

	@Override
	public void setLineWidth(float width) {
		this.paint.setLineWidth(width);
	}

	/**
	 * The Float is unboxed for SvgPaint, so a null length throws NullPointerException.
	 */
	@Override
	public void setDashLength(Float length) {
		this.paint.setDashLength(length);
	}

	@Override
	public void setDashGap(Float gap) {
		this.paint.setDashGap(gap);
	}
}
