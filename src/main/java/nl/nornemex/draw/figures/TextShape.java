/*
 * Plain holder of text, position and angle; only movePosition involves the drawing.
 */
package nl.nornemex.draw.figures;

import android.graphics.PointF;

/**
 * Text figure with a position and an angle, handed to visitors as an icon.
 */
public class TextShape extends Figure2 {

	private PointF position;
	private float angle = 0;
	private String text;

	public TextShape() {

	}
	
	public TextShape(Drawing d) {
		super(d);
	}

	public void setPosition(PointF position) {
		this.position = position;
	}

	public PointF getPosition() {
		return position;
	}
	
	public void setAngle(float angle) {
		this.angle = angle;
	}
	
	public float getAngle() {
		return angle;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public void accept(FigureVisitor v) {
		v.visitIcon(this);
	}

	/**
	 * Reports the old and new position to the drawing before storing the new one, whereas
	 * setPosition stores it without telling the drawing.
	 */
	public void movePosition(PointF position) {
		getDrawing().movePoint(this.position, position);
		this.position = position;
	}
}
