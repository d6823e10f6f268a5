/*
 * Holds the two endpoints of an SVG node. Each endpoint can be set from a string, whose second and
 * third space-separated tokens become its float coordinates. The float setters change only the
 * coordinates and leave the stored strings as they were.
 */
package nl.nornemex.sketch;

public class SvgPointPair extends SvgNode {

    float x1;
    float y1;
    float x2;
    float y2;
    private String point1;
    private String point2;

    public SvgPointPair(ElementStyle style) 
    {
        super(style);
    }

    public void setPoint1(String point1) { 
        this.point1 = point1; 
        // Token 0 is skipped, so "p 3 4" gives x1=3 and y1=4. With fewer than three tokens, x1 and
        // y1 keep their old values. A double space yields an empty token, which Float.valueOf
        // rejects with a NumberFormatException.
        String[] params = point1.split(" ");
        if (params.length > 2)
        {
            x1 = Float.valueOf(params[1].trim());
            y1 = Float.valueOf(params[2].trim());
        }
    }

    public String getPoint1() { return point1; }

    public void setPoint2(String point2) { 
        this.point2 = point2;
        // Parses the same way as setPoint1 but fills x2 and y2.
        String[] params = point2.split(" ");
        if (params.length > 2)
        {
            x2 = Float.valueOf(params[1].trim());
            y2 = Float.valueOf(params[2].trim());
        }
    }

    public String getPoint2() { return point2; }

    public float getX1() {
        return x1;
    }

    public void setX1(float x1) {
        this.x1 = x1;    
    }

    public float getY1() {
        return y1;
    }

    public void setY1(float y1) {
        this.y1 = y1;    
    }

    public float getX2() {
        return x2;
    }

    public void setX2(float x2) {
        this.x2 = x2;    
    }

    public float getY2() {
        return y2;
    }

    public void setY2(float y2) {
        this.y2 = y2;    
    }    
}
