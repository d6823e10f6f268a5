/*
 * Declares an empty package-private class with no members.
 */
package nl.nornemex.draw;

class DrawingMarker
{
}
