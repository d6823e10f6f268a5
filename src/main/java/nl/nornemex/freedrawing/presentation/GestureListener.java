/*
 * Receives pinch zoom and pan deltas; true makes TouchHandler reset its baseline.
 */
package nl.nornemex.freedrawing.presentation;

public interface GestureListener {
	boolean zoom(float scaleFactor, float centerX, float centerY);

	boolean pan(float dx, float dy);

}
