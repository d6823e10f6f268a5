package nl.nornemex.map.layer;

/**
 * Keys for the groups returned by groupTilesByVisibility. Off-screen tiles are released and
 * on-screen tiles are loaded first.
 */
public enum ScreenRegion {
    ON_SCREEN,     /* Tile is within visible portion of screen */
    NEAR_SCREEN,   /* Tile is just outside of visible portion of screen */
    OFF_SCREEN,    /* Tile exists on the map but is far off the screen */
}
