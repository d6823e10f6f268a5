/*
 * Carries one tile and its bitmap from the background thread to onProgressUpdate, tagged with the
 * id of the task that produced it.
 */
package nl.nornemex.map.layer;

import android.graphics.Bitmap;

import nl.nornemex.map.tile.Tile;

class TileResult {

    final TileLayer layer;

    public Bitmap bitmap;

    public Tile tile;

    int loadId;

    public TileResult(TileLayer layer, Bitmap bitmap, Tile tile, int loadId) {
        this.layer = layer;
        this.bitmap = bitmap;
        this.tile = tile;
        this.loadId = loadId;
    }

}
