package nl.nornemex.map;

import android.view.MotionEvent;

import nl.nornemex.map.event.MapEventListener;

/**
 * A map event listener that also receives raw touch events.
 */
public interface MotionListener extends MapEventListener {

    /**
     * Called when a view has received a touch motion event.
     * @param ev The event.
     */
    public boolean handleTouch(MotionEvent ev);

}
