/*
 * Integer 2D point built on the Android Point type, adding float setters, in-place arithmetic,
 * clamping and a midpoint helper. Float inputs and scale results are truncated toward zero by int
 * casts, so setFloat(2.9, -2.9) stores (2, -2).
 */
package nl.nornemex.map.geom;

import android.graphics.Point;

public class XPoint extends Point
{
	@Override
	public Object clone()
	{
		return copy();
	}

	public XPoint()
	{
	}

	public XPoint(int x, int y)
	{
		set(x, y);
	}

	public XPoint(XPoint p)
	{
		assign(p);
	}

	public XPoint(Point p)
	{
		this.x = p.x;
		this.y = p.y;
	}

	public XPoint(float x, float y)
	{
		setFloat(x, y);
	}

	public XPoint(float[] at)
	{
		setFloat(at[0], at[1]);
	}

	public XPoint copy()
	{
		return new XPoint(this.x, this.y);
	}

	public void setFloat(float x, float y)
	{
		super.set((int) x, (int) y);
	}

	public void assign(Point p)
	{
		this.x = p.x;
		this.y = p.y;
	}

	public void scale(float s)
	{
		this.x = ((int) (this.x * s));
		this.y = ((int) (this.y * s));
	}

	public void scale(double s)
	{
		scale((float) s);
	}

	public int distance(Point pt)
	{
		int dx = this.x - pt.x;
		int dy = this.y - pt.y;
		// The square root is truncated: a difference of (3, 4) gives 5, but (1, 1) gives 1 rather
		// than about 1.41.
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	public void subtract(Point pt)
	{
		this.x -= pt.x;
		this.y -= pt.y;
	}

	public void add(Point pt)
	{
		this.x += pt.x;
		this.y += pt.y;
	}

	public void min(Point pt)
	{
		this.x = Math.min(this.x, pt.x);
		this.y = Math.min(this.y, pt.y);
	}

	public void max(Point pt)
	{
		this.x = Math.max(this.x, pt.x);
		this.y = Math.max(this.y, pt.y);
	}

	/**
	 * max runs before min, so if upperLeft lies beyond bottomRight the point ends at bottomRight's
	 * coordinate.
	 */
	public void bound(Point upperLeft, Point bottomRight)
	{
		max(upperLeft);
		min(bottomRight);
	}

	public static XPoint midpoint(Point p1, Point p2)
	{
		XPoint rslt = new XPoint();
		// The sum is halved as a double and then truncated toward zero, so x values 1 and 4 give
		// 2, and -1 and -4 give -2.
		rslt.x = ((int) ((p1.x + p2.x) / 2.0D));
		rslt.y = ((int) ((p1.y + p2.y) / 2.0D));
		return rslt;
	}

	@Override
	public String toString()
	{
		return "x=" + this.x + ", y=" + this.y;
	}
}
