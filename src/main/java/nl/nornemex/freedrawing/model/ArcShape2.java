/*
 * Text item at an anchor position with a style key, text and rotation angle. The style is also a
 * public field, so it can be set without the setter. toString needs a position.
 */
package nl.nornemex.freedrawing.model;

public class ArcShape2 extends Anchor {

	public String style;
	private String text;
	private float angle;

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

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getAngle() {
		return angle;
	}

	public String toString() {
		return "Text \"" + getText() + "\": (" + getPosition().x + ", "
				+ getPosition().y + ") [" + getStyle() + "]";
	}

}
