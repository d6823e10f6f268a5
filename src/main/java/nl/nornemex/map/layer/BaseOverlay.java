package nl.nornemex.map.layer;

import android.content.Context;

import nl.nornemex.map.layout.BaseMapLayer;

/**
 * A layer of views pinned to map positions: a child's TileLayoutParams position is in unscaled
 * pixels and follows the map's scale, while the child keeps its own size.
 */
public class BaseOverlay extends BaseMapLayer {

    private double scale = 1;

    public BaseOverlay(Context context) {
        super(context);
    }

    public void setScale(double scale) {
        this.scale = scale;
        requestLayout();
    }

    @Override
    protected int position(int value) {
        return (int) (value * scale);
    }

}
