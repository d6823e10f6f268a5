/*
 * Checked exception that carries a numeric error code in a public field.
 */
package nl.nornemex.freedrawing.api;

public class DrawingException extends Exception {
	
	public int code;
	
	public DrawingException(int code) {
		this.code = code;
		
	}
}
