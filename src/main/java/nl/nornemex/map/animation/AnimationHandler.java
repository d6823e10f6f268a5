package nl.nornemex.map.animation;

import android.os.Handler;
import android.os.Message;

class AnimationHandler extends Handler {
    final Animation2 owner;

    AnimationHandler(Animation2 owner) {
        super();
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        long now;

        switch (msg.what) {
            case 1:
                try {
                    now = System.currentTimeMillis();

                    // interpolation ratio, clamped to 0..1
                    double ttCoeff = Math.max(0, Math.min(1, (now - owner.startTime) / (double) this.owner.duration));
                    double range = this.owner.toValue - this.owner.fromValue;
                    double ttCoeff1 = ttCoeff;
                    // Easing uses the clamped ratio. For t = 0.5, easing 2 gives 1 -
                    // 0.25 = 0.75 (ease out) and easing -2 gives 0.25 (ease in).
                    if (this.owner.easing != 0) {
                        if (this.owner.easing > 0) {
                            ttCoeff1 = 1.0 - Math.pow(1 - ttCoeff, this.owner.easing);
                        } else {
                            ttCoeff1 = Math.pow(ttCoeff, -this.owner.easing);
                        }
                    }
                    // Clamping before easing makes a frame late past the duration land exactly on
                    // 1.
                    ttCoeff = Math.max(0, Math.min(1, ttCoeff1));

                    double newValue = this.owner.fromValue + range * ttCoeff;

                    if (this.owner.listener != null) this.owner.listener.onUpdate(ttCoeff, newValue);

                    // Only an exact 1 stops the loop. Otherwise the next frame is queued at once,
                    // with no delay.
                    if (ttCoeff == 1.0) {
                        if (this.hasMessages(1)) this.removeMessages(1);
                        if (this.owner.listener != null) this.owner.listener.onEnd();
                    } else {
                        this.sendEmptyMessage(1);
                    }
                } catch (Exception exc) {
                    // the animation step is dropped silently
                }

                break;
        }
    }
}
