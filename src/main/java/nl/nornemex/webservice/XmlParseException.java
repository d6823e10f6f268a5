/*
 * Checked exception that wraps a parser failure as its cause.
 */
package nl.nornemex.webservice;

public class XmlParseException extends Exception {
    public XmlParseException( Throwable parent ){ super(parent); }
}
