/*
 * Receives rounded rotary angles, their change since the last report, and whether the touch ended.
 */
package nl.nornemex.freedrawing.presentation;

public interface RotationListener {

    void onRotate(float angle, float change, boolean done);
}
