/*
 * Holds the four text parts that FormHelper.parseConcatSpec reads from a ConcatWithList field
 * name.
 */
package nl.nornemex.gomapforms.logic;

public class ConcatWithListSpec extends FormulaSpec {
	public String fieldName;
	public String listName;
	public String separator;
	public String targetField;
}
