package nl.nornemex.map.layer;

import android.content.Context;
import android.view.View;

import nl.nornemex.map.layout.BaseMapLayer;
import nl.nornemex.map.layout.TileLayoutParams;

/**
 * Holds the tile views of one grid level. Each tile is laid out unscaled at its grid position and
 * then scaled about the layer's origin, so tile (x,y) shows at (x*scale, y*scale) at scale times its
 * size, and neighbouring tiles meet without seams.
 */
public class LayerView extends BaseMapLayer {

    private double scale = 1;

    public LayerView(Context context) {
        super(context);
    }

    public void setScale(double scale) {
        this.scale = scale;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            applyScale(getChildAt(i));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            applyScale(getChildAt(i));
        }
    }

    /**
     * The pivot is the layer's origin, given in the child's own coordinates.
     */
    private void applyScale(View child) {
        TileLayoutParams lp = (TileLayoutParams) child.getLayoutParams();
        child.setPivotX(-lp.x);
        child.setPivotY(-lp.y);
        child.setScaleX((float) scale);
        child.setScaleY((float) scale);
    }

}
