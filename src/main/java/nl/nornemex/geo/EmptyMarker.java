/*
 * Declares an empty package-private class with no fields or methods.
 */
package nl.nornemex.geo;

class EmptyMarker {
}
