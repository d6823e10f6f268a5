/*
 * Hands out paste displacements one at a time: the n-th call to findOffset leaves the n-th usable
 * lattice point in offsetX and offsetY. The scan steps by the editor's hit tolerance and stays
 * within its width and height. PasteCommand keeps calling it until a candidate passes its checks.
 * When no candidate is left, found turns false, and nothing here sets it back.
 */
package nl.nornemex.freedrawing.commands;

import nl.nornemex.freedrawing.api.Constants;
import nl.nornemex.freedrawing.editor.DrawingEditor;

class OffsetFinder {
    public float offsetX;

    public float offsetY;

    public boolean found;

    final PasteCommand owner;

    private boolean mirrored;

    private int attempts;

    private float iWidth;

    private float iHeight;

    private float offset;

    public OffsetFinder(PasteCommand owner, DrawingEditor editor) {
        this.owner = owner;
        this.found = true;
        this.mirrored = false;
        this.attempts = 0;
        this.iWidth = this.iHeight = 0;

        offset = editor.getHitTolerance();
        this.mirrored = editor.isSnapping();
        iWidth = editor.getWidth();
        iHeight = editor.getHeight();
    }

    public void findOffset() {
        boolean foundIt = false;
        int count = 0;
        float tmpY = offset;
        float factorX = 1, factorY = 1;

        // With snapping, each x step moves offsetX by half a step and lowers offsetY by step times
        // SQRT3_OVER_2, and rows are step times 2·SQRT3_OVER_2 apart, which gives a triangular
        // lattice.
        if (mirrored) {
            factorX = 0.5f;
            factorY = 1 * Constants.SQRT3_OVER_2;
            tmpY = offset * 2f * Constants.SQRT3_OVER_2;
        }

        attempts++;

        // Each call rescans from the origin, first as is and then with the sign flipped. For
        // example, without snapping and a step of 10, call 1 gives (10, -10) and call 2 gives (20,
        // -20), because x = 0 never passes the check.
        for (float mir = 1; mir >= -1; mir = mir - 2) {
            for (float y = 0; y <= iHeight; y = y + tmpY) {
                for (float x = 0; x <= iWidth; x = x + offset) {
                    offsetX = x * factorX * mir;
                    offsetY = (-(x * factorY) + y) * mir;

                    // the n-th usable non-zero offset inside the drawing, n being the attempt
                    if (offsetX >= -iWidth & offsetX <= iWidth
                            & offsetY >= -iHeight & offsetY <= iHeight
                            & offsetX != 0 & offsetY != 0) {
                        count++;
                        foundIt = (count == attempts);
                        if (foundIt) {
                            break;
                        }
                    }
                }
                if (foundIt) {
                    break;
                }
            }
            if (foundIt) {
                break;
            }
        }

        if (!foundIt) {
            found = false;
        }
    }
}
