/*
 * Translates an element's SVG style strings into settings on a PaintTarget: paint style, colour,
 * dash pattern and line width.
 */
package nl.nornemex.freedrawing.renderer;

import android.graphics.Paint;

import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.sketch.ColorParser;
import nl.nornemex.sketch.ElementStyle;
import nl.nornemex.sketch.PaintTarget;
import nl.nornemex.sketch.SvgPaint;

public class StyleApplier {

    PaintTarget pen;

    public StyleApplier(PaintTarget pen) {
        this.pen = pen;
    }

    /**
     * Starts from STROKE and colour 0. When both fill and stroke are set, two non-none values give
     * FILL_AND_STROKE and a none stroke with a real fill gives FILL. The colour then comes from
     * the fill when the stroke is none, else from the stroke; for example, fill red with stroke
     * none gives FILL in red. With stroke only, the style stays STROKE. With fill only, a real
     * fill gives FILL_AND_STROKE. With neither, the colour stays 0.
     */
    protected void applyStyle(ElementStyle style) {
        pen.setStyle(Paint.Style.STROKE);
        int color = 0;
        if (style.getFill() != null & style.getStroke() != null) {
            if (!style.getStroke().equals("none") && !style.getFill().equals("none")) {
                pen.setStyle(Paint.Style.FILL_AND_STROKE);
            } else if (style.getStroke().equals("none") && !style.getFill().equals("none")) {
                pen.setStyle(Paint.Style.FILL);
            }
            color = ColorParser.parseColor(style.getStroke().equals("none") ? style.getFill() : style.getStroke());
        } else if (style.getFill() == null & style.getStroke() != null) {
            if (!style.getStroke().equals("none")) {
                pen.setStyle(Paint.Style.STROKE);
            }
            color = ColorParser.parseColor(style.getStroke());
        } else if (style.getFill() != null & style.getStroke() == null) {
            if (!style.getFill().equals("none")) {
                pen.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            color = ColorParser.parseColor(style.getFill());
        } else if (style.getFill() == null & style.getStroke() == null) {
        }

        pen.setColor(color);

        if (style.getDashArray() != null && !style.getDashArray().equals("none")) {
            // The first two parsed values become the dash length and gap; any later values are not
            // used.
            float[] dashVals = SvgPaint.parseDashes(style.getDashArray());
            pen.setDashLength(dashVals[0]);
            pen.setDashGap(dashVals[1]);
        }

        // A numeric stroke width is passed on through setLineWidth. Any other width uses 1.
        if (AppUtils.isNumeric(style.getStrokeWidth())) {
            Float strokeWidth = Float.valueOf(style.getStrokeWidth());
            pen.setLineWidth(strokeWidth.floatValue());
        } else {
            pen.setLineWidth(1F);
        }
    }
}
