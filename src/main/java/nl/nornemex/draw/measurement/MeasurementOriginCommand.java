/*
 * Sets a Marker's end point as an undoable step. undo restores the end read at construction, while
 * markApplied and redo set the point given to the constructor, or the one from setNewOrigin if
 * that was called since.
 */
package nl.nornemex.draw.measurement;

import android.graphics.PointF;

import nl.nornemex.draw.figures.Marker;
import nl.nornemex.draw.tools.UndoableTool;
import nl.nornemex.geo.GeometryUtils;

public class MeasurementOriginCommand extends UndoableTool
{

	private PointF oldOrigin;
	private PointF newOrigin;
	private Marker measurement;

	public MeasurementOriginCommand( Marker shape, PointF point )
	{
		measurement = shape;
		newOrigin = GeometryUtils.copy( point );
		oldOrigin = measurement.getEnd( );
	}

	@Override
	public void markApplied( )
	{
		measurement.setEnd( newOrigin );

		super.markApplied( );
	}

	@Override
	public void undo( )
	{
		measurement.setEnd( oldOrigin );

		super.undo( );
	}

	@Override
	public void redo( )
	{
		measurement.setEnd( newOrigin );

		super.redo( );
	}

	public void setNewOrigin( PointF point )
	{
		newOrigin = GeometryUtils.copy( point );
	}
}
