/*
 * Base for shapes placed at one point; the setter keeps the given Point2 reference, not a copy.
 */
package nl.nornemex.freedrawing.model;

public abstract class Anchor extends Shape {

    private Point2 position;

    public void setPosition(Point2 position) {
        this.position = position;
    }

    public Point2 getPosition() {
        return position;
    }
}
