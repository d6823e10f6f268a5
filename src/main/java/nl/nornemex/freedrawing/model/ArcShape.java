/*
 * Measurement line between two points that lazily computes and caches its arrow-head points,
 * midpoint and label angle. Setting start or end clears headA1, which every derived getter checks,
 * so the next getter recomputes all six values at once. Both points must be set before any derived
 * getter or toString is called.
 */
package nl.nornemex.freedrawing.model;

public class ArcShape extends Arc {

	private Point2 headA1;
	private Point2 headA2;
	private Point2 headB1;
	private Point2 headB2;
	private Point2 midpoint;
	private float angle;
	private String name = null;
	private String label = "";

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String toString() {
		return "MeasurementLine \"" + getLabel() + "\": (" + getStart().x
				+ ", " + getStart().y + ") -> (" + getEnd().x + ", "
				+ getEnd().y + ")";
	}

	public void setStart(Point2 start) {
		super.setStart(start);
		// A null headA1 marks the cache stale; changing x or y of the held points in place does
		// not clear it, only these setters do.
		headA1 = null;
	}

	public void setEnd(Point2 end) {
		super.setEnd(end);
		headA1 = null;
	}

	public Point2 getHeadA1() {
		if (headA1 == null)
			computeHead();
		return headA1;
	}

	public Point2 getHeadA2() {
		if (headA1 == null)
			computeHead();
		return headA2;
	}

	public Point2 getHeadB1() {
		if (headA1 == null)
			computeHead();
		return headB1;
	}

	public Point2 getHeadB2() {
		if (headA1 == null)
			computeHead();
		return headB2;
	}

	public Point2 getMidpoint() {
		if (headA1 == null)
			computeHead();
		return midpoint;
	}

	public float getAngle() {
		if (headA1 == null)
			computeHead();
		return angle;
	}

	// Computes the arrow head points at both ends, the midpoint and the label angle.
	private void computeHead() {
		float dx, dy, dxm;
		dx = getEnd().x - getStart().x;
		dy = getEnd().y - getStart().y;
		dxm = -dx;
		// Scales the direction to an arrow head 2.85 long and 0.95 wide on each side. For example,
		// start (0,0) and end (10,0) give heads at (2.85, ±0.95) and (7.15, ±0.95). Equal start
		// and end give a zero length and NaN points.
		float lengthFactor = 2.85f / (float) Math.sqrt(dx * dx + dy * dy);
		float widthFactor = 0.95f / (float) Math.sqrt(dx * dx + dy * dy);
		float x, y;
		x = getStart().x + lengthFactor * dx - widthFactor * dy;
		y = getStart().y + lengthFactor * dy - widthFactor * dxm;
		headA1 = new Point2(x, y);
		x = getStart().x + lengthFactor * dx + widthFactor * dy;
		y = getStart().y + lengthFactor * dy + widthFactor * dxm;
		headA2 = new Point2(x, y);
		x = getEnd().x - lengthFactor * dx - widthFactor * dy;
		y = getEnd().y - lengthFactor * dy - widthFactor * dxm;
		headB1 = new Point2(x, y);
		x = getEnd().x - lengthFactor * dx + widthFactor * dy;
		y = getEnd().y - lengthFactor * dy + widthFactor * dxm;
		headB2 = new Point2(x, y);
		x = getStart().x + 0.5f * dx;
		y = getStart().y + 0.5f * dy;
		midpoint = new Point2(x, y);
		angle = (float) (Math.atan2(dy, dx) / Math.PI * 180d);
		// Folds atan2's range into [-90, 90), so a line and its reverse share one angle: (0,0) to
		// (-10,0) gives 180, which becomes 0.
		if (angle >= 90f)
			angle -= 180f;
		if (angle < -90f)
			angle += 180f;
	}

}
