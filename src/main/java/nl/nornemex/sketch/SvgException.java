/*
 * Checked exception without fields, declared by every TransformTarget path method.
 */
package nl.nornemex.sketch;

public class SvgException extends Exception {

}
