/*
 * Declares an empty package-private class with no members or behavior.
 */
package nl.nornemex.draw.edit;

class NoOpCommand {
}
