/*
 * Touch layer that hands each touch to the pre-map-actions listener first, then to TouchLayer's
 * own handling, and always reports the event consumed.
 */
package nl.nornemex.draw.view;

import android.content.Context;
import android.view.MotionEvent;

import nl.nornemex.map.MotionListener;
import nl.nornemex.map.layer.TouchLayer;

public class DrawingTouchLayer extends TouchLayer
{
	public static int layerId = 1;

	public DrawingTouchLayer(Context context)
	{
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The listener must be a MotionListener and not null, or this cast or the next call
		// throws.
		MotionListener m = (MotionListener) getPreMapActionsListener();
		m.handleTouch(event);

		super.onTouchEvent(event);
		return true;
	}
}
