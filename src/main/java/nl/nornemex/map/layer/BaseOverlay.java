package nl.nornemex.map.layer;

import android.content.Context;
import android.view.View;

import nl.nornemex.map.layout.BaseMapLayer;
import nl.nornemex.map.layout.TileLayoutParams;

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
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                TileLayoutParams lp = (TileLayoutParams) child.getLayoutParams();
                int x = (int) (lp.x * scale);
                int y = (int) (lp.y * scale);
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }
    }

}
