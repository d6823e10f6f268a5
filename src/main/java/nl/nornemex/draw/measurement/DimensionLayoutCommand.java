/*
 * Builds and places a parallel and a perpendicular Dimension for a selected Marker, both starting
 * at a given origin, as one undoable step. The constructor does all the layout. computeOffsets
 * measures where the drawing's points lie in the marker's local frame. The existing dimensions are
 * then scanned to stack labels, take over label text and offsets, and collect the visible ones.
 * markApplied and redo add the two new dimensions and hide the collected ones; undo removes the
 * two and shows the collected ones again.
 */
package nl.nornemex.draw.measurement;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.db.types.MeasurementDirection;
import nl.nornemex.draw.figures.Dimension;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.Marker;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.tools.UndoableTool;

public class DimensionLayoutCommand extends UndoableTool
{

	/**
	 * Visible Dimensions of either orientation found at construction. They are hidden while this
	 * command is applied and shown again on undo.
	 */
	private List selectedLines = new ArrayList( );

	private Drawing drawing;

	/**
	 * Kept as the reference passed to setOrigin and read again on every apply and redo.
	 */
	private PointF origin;

	private Dimension parallelDimension;
	private Dimension perpendicularDimension;

	public DimensionLayoutCommand( Drawing drawing, PointF origin, Marker selectedMeasurement )
	{
		this.drawing = drawing;
		setOrigin( origin );

		PointF offset = new PointF( );
		Point offsetSigns = new Point( );

		// Fills offset with the summed local coordinates and offsetSigns with
		// positive-minus-negative counts per axis; both feed the side choices below.
		computeOffsets( offset, offsetSigns );

		// si is the origin as mapToLocal gives it for the marker's point list. For the parallel
		// label, si.x groups labels and si.y picks the side; the perpendicular label swaps the
		// axes.
		PointF si = selectedMeasurement.getPointList( ).mapToLocal( origin );
		parallelDimension = new Dimension( this.drawing, selectedMeasurement, MeasurementDirection.Parallel );
		perpendicularDimension = new Dimension( this.drawing, selectedMeasurement, MeasurementDirection.Perpendicular );

		// bepaal de positie van de label

		int count = 1;
		// count starts at 1 and grows by one for each existing parallel dimension whose start lies
		// within 0.5 of si.x. The last such match also supplies the label text, which is then
		// fixed.
		for ( Object object : drawing.getFiguresOfType( Dimension.class ) )
		{
			Dimension dimension2 = (Dimension) object;
			if ( dimension2.getOrientation( ) != MeasurementDirection.Parallel )
				continue;
			PointF si2 = selectedMeasurement.getPointList( ).mapToLocal( dimension2.getStart( ) );
			if ( Math.abs( si2.x - si.x ) < 0.5f )
			{
				count++;
				parallelDimension.setLabel( dimension2.getLabel( ) );
				parallelDimension.setLabelFixed( true );
			}
		}
		// && binds tighter than ||. The negative side is chosen when si.y > 0.5, or when si.y >
		// -0.5 with more positive than negative points, or when the signs balance and the sum is
		// positive, whatever si.y is. Example: si.y = 0.2 and offsetSigns.y = 2 with two matches
		// give count 3 and an offset of -4.5.
		if ( si.y > 0.5f || si.y > -0.5f && offsetSigns.y > 0 || offsetSigns.y == 0 && offset.y > 0 )
			parallelDimension.setLabelOffsetY( -count * 1.5f );
		else
			parallelDimension.setLabelOffsetY( count * 1.5f );

		count = 1;
		for ( Figure2 geom : drawing.getFigures( ) )
		{
			if ( geom instanceof Dimension )
			{
				Dimension dimension2 = (Dimension) geom;
				if ( dimension2.getOrientation( ) != MeasurementDirection.Perpendicular )
					continue;
				PointF si2 = selectedMeasurement.getPointList( ).mapToLocal( ( (Dimension) geom ).getStart( ) );
				if ( Math.abs( si2.y - si.y ) < 0.5f )
				{
					count++;
					perpendicularDimension.setLabel( dimension2.getLabel( ) );
					perpendicularDimension.setLabelFixed( true );
				}
			}
		}
		// Mirror of the parallel rule on the x axis; with count 1 and si.x = 1 the offset is -1.5.
		if ( si.x > 0.5f || si.x > -0.5f && offsetSigns.x > 0 || offsetSigns.x == 0 && offset.x > 0 )
			perpendicularDimension.setLabelOffsetX( -count * 1.5f );
		else
			perpendicularDimension.setLabelOffsetX( count * 1.5f );

		// bepaal de positie van de lijn

		for ( Object geom : drawing.getFigures( ) )
			if ( geom instanceof Dimension )
			{
				// Each existing dimension overwrites the new offset of its orientation, so the
				// last one in figure order wins. With none, the new dimension keeps the offset it
				// was built with.
				final Dimension dimension2 = (Dimension) geom;
				if ( dimension2.getOrientation( ) == MeasurementDirection.Parallel )
					parallelDimension.setOffset( dimension2.getOffset( ) );
				else
					perpendicularDimension.setOffset( dimension2.getOffset( ) );
				if ( dimension2.isVisible( ) )
					selectedLines.add( geom );
			}
	}

	@Override
	public void markApplied( )
	{
		applyDimensions( );

		super.markApplied( );
	}

	@Override
	public void undo( )
	{
		removeDimensions( );

		super.undo( );
	}

	@Override
	public void redo( )
	{
		applyDimensions( );

		super.redo( );
	}

	private void applyDimensions( )
	{
		// Start is taken from the current origin on each apply, so a later setOrigin moves the
		// placement while the label layout stays as computed in the constructor.
		perpendicularDimension.setStart( origin );
		perpendicularDimension.setVisible( true );
		drawing.addFigure( perpendicularDimension );

		parallelDimension.setStart( origin );
		parallelDimension.setVisible( true );
		drawing.addFigure( parallelDimension );

		for ( Dimension shape : (List<Dimension>) selectedLines )
			shape.setVisible( false );
	}

	private void removeDimensions( )
	{
		drawing.removeFigure( perpendicularDimension );
		drawing.removeFigure( parallelDimension );

		for ( Dimension shape : (List<Dimension>) selectedLines )
			shape.setVisible( true );
	}

	public void setOrigin( PointF newOrigin )
	{
		origin = newOrigin;
	}

	/**
	 * @return the parallel dimension
	 */
	public Dimension getParallelDimension( )
	{
		return parallelDimension;
	}

	/**
	 * @return the perpendicular dimension
	 */
	public Dimension getPerpendicularDimension( )
	{
		return perpendicularDimension;
	}

	// Sums the measurement-relative coordinates of all free points and counts their signs per axis
	private void computeOffsets( PointF offset, Point offsetSigns )
	{
		List found = new ArrayList( );
		Marker measurement = null;
		// Each position is kept once, judged by exact float equality, and closed polylines are
		// skipped. The last Marker met in figure order becomes the frame for mapToLocal.
		for ( Figure2 figure : drawing.getFigures( ) )
			if ( figure instanceof ShapeGroup )
			{
				ShapeGroup shape = (ShapeGroup) figure;
				if ( !containsPoint( shape.getPosition( ), found ) )
					found.add( shape.getPosition( ) );
			}
			else if ( figure instanceof PolylineShape )
			{
				PolylineShape line = (PolylineShape) figure;
				if ( !line.isClosed( ) )
					for ( PointF point : (List<PointF>) line.getPoints( ) )
						if ( !containsPoint( point, found ) )
							found.add( point );
			}
			else if ( figure instanceof Marker )
				measurement = (Marker) figure;
		offset.x = 0;
		offset.y = 0;
		offsetSigns.x = 0;
		offsetSigns.y = 0;
		// Example: local points (2, -1) and (-1, -3) give offset (1, -4) and offsetSigns (0, -2);
		// a zero coordinate counts on neither side.
		for ( Object object : found )
		{
			PointF pi = measurement.getPointList( ).mapToLocal( (PointF) object );
			offset.x += pi.x;
			offset.y += pi.y;
			if ( pi.x > 0 )
				offsetSigns.x++;
			else if ( pi.x < 0 )
				offsetSigns.x--;
			if ( pi.y > 0 )
				offsetSigns.y++;
			else if ( pi.y < 0 )
				offsetSigns.y--;
		}
	}

	/**
	 * Exact comparison, so points that differ only by rounding count as distinct.
	 */
	private boolean containsPoint( PointF pi, List found )
	{
		for ( Object object : found )
			if ( ( (PointF) object ).x == pi.x && ( (PointF) object ).y == pi.y )
				return true;
		return false;
	}
}
