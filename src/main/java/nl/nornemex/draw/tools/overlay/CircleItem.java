/*
 * Overlay item holding a circle's center and radius; the renderer skips it while the center is
 * null and otherwise draws its outline in the highlight color.
 */
package nl.nornemex.draw.tools.overlay;

import android.graphics.PointF;

import nl.nornemex.draw.tools.AbstractTool;

public class CircleItem extends DrawItem
{

    private PointF center;

    private float radius;

    public CircleItem(AbstractTool owner) {
        super(owner);
    }

    public void setCenter(PointF center) {
        this.center = center;
    }

    public PointF getCenter() {
        return center;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void accept(DrawItemVisitor renderer)
    {
        renderer.visit(this);
    }
}
