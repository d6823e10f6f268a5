/*
 * Symbol placed at a position, with a symbol key and an angle in degrees.
 */
package nl.nornemex.freedrawing.model;

public class LabelShape extends Anchor {
	
	private String symbol;

	private float angle = 0f;
	
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	public float getAngle() {
		return angle;
	}
	
	public void setAngle(float angle) {
		this.angle = angle;
	}

	public String toString() {
		return "Symbol (" + getPosition().x + ", " + getPosition().y + ") ["
				+ getSymbol() + "] Angle:" + getAngle();
	}

	public void addAngle(float angle) {
		this.angle += angle;

		// Wraps once each way: 350 plus 20 gives 10, and 10 minus 30 gives 340. A step beyond 360
		// can leave the angle outside 0 to 360.
		if(this.angle < 0f) {
			this.angle += 360f;
		}

		if(this.angle > 360f){
			this.angle -= 360f;
		}
	}
}
