/*
 * Routes touch events either to the active Tool or to pan and pinch-zoom gestures reported to a
 * GestureListener. While no gesture is active, events go to the tool, and a false return on down
 * or move, or a second pointer going down, switches to gesture mode. In gesture mode, moves with
 * one or two pointers pan from a stored anchor, two pointers also feed a PinchTracker, and up or
 * cancel hands control back to the tool.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import nl.nornemex.freedrawing.presentation.tool.Tool;

public class TouchHandler implements nl.nornemex.freedrawing.presentation.TouchListener {

    private GestureListener listener;

    private PinchTracker pinch;
    private PointF anchor;
    private boolean gestureActive;

    public TouchHandler(GestureListener pan) {
        this.listener = pan;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event, Tool tool) {
      if (!gestureActive) {
        switch (event.getActionMasked()) {

          case MotionEvent.ACTION_MOVE:
            // A tool that declines the event hands this and later events to gesture handling.
            if (!tool.onTouch(v, event)) gestureActive = true;
            break;

          case MotionEvent.ACTION_DOWN:
            if (!tool.onTouch(v, event)) gestureActive = true;
            break;

          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            tool.onTouch(v, event);
            break;

          case MotionEvent.ACTION_POINTER_DOWN:
            gestureActive = true;
            // The tool is told the touch is cancelled by rewriting the action on the shared event;
            // the original action is then restored for any later reader.
            event.setAction(MotionEvent.ACTION_CANCEL);
            tool.onTouch(v, event);
            event.setAction(MotionEvent.ACTION_POINTER_DOWN);
            break;

        }
      } else {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 | event.getPointerCount() == 2) {
                    // The first move only sets the anchor, so no pan happens until a later move.
                    if (anchor == null) {
                        anchor = new PointF(event.getX(), event.getY());
                    } else {
                        float dx = event.getX() - anchor.x;
                        float dy = event.getY() - anchor.y;

                        double distance = Math.sqrt((dx * dx) + (dy * dy));

                        // Pans only beyond 10 pixels: from an anchor at (100,100), a move to
                        // (106,108) is exactly 10 and ignored, while (107,108) pans by 7 and 8.
                        // The anchor advances only when the listener accepts.
                        if (distance > 10) {
                            if (listener.pan(dx, dy)) {
                                anchor.x = event.getX();
                                anchor.y = event.getY();
                            }
                        }

                    }
                }

                if (event.getPointerCount() == 2) {
                    if (pinch == null) {
                        pinch = new PinchTracker(this, event);
                    }
                    // Zoom is offered only once the span has changed enough, and the baseline
                    // moves only when the listener accepts.
                    if (pinch.update(event)) {
                        if (listener.zoom(pinch.scaleFactor(), pinch.centerX(), pinch.centerY())) {
                            pinch.commit();
                        }
                    }

                }

                // Three or more pointers drop the anchor and the pinch so both restart cleanly.
                if (event.getPointerCount() != 1 && event.getPointerCount() != 2) {
                    anchor = null;
                    pinch = null;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Dropped so the next two-pointer move builds a tracker from the pointers still
                // down.
                pinch = null;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                anchor = null;
                pinch = null;
                // Ends gesture mode so the next down goes to the tool again.
                gestureActive = false;
                break;

        }
      }
        return true;
    }

}
