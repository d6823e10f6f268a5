/*
 * Moves a Marker's start point as an undoable step. The constructor records the start the marker
 * had at that moment. markApplied and redo set the new point, and undo puts back the recorded one.
 * setNewEnd replaces the target point used by later applies.
 */
package nl.nornemex.draw.measurement;

import android.graphics.PointF;

import nl.nornemex.draw.figures.Marker;
import nl.nornemex.draw.tools.UndoableTool;
import nl.nornemex.geo.GeometryUtils;

public class MeasurementEndCommand extends UndoableTool
{

	private PointF oldEnd;
	private PointF newEnd;
	private Marker measurement;

	public MeasurementEndCommand( Marker shape, PointF point )
	{
		measurement = shape;
		newEnd = GeometryUtils.copy( point );
		oldEnd = measurement.getStart( );
	}

	@Override
	public void markApplied( )
	{
		measurement.setStart( newEnd );

		super.markApplied( );
	}

	@Override
	public void undo( )
	{
		measurement.setStart( oldEnd );

		super.undo( );
	}

	@Override
	public void redo( )
	{
		measurement.setStart( newEnd );

		super.redo( );
	}

	public void setNewEnd( PointF point )
	{
		newEnd = GeometryUtils.copy( point );
	}
}
