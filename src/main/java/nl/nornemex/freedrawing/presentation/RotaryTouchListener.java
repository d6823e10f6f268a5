/*
 * Turns drags of the first pointer on a RotaryImageView into angle changes and reports them.
 */
package nl.nornemex.freedrawing.presentation;

import android.view.MotionEvent;
import android.view.View;

class RotaryTouchListener implements View.OnTouchListener {
    final RotaryImageView view;

    RotaryTouchListener(RotaryImageView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float point = event.getX(0);
        float point1 = event.getY(0);
        float angle2 = view.angleAt(point, point1);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.touchAngle = angle2;
                break;

            case MotionEvent.ACTION_MOVE:
                view.invalidate();
                // Adds the change in touch angle since the last event; crossing 0 is handled by
                // the single wrap below, so angle 100 with a touch moving from 359 to 1 gives
                // -258, then 102.
                float diffAngle = (float) (angle2 - view.touchAngle);
                view.touchAngle = angle2;
                view.angle = view.angle + diffAngle;

                if (view.angle < 0) view.angle += 360;
                if (view.angle > 360) view.angle -= 360;

                view.notifyAngle(view.angle, false);

                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger forces a report regardless of throttle or zero change.
                view.notifyAngle(view.angle, true);
                break;

        }

        // Every event is consumed.
        return true;
    }
}
