/*
 * Integer view IDs for the map view and its geometry, marker, tile and touch layers.
 */
package nl.nornemex.map;

public final class ViewIds {
    public static final int geometry_layer = 2131558400;
    public static final int map_view = 2131558401;
    public static final int marker_layer = 2131558402;
    public static final int tile_layer = 2131558403;
    public static final int touch_layer = 2131558404;
}
