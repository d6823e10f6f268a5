/*
 * Image view that the user turns by dragging around its center, with the drawn image rotated by
 * the current angle. A RotaryTouchListener attached in every constructor updates angle, and
 * notifyAngle reports rounded values to a RotationListener, throttled except when forced at the
 * end of a touch.
 */
package nl.nornemex.freedrawing.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotaryImageView extends ImageView {

    private RotationListener listener;
    private long lastUpdateTime;
    /**
     * Last rounded angle reported, used to compute the change passed to the listener.
     */
    private float lastSentAngle;

    public RotaryImageView(Context context) {
        super(context);
        setupTouch();
    }

    public RotaryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTouch();
    }

    public RotaryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouch();
    }

    float angle = 0;
    float touchAngle = 0;

    public float getWidgetAngle() {
        return angle;
    }

    /**
     * Also resets the reported baseline so the set value is not later sent as a change.
     */
    public void setWidgetAngle(float angle) {
        this.angle = angle;
        lastSentAngle = angle;
        invalidate();
    }

    public void setRotaryImageViewListener(RotationListener listener) {
        this.listener = listener;
    }

    /**
     * Angle of the vector from the touch point to the center, from 0 up to 360; a touch left of
     * center gives 0, above it 90, right of it 180.
     */
    float angleAt(float x, float y) {
        float dx = getWidth() / 2f - x;
        float dy = getHeight() / 2f - y;

        // radians to degrees
        float angle = (float) Math.atan2(dy, dx) * 57.29578f;

        if (angle < 0) {
            angle += 360;
        }

        return angle;
    }

    public void setupTouch() {
        setOnTouchListener(new RotaryTouchListener(this));

    }

    void notifyAngle(float angle, boolean force) {
        if (listener != null) {
            long currentTicks = System.currentTimeMillis();
            // Unforced updates go out at most once per 200 ms and only when the whole-degree value
            // changed; a last sent 10 and an angle of 12.6 give rounded 13 and change 3.
            if (force || (currentTicks - lastUpdateTime) > 200) {
                float rounded = Math.round(angle);
                float change = rounded - lastSentAngle;
                if (force || change != 0) {
                    lastSentAngle = rounded;
                    lastUpdateTime = currentTicks;
                    listener.onRotate(rounded, change, force);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The rotation about the center is applied before the image draws, so the whole image
        // turns.
        canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }
}
