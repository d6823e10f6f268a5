package nl.nornemex.sketch;

import android.graphics.Paint;

public class SvgPaint extends Paint {

	/**
	 * These dash values are only stored; nothing here turns them into a path effect.
	 */
	private float dashLength;
	private float dashGap;
	private float dashOffset;

	/**
	 * The default constructor turns on anti-aliasing.
	 */
	public SvgPaint() {
		super(Paint.ANTI_ALIAS_FLAG);
	}

	public SvgPaint(int flags) {
		super(flags);
	}

	/**
	 * Copies the Paint state and the three dash fields.
	 */
	public SvgPaint(SvgPaint paint) {
		super(paint);

		dashLength = paint.dashLength;
		dashGap = paint.dashGap;
		dashOffset = paint.dashOffset;
	}

	public void setDashLength(float length) {
		this.dashLength = length;
	}

	public float getDashLength() {
		return this.dashLength;
	}

	public void setDashGap(float gap) {
		this.dashGap = gap;
	}

	public float getDashGap() {
		return this.dashGap;
	}

	public void setDashOffset(float offset) {
		this.dashOffset = offset;
	}

	public float getDashOffset() {
		return this.dashOffset;
	}
}
