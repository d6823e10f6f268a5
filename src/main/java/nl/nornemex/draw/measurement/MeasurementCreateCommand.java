/*
 * Adds a new Marker built at the given point as an undoable step. markApplied and redo add it to
 * the drawing and undo removes it. Redo first resets its start to the origin held by setOrigin.
 */
package nl.nornemex.draw.measurement;

import android.graphics.PointF;

import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Marker;
import nl.nornemex.draw.tools.UndoableTool;
import nl.nornemex.geo.GeometryUtils;

public class MeasurementCreateCommand extends UndoableTool
{

	private Marker measurement;
	private PointF origin;
	private Drawing drawing;

	public MeasurementCreateCommand( Drawing drawing, PointF point )
	{
		this.drawing = drawing;
		setOrigin( point );
		measurement = new Marker( this.drawing, point );
	}

	@Override
	public void markApplied( )
	{
		drawing.addFigure( measurement );

		super.markApplied( );
	}

	@Override
	public void undo( )
	{
		drawing.removeFigure( measurement );

		super.undo( );
	}

	@Override
	public void redo( )
	{
		measurement.setStart( origin );
		drawing.addFigure( measurement );

		super.redo( );
	}

	public void setOrigin( PointF origin )
	{
		this.origin = GeometryUtils.copy( origin );
	}
}
