/*
 * Plain mutable pair of an int type and a text value.
 */
package nl.nornemex.webservice;

public class ValueHolder {

	public int type;
	public String text;
	
}
