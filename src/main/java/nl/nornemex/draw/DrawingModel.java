/*
 * Holds the current drawing and active tool and funnels both their change events through one
 * DrawingChangeSupport, which the constructor creates before any setter can run. Setting either
 * one moves the support's subscription from the old object to the new one and fires a "Drawing"
 * event to outside listeners.
 */
package nl.nornemex.draw;

import java.beans.PropertyChangeListener;

import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.tools.AbstractTool;

public class DrawingModel
{
	private AbstractTool tool;
	private DrawingChangeSupport changeSupport;
	private Drawing drawing;

	public DrawingModel()
	{
		createChangeSupport();
	}

	public final Drawing getDrawing()
	{
		return drawing;
	}

	public final void setDrawing(Drawing newValue)
	{
		// Unsubscribing first stops a replaced drawing from still forwarding events.
		if (drawing != null)
			drawing.removeChangeListener(changeSupport);

		drawing = newValue;
		// A null drawing is not accepted here; setTool, by contrast, allows null.
		drawing.addChangeListener(changeSupport);
		notifyChange();
	}

	public final AbstractTool getTool()
	{
		return tool;
	}

	public final void setTool(AbstractTool newValue)
	{
		if (tool != null)
			tool.removeChangeListener(changeSupport);

		tool = newValue;
		if (tool != null)
			tool.addChangeListener(changeSupport);

		notifyChange();
	}

	public DrawingChangeSupport createChangeSupport()
	{
		// A new support object does not inherit listeners added to an earlier one.
		changeSupport = new DrawingChangeSupport(this);
		return changeSupport;
	}

	public void notifyChange()
	{
		changeSupport.fireDrawingChange(null, drawing);
	}

	public void addChangeListener(PropertyChangeListener listener)
	{
		changeSupport.addChangeListener(listener);
	}
}
