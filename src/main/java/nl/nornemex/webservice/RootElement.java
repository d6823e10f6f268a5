/*
 * Marker type for the top-level element; it adds no methods.
 */
package nl.nornemex.webservice;

public interface RootElement extends WebServiceElement {
}
