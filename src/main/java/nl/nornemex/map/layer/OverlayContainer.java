/*
 * BaseOverlay subclass that only passes its Context to the superclass.
 */
package nl.nornemex.map.layer;

import android.content.Context;

public class OverlayContainer extends BaseOverlay {

    public OverlayContainer(Context context) {
        super(context);
    }

}
