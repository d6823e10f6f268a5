/*
 * Empty public class; it declares no fields, constructors or methods of its own.
 */
package nl.nornemex.gomapforms.logic;

public class ReservedMarkerThree
{
}
