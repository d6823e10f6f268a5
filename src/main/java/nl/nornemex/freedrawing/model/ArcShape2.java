package nl.nornemex.freedrawing.model;

public class ArcShape2 extends Anchor {

	public String style;
	private String text;
	private float size;

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStyle() {
		return style;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getSize() {
		return size;
	}

	/**
	 * Reads the position directly, so it throws when no position has been set.
	 */
	public String toString() {
		return "Text \"" + getText() + "\": (" + getPosition().x + ", "
				+ getPosition().y + ") [" + getStyle() + "]";
	}

}
