/*
 * Holds a rectangle's position and size as unparsed strings. SvgRenderer.visitRect reads all four
 * with Float.valueOf, divides them by the display scale and negates y plus height to get the top
 * edge.
 */
package nl.nornemex.sketch;

/**
 * This class models an SVG rect element.
 */
public class RectElement extends SvgNode {


    private String x;
    private String y;
    private String width;
    private String height;

    public RectElement(ElementStyle style) {
        super(style);
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
