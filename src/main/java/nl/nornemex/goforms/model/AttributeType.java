/*
 * Lists the kinds of attribute value and finds a constant by its exact, case-sensitive name,
 * returning null when none matches.
 */
package nl.nornemex.goforms.model;

public enum AttributeType {
	String, Integer, Label, Sketch, Float, DateTime, Binary, Boolean;
	private String typeName = "AttributeType";

	public static AttributeType fromName(String name) {
		for (AttributeType item : AttributeType.values()) {
			if (item.name().equals(name)) {
				return item;
			}
		}
		return null;
	}

}
