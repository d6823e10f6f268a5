package nl.nornemex.sketch;

import android.graphics.Paint;

/**
 * Lets StyleApplier set style, colour and dash values without holding a concrete Paint.
 */
public interface PaintTarget {
	void setDashLength(float length);

	void setColor(int parseColor);

	void setStyle(Paint.Style stroke);

	void setDashGap(Float float1);

	void setDashOffset(Float float1);

}
