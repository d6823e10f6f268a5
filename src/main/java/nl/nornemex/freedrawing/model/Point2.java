/*
 * Mutable point with public coordinates and an int of selector flags. addSelector ORs bits in, and
 * the copy constructor copies coordinates but leaves the selector at zero.
 */
package nl.nornemex.freedrawing.model;

public class Point2 extends Shape {

	private int selector;

	public float x;

	public float y;

	public Point2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Point2(Point2 p) {
		this(p.x, p.y);
	}

	public void setSelector(int selector) {
		this.selector = selector;
	}

	public void addSelector(int f) {
		selector |= f;
	}

	public int getSelector() {
		return selector;
	}

	public String toString() {
		return "Point (" + x + ", " + y + ") selector: " + selector;
	}
}
