/*
 * Declares an empty package-private class with no members or behavior.
 */
package nl.nornemex.gomapforms.logic;

class UnusedMarker {}
