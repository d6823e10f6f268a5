/*
 * Paint settings that StyleApplier writes; PaintBuilder stores them on an SvgPaint.
 */
package nl.nornemex.sketch;

import android.graphics.Paint;

public interface PaintTarget {
	void setLineWidth(float width);

	void setColor(int parseColor);

	void setStyle(Paint.Style stroke);

	void setDashLength(Float length);

	void setDashGap(Float gap);

}
