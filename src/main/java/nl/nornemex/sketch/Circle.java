/*
 * Stores a circle's centre and radius as raw strings; SvgRenderer.visitCircle parses each with
 * Float.valueOf, so all three must be numeric text before rendering.
 */
package nl.nornemex.sketch;

/**
 * This class models an SVG circle element.
 */
public class Circle extends SvgNode {


    private String cx;
    private String cy;
    private String r;

    public Circle(ElementStyle style) {
        super(style);
    }

    public String getCx() {
        return cx;
    }

    public void setCx(String cx) {
        this.cx = cx;
    }

    public String getCy() {
        return cy;
    }

    public void setCy(String cy) {
        this.cy = cy;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

}
