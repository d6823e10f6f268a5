/*
 * Package-private empty class with no fields or methods.
 */
package nl.nornemex.map.grid;

class GridStub
{
}
