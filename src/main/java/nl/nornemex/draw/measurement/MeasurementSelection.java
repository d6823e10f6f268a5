package nl.nornemex.draw.measurement;

import android.graphics.PointF;

/**
 * A selection: a coordinate space, origin, start and end points, a value and a mode.
 */
public class MeasurementSelection
{
	/**
	 * All fields are null, false or 0 until set.
	 */
	private CoordinateSpace space;
	private PointF origin;
	private PointF start;
	private PointF end;
	/**
	 * offset can be set but is never read in this class.
	 */
	private float offset;
	private boolean visible;
	private SelectionState mode;
	/**
	 * value is untyped, so callers must cast it.
	 */
	private Object value;

	/**
	 * @return the space
	 */
	public CoordinateSpace getSpace( )
	{
		return space;
	}

	/**
	 * @param space
	 *        the space to set
	 */
	public void setSpace( CoordinateSpace space )
	{
		this.space = space;
	}

	/**
	 * @return the origin
	 */
	public PointF getOrigin( )
	{
		return origin;
	}

	/**
	 * @param origin
	 *        the origin to set
	 */
	public void setOrigin( PointF origin )
	{
		// Setters store the given reference, so later changes to the caller's PointF show through.
		this.origin = origin;
	}

	/**
	 * @return the start
	 */
	public PointF getStart( )
	{
		return start;
	}

	/**
	 * @param start
	 *        the start to set
	 */
	public void setStart( PointF start )
	{
		this.start = start;
	}

	/**
	 * @return the end
	 */
	public PointF getEnd( )
	{
		return end;
	}

	/**
	 * @param end
	 *        the end to set
	 */
	public void setEnd( PointF end )
	{
		this.end = end;
	}

	/**
	 * @return the visible
	 */
	public boolean isVisible( )
	{
		return visible;
	}

	/**
	 * @param visible
	 *        the visible to set
	 */
	public void setVisible( boolean visible )
	{
		this.visible = visible;
	}

	/**
	 * @return the value
	 */
	public Object getValue( )
	{
		return value;
	}

	/**
	 * @param value
	 *        the value to set
	 */
	public void setValue( Object value )
	{
		this.value = value;
	}

	public void setOffset( float f )
	{
		offset = f;
	}

	/**
	 * @return the mode
	 */
	public SelectionState getMode( )
	{
		return mode;
	}

	/**
	 * @param mode
	 *        the mode to set
	 */
	public void setMode( SelectionState mode )
	{
		this.mode = mode;
	}
}
