package nl.nornemex.map.area;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ClickableArea {

    /**
     * The bounding box for this object, or null.
     */
    private Rect bounds = null;

    /**
     * Application-specific data for this object that is not set or
     * read by this object.
     */
    private Object tag = null;

    /**
     * The object to call when the area is tapped.
     */
    private View.OnClickListener clickListener = null;

    /**
     * Returns true if the tappable area contains the point.
     */
    public boolean contains(Point p) {
        // All four edges count as inside. With no bounds, nothing is hit.
        return bounds != null && p.x >= bounds.left && p.x <= bounds.right && p.y >= bounds.top && p.y <= bounds.bottom;
    }

    /**
     * The area was tapped, perform click.
     */
    public void click() {
        if (clickListener != null) {
            // The listener receives null instead of a view, so it must not use its argument.
            clickListener.onClick(null);
        }
    }

}
