/*
 * Holds a shape's type together with either SVG path data or line end points as raw strings.
 * SvgRenderer.visitShape reads pathData when the type is path and x1, y1, x2, y2 when it is line.
 */
package nl.nornemex.sketch;

import java.util.ArrayList;

/**
 * This class models an SVG shape element.
 */
public class ShapeElement extends SvgNode {

    /**
     * Public, and compared directly by SvgRenderer.visitShape.
     */
    public ShapeType type;
    /**
     * Created empty; nothing in this class adds to it.
     */
    ArrayList points;
    private String pathData;
    private String x1;
    private String y1;
    private String x2;
    private String y2;

    public ShapeElement(ElementStyle style, ShapeType type) {
        super(style);
        this.type = type;
        this.points = new ArrayList();
    }

    public ShapeType getType() {
        return type;
    }

    public void setPathData(String pathData) {
        this.pathData = pathData;
    }

    public String getPathData() {
        return pathData;
    }

    public void setX1(String x1) {
        this.x1 = x1;
    }

    public String getX1() {
        return this.x1;
    }

    public void setY1(String y1) {
        this.y1 = y1;
    }

    public String getY1() {
        return this.y1;
    }

    public void setX2(String x2) {
        this.x2 = x2;
    }

    public String getX2() {
        return this.x2;
    }

    public void setY2(String y2) {
        this.y2 = y2;
    }

    public String getY2() {
        return this.y2;
    }

}
