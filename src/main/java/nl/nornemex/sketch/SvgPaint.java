package nl.nornemex.sketch;

import android.graphics.Paint;

public class SvgPaint extends Paint {

	/**
	 * These dash values are only stored; nothing here turns them into a path effect.
	 */
	private float lineWidth;
	private float dashLength;
	private float dashGap;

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
	 * Copies the Paint state, the line width and the dash fields.
	 */
	public SvgPaint(SvgPaint paint) {
		super(paint);

		lineWidth = paint.lineWidth;
		dashLength = paint.dashLength;
		dashGap = paint.dashGap;
	}

	public void setLineWidth(float width) {
		this.lineWidth = width;
	}

	public float getLineWidth() {
		return this.lineWidth;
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

	/**
	 * Reads a dash array such as "4,2" or "4 2" as {dash length, gap}. Only the first two values
	 * are read; a single value is used for both. A non-numeric value throws NumberFormatException.
	 */
	public static float[] parseDashes(String dashArray) {
		String[] values = dashArray.trim().split("[,\\s]+");
		return new float[]{Float.parseFloat(values[0]), Float.parseFloat(values[values.length > 1 ? 1 : 0])};
	}
}
