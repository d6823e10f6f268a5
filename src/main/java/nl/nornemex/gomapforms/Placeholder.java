/*
 * An empty final class that declares no fields, methods or explicit constructors.
 */
package nl.nornemex.gomapforms;

public final class Placeholder {
}
