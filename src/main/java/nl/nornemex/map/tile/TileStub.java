package nl.nornemex.map.tile;

/**
 * Empty package-private class with no fields or methods.
 */
class TileStub
{
}
