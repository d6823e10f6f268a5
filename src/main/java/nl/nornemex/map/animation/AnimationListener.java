/*
 * Receives Animation2 callbacks: start, each frame's eased progress and value, end.
 */
package nl.nornemex.map.animation;

public interface AnimationListener {
    void onStart();
    void onUpdate(double progress, double value);
    void onEnd();
}
