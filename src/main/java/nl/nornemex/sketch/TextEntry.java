/*
 * Pairs a text element with the fill paint SvgRenderer.visitText built for it.
 */
package nl.nornemex.sketch;

public class TextEntry {

    public TextElement text;
    public SvgPaint paint;

    public TextEntry(TextElement text, SvgPaint paint) {
        this.text = text;
        this.paint = paint;
    }

}
