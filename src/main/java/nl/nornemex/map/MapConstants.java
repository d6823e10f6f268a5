/*
 * Empty final class in the map package that declares no members.
 */
package nl.nornemex.map;

public final class MapConstants {
}
