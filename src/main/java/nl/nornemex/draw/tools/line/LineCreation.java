package nl.nornemex.draw.tools.line;

import android.graphics.PointF;

import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.tools.UndoableTool;

/**
 * Undoable creation of a line from an origin point to a direction point. When a base polyline is
 * given, a copy of it split at the origin takes the place of the base.
 */
public class LineCreation extends UndoableTool
{

	/**
	 * base is the polyline as passed in; baseLine takes its place in the drawing, and
	 * projectedLine is added beside it when it is not null.
	 */
	private PointF direction;
	private PointF origin;
	private Drawing drawing;
	private PolylineShape base;
	private PolylineShape baseLine;
	private PolylineShape line;
	private PolylineShape projectedLine;

	public LineCreation( Drawing drawing, PolylineShape base, PointF origin, PointF direction )
	{
		this.drawing = drawing;
		this.base = base;
		this.origin = origin;
		this.direction = direction;

		line = new PolylineShape( this.drawing );
		line.addPoint( this.origin );
		line.addPoint( this.direction );

		// Without a base only the new line is added; baseLine and projectedLine stay null.
		if ( this.base != null )
		{
			baseLine = new PolylineShape( this.base );
			// splitAt is called on baseLine, not on base, so undo can re-add base itself.
			projectedLine = baseLine.splitAt( this.origin );
		}
	}

	@Override
	public void markApplied( )
	{
		// redo repeats these same steps, and undo reverses them.
		drawing.addFigure( line );

		if ( base != null )
		{
			drawing.removeFigure( base );
			drawing.addFigure( baseLine );
			if ( projectedLine != null )
			{
				drawing.addFigure( projectedLine );
			}
		}

		super.markApplied( );
	}

	@Override
	public void undo( )
	{
		drawing.removeFigure( line );

		if ( base != null )
		{
			drawing.addFigure( base );
			drawing.removeFigure( baseLine );
			if ( projectedLine != null )
			{
				drawing.removeFigure( projectedLine );
			}
		}

		super.undo( );
	}

	@Override
	public void redo( )
	{
		drawing.addFigure( line );

		if ( base != null )
		{
			drawing.removeFigure( base );
			drawing.addFigure( baseLine );
			if ( projectedLine != null )
			{
				drawing.addFigure( projectedLine );
			}
		}

		super.redo( );
	}

	/**
	 * @return the line
	 */
	public PolylineShape getLine( )
	{
		return line;
	}

}
