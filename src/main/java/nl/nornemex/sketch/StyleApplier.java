/*
 * Translates an ElementStyle into paint settings on a PaintTarget, either as a solid fill or as a
 * stroke with optional dashes and width.
 */
package nl.nornemex.sketch;

import android.graphics.Paint;

import nl.nornemex.gomapforms.common.AppUtils;

public class StyleApplier {

	PaintTarget target;

	public StyleApplier(PaintTarget target) {
		this.target = target;
	}

	public void applyFill(ElementStyle style) {
		target.setStyle(Paint.Style.FILL);
		Integer parseColor = ColorParser.parseColor(style.getFill());
		target.setColor(parseColor);
	}

	public void applyStroke(ElementStyle style) {
		// A dash array of "4,2" sets dash length 4 and gap 2; null or "none" leaves both unset.
		if (style.getDashArray() != null && !style.getDashArray().equals("none")) {
			float[] dash = SvgPaint.parseDashes(style.getDashArray());
			target.setDashLength(Float.valueOf(dash[0]));
			target.setDashGap(dash[1]);

		}

		target.setStyle(Paint.Style.STROKE);
		Integer parseColor = ColorParser.parseColor(style.getStroke());
		target.setColor(parseColor);

		// A non-numeric width leaves the target's line width untouched.
		if (AppUtils.isNumeric(style.getStrokeWidth())) {
			target.setLineWidth(Float.valueOf(style.getStrokeWidth()));
		}

	}
}
