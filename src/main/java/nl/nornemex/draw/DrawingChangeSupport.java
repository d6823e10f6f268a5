/*
 * Relays change events: DrawingModel subscribes it to the drawing and tool, and it re-fires their
 * events to its own listeners, plus a "Drawing" event the model raises itself.
 */
package nl.nornemex.draw;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import nl.nornemex.draw.figures.base.ObservableModel;

class DrawingChangeSupport extends ObservableModel implements PropertyChangeListener
{
	final DrawingModel owner;

	DrawingChangeSupport(DrawingModel owner)
	{
		this.owner = owner;
	}

	public void fireDrawingChange(Object oldValue, Object newValue)
	{
		changeSupport.firePropertyChange("Drawing", oldValue, newValue);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Name and values pass through unchanged, so a listener cannot tell from the event whether
		// the drawing or the tool changed.
		changeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}
}
