/*
 * Base for every parsed node: holds the id, revision, object type and measurement flag read from
 * element attributes, plus the node's own ElementStyle.
 */
package nl.nornemex.sketch;

public class SvgNode {
	private String id;
	private String revision;
	private String objectType;
	private ElementStyle style;
	private boolean measurementNotRequired;

	public SvgNode(final ElementStyle elementStyle) {
		// Copies the parent style, so later changes to this node's style never reach the parent or
		// its siblings; a null parent leaves every style field null.
		style = new ElementStyle(elementStyle);
	}


	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setRevision(final String revision) {
		this.revision = revision;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(final String objectType) {
		this.objectType = objectType;
	}

	public ElementStyle getStyle() {
		return style;
	}

	public void setMeasurementNotRequired(final boolean measurementNotRequired) {
		this.measurementNotRequired = measurementNotRequired;
	}

	public boolean isMeasurementNotRequired() {
		return measurementNotRequired;
	}
}
