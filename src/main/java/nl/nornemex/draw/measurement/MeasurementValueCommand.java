/*
 * Sets one offset on all Dimensions of one orientation as an undoable step. The constructor reads
 * one offset from shape and one from value. value also supplies the drawing and the orientation.
 * applyValue writes the given offset to every Dimension in that drawing with a matching
 * orientation. markApplied and redo write shape's offset and undo writes value's offset.
 */
package nl.nornemex.draw.measurement;

import nl.nornemex.draw.figures.Dimension;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.tools.UndoableTool;

public class MeasurementValueCommand extends UndoableTool
{

	private float oldValue, newValue;
	private Dimension dimension;

	public MeasurementValueCommand( Dimension shape, Dimension value )
	{
		dimension = value;

		oldValue = shape.getOffset( );
		newValue = dimension.getOffset( );
	}

	// Sets the offset on every dimension with the same orientation
	private void applyValue( float value )
	{
		for ( final Figure2 f : dimension.getDrawing( ).getFigures( ) )
		{
			if ( f instanceof Dimension )
			{
				final Dimension dimension2 = (Dimension) f;
				if ( dimension2.getOrientation( ) == dimension.getOrientation( ) )
					dimension2.setOffset( value );
			}
		}
	}

	@Override
	public void markApplied( )
	{
		applyValue( oldValue );
		super.markApplied( );
	}

	@Override
	public void undo( )
	{
		applyValue( newValue );

		super.undo( );
	}

	@Override
	public void redo( )
	{
		applyValue( oldValue );

		super.redo( );
	}
}
