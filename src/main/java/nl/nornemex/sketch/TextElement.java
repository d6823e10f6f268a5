/*
 * Holds a text element's attributes as raw strings plus visible and generated flags.
 * SvgRenderer.visitText parses fontSize with Float.valueOf for the text size, and TextLayout.bind
 * copies the text, visibility, the rotate angle from transform and the raw x and y.
 */
package nl.nornemex.sketch;

/**
 * This class models an SVG text element.
 */
public class TextElement extends SvgNode {

    /**
     * Must be set before TextLayout.bind, which calls replace on it and so throws
     * NullPointerException on null.
     */
    private String text;
    private String x;
    private String y;
    /**
     * Raw SVG transform string; TextLayout.bind takes the first argument of a rotate( in it as the
     * rotation.
     */
    private String transform;
    /**
     * Anchor, space, direction and generated have setters only; nothing in these classes reads
     * them back.
     */
    private String anchor;
    private String fontFamily;
    private String fontSize;
    private String fontWeight;
    private String id;
    private String label;
    private String space;
    private String direction;
    private boolean generated;
    /**
     * False until setVisible is called; TextLayout.bind copies it to the layout.
     */
    private boolean visible;

    public TextElement(ElementStyle style) {
        super(style);
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public void setFontFamily(String font) {
        this.fontFamily = font;
    }

    public String getFontWeight() {
        return this.fontWeight;
    }

    public void setFontWeight(String fontWeight) {
        this.fontWeight = fontWeight;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getX() {
        return this.x;
    }

    public String getY() {
        return this.y;
    }

    /**
     * The text content; for a dimension text it is the value and may use a decimal comma, which
     * TextLayout.bind swaps for a dot.
     */
    public String getText() {
        return this.text;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * Marks a text made up by the importer rather than read from the document.
     */
    public void setGenerated(boolean generated) {
        this.generated = generated;
    }

    public String getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getTransform() {
        return this.transform;
    }

    public void setTransform(String transform) {
        this.transform = transform;
    }

    /**
     * Takes an attribute name and does nothing with it, so that attribute is dropped.
     */
    public void skipAttribute(String name) {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return this.visible;
    }
}
