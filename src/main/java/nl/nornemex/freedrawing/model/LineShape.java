/*
 * Line between start and end points with an optional label; toString needs both points set.
 */
package nl.nornemex.freedrawing.model;

public class LineShape extends Arc {

	private String label;

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public String toString() {
		return "Line (" + getStart().x + ", " + getStart().y + ") -> ("
				+ getEnd().x + ", " + getEnd().y + ")";
	}
}
