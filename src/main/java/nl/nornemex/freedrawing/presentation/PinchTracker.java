/*
 * Follows two pointers by id across move events and measures how far their distance has changed
 * from a baseline. The constructor takes the pointers at indices 0 and 1 and records their
 * positions as the baseline; update reads the current positions, and commit turns them into the
 * new baseline once a zoom is accepted.
 */
package nl.nornemex.freedrawing.presentation;

import android.view.MotionEvent;

class PinchTracker {
    private int pointerId1;
    private int pointerId2;
    private float[] startPoints;
    private float startSpan;
    private float[] currentPoints;
    private float newSpan;
    final TouchHandler owner;

    public PinchTracker(TouchHandler touchHandler, MotionEvent event) {
        this.owner = touchHandler;

        startPoints = new float[4];
        currentPoints = new float[4];

        // Ids are kept rather than indices because indices can shift between events.
        pointerId1 = event.getPointerId(0);
        pointerId2 = event.getPointerId(1);

        readPoints(event, startPoints);
        startSpan = computeSpan(startPoints);
    }

    public void commit() {
        for (int i = 0; i < 4; ++i) {
            startPoints[i] = currentPoints[i];
        }
        startSpan = newSpan;
    }

    /**
     * Center of the baseline pair, not of the current positions.
     */
    public float centerX() {
        return (startPoints[0] + startPoints[2]) / 2;
    }

    public float centerY() {
        return (startPoints[1] + startPoints[3]) / 2;
    }

    public float scaleFactor() {
        // Relative to the last committed span; a baseline of 200 and a current span of 260 give
        // 1.3.
        return newSpan / startSpan;
    }

    public boolean update(MotionEvent event) {
        readPoints(event, currentPoints);
        newSpan = computeSpan(currentPoints);
        // Reports a change only beyond 30 pixels, so the 260 example counts but 220 would not.
        return Math.abs(newSpan - startSpan) > 30;
    }

    private float computeSpan(float[] points) {
        float spanX = points[2] - points[0];
        float spanY = points[3] - points[1];
        return (float) Math.sqrt((spanX * spanX) + (spanY * spanY));
    }

    private void readPoints(MotionEvent event, float[] points) {
        int ptr1 = event.findPointerIndex(pointerId1);
        points[0] = event.getX(ptr1);
        points[1] = event.getY(ptr1);

        int ptr2 = event.findPointerIndex(pointerId2);
        points[2] = event.getX(ptr2);
        points[3] = event.getY(ptr2);
    }

}
