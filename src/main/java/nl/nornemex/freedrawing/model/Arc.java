/*
 * Base for shapes defined by a start and an end point, both null until set; the setters store
 * references.
 */
package nl.nornemex.freedrawing.model;

public abstract class Arc extends Shape {

	private Point2 start = null;

	private Point2 end = null;

	public void setStart(Point2 start) {
		this.start = start;
	}

	public void setEnd(Point2 end) {
		this.end = end;
	}

	public Point2 getStart() {
		return start;
	}

	public Point2 getEnd() {
		return end;
	}
}
