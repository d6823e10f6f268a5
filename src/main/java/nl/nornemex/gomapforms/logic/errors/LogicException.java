/*
 * A checked exception type with no added fields or behaviour.
 */
package nl.nornemex.gomapforms.logic.errors;

public class LogicException extends Exception {
}
