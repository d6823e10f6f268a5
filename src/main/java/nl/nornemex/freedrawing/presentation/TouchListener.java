/*
 * Touch callback that also receives the active Tool to route events to.
 */
package nl.nornemex.freedrawing.presentation;

import android.view.MotionEvent;
import android.view.View;
import nl.nornemex.freedrawing.presentation.tool.Tool;

public interface TouchListener {
	boolean onTouch(View view, MotionEvent motionEvent, Tool tool);

}
