/*
 * Holds the state of a circular rotation handle and derives its knob from that state. Each setter
 * stores its value and then calls updateHandle, so the knob point and knob radius follow changes
 * to position, radius, rotation or the active flag. They are only recomputed while the handle is
 * active and has a position. The renderer reads these getters to draw the crosshair and, when the
 * handle is active, the knob.
 */
package nl.nornemex.draw.tools.overlay;

import android.graphics.Matrix;
import android.graphics.PointF;

import nl.nornemex.draw.tools.AbstractTool;

public class RotationHandle extends DrawItem
{
    private PointF position;
    private float radius;

    private float rotation = 0;

    private boolean active = false;

    private PointF handlePoint;
    private float knobRadius;

    public RotationHandle(AbstractTool owner) {
        super(owner);
    }

    public void setPosition(PointF position) {
        this.position = position;
        updateHandle();
    }

    public PointF getPosition() {
        return position;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        updateHandle();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        updateHandle();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        updateHandle();
    }

    public PointF getHandlePoint() {
        return handlePoint;
    }

    public float getKnobRadius() {
        return knobRadius;
    }

    private void updateHandle() {
        if (!active || position == null) {
            return;
        }

        // The knob sits two radii from the center, turned by rotation degrees; with radius 20 and
        // rotation 90, (0, 40) maps to (-40, 0), so the knob lies 40 units left of the position,
        // with a knob radius of 5.
        knobRadius = radius / 4;

        // Rotate the knob offset by the handle's rotation
        Matrix m = new Matrix();
        m.postRotate(rotation);
        float[] knobPosition = {0, radius*2};
        m.mapPoints(knobPosition);

        // The same PointF is reused and updated in place; while the handle is inactive it keeps
        // its last value, so readers check isActive before using it.
        if (handlePoint == null) {
            handlePoint = new PointF();
        }
        handlePoint.x = knobPosition[0]+position.x;
        handlePoint.y = knobPosition[1]+position.y;
    }

    @Override
    public void accept(DrawItemVisitor renderer) {
        renderer.visit(this);
    }
}
