/*
 * Declares an empty package-private class with no members.
 */
package nl.nornemex.draw.figures;

class Marker2 {
}
