package nl.nornemex.map.layout;

import android.view.ViewGroup;

/**
 * Layout params of a map layer's child: a size (or MATCH_PARENT) and the position of its top left
 * corner in the layer, in unscaled pixels.
 */
public class TileLayoutParams extends ViewGroup.LayoutParams {

    public int x;

    public int y;

    public TileLayoutParams(int width, int height, int x, int y) {
        super(width, height);
        this.x = x;
        this.y = y;
    }

}
