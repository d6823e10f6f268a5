/*
 * Sets a Marker's end to a given position as an undoable step. markApplied and redo set that
 * position, and undo sets the end to null.
 */
package nl.nornemex.draw.measurement;

import android.graphics.PointF;

import nl.nornemex.draw.figures.Marker;
import nl.nornemex.draw.tools.UndoableTool;
import nl.nornemex.geo.GeometryUtils;

public class PointMoveCommand extends UndoableTool
{
	private PointF position;
	private Marker measurement;

	public PointMoveCommand( Marker shape, PointF newPosition )
	{
		measurement = shape;
		position = GeometryUtils.copy( newPosition );
	}

	@Override
	public void markApplied( )
	{
		measurement.setEnd( position );

		super.markApplied( );
	}

	@Override
	public void undo( )
	{
		measurement.setEnd( null );

		super.undo( );
	}

	@Override
	public void redo( )
	{
		measurement.setEnd( position );

		super.redo( );
	}
}
