/*
 * Holds the settings of a timed value animation: duration in milliseconds (default 500), start and
 * end values, and easing. start records the time and posts message 1 to an AnimationHandler, which
 * computes each frame from these fields and reports onUpdate and then onEnd. onStart is called
 * right after that first message is posted.
 */
package nl.nornemex.map.animation;

import android.os.Handler;

public class Animation2 {

    long startTime;

    long duration = 500;
    double fromValue = 0;
    double toValue = 0;
    int easing = 0; // 0 = linear interpolation, -n = nth power ease in, n = nth power ease out

    AnimationListener listener = null;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * object.
     */
    private Handler handler = new AnimationHandler(this);

    public void setEasing(int easing) {
        this.easing = easing;
    }

    public void setRange(double fromValue, double toValue) {
        this.fromValue = fromValue;
        this.toValue = toValue;
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        handler.sendEmptyMessage(1);
        if (listener != null) listener.onStart();
    }
}
