/*
 * Holds the presentation attributes of one parsed node as raw attribute strings, plus an ordered
 * list of transform strings. The copy constructor lets a node start from its parent's values, and
 * transforms are appended, so a parent's transforms come before the node's own.
 */
package nl.nornemex.sketch;

import java.util.ArrayList;
import java.util.List;

public class ElementStyle {
	private String stroke;
	private String strokeWidth;
	private String dashArray;
	private String fill;
	private List transforms;
	private String objectType;

	public ElementStyle() {

	}

	/**
	 * A null source leaves every field null. Transforms are copied one by one into a new list, so
	 * later additions on the copy never change the source's list.
	 */
	public ElementStyle(final ElementStyle elementStyle) {
		if (elementStyle != null) {
			setStroke(elementStyle.getStroke());
			setStrokeWidth(elementStyle.getStrokeWidth());
			setDashArray(elementStyle.getDashArray());
			setFill(elementStyle.getFill());
			if (elementStyle.getTransforms() != null) {
				for (final String transform: (List<String>)elementStyle.getTransforms())
					addTransform(transform);
			}
		}
	}

	public String getStroke() {
		return stroke;
	}

	public void setStroke(final String stroke) {
		this.stroke = stroke;
	}

	public String getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(final String strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public String getDashArray() {
		return dashArray;
	}

	public void setDashArray(final String dashArray) {
		this.dashArray = dashArray;
	}

	public String getFill() {
		return fill;
	}

	public void setFill(final String fill) {
		this.fill = fill;
	}

	public List getTransforms() {
		return transforms;
	}

	/**
	 * The list is created on the first add, so getTransforms returns null until then; the getter
	 * returns this list itself, not a copy.
	 */
	public void addTransform(String transform) {
		if (transforms == null) {
			transforms = new ArrayList<String>();
		}

		transforms.add(transform);
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
}
