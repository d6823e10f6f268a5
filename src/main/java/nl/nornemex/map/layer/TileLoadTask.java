/*
 * Builds tile bitmaps off the UI thread and places them in the map. doInBackground walks the
 * layer's onScreen tiles; for each one it reuses a cached bitmap or draws the tile's image files
 * in order onto a white tile-sized bitmap, caches the result and publishes it. onProgressUpdate
 * runs on the UI thread, takes the bitmap from the cache and attaches it to a new or reused
 * TileView in the active layer. On completion it clears retired layers. On completion or
 * cancellation it clears the layer's loadTask and starts another load if one is pending.
 */
package nl.nornemex.map.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import nl.nornemex.map.tile.Tile;
import nl.nornemex.map.tile.TileView;
import nl.nornemex.map.layout.TileLayoutParams;

/**
 * An asynchronous task to load map tile image data into specified image views.
 */
class TileLoadTask extends AsyncTask<Void, TileResult, Void> {

    final TileLayer layer;

    /**
     * Thread-safe queue that loadPending drains after the on-screen tiles are done.
     */
    private BlockingQueue pendingTiles = new LinkedBlockingQueue();

    /**
     * Holds the most recently decoded source image across loadTile calls.
     */
    private Bitmap tileBitmap = null;

    /**
     * Id given by TileLayer.startLoad and copied into each TileResult.
     */
    private int loadId;

    public TileLoadTask(TileLayer l, int loadId) {
        super();
        this.layer = l;
        this.loadId = loadId;
    }

    @Override
    protected Void doInBackground(Void... _void) {
        // Cancellation is checked before each tile so that cancel stops the loop between tiles.
        if (!isCancelled()) {
            Iterator iterator = this.layer.onScreen.iterator();
            while (iterator.hasNext() && !isCancelled()) {
                Tile tile = (Tile)iterator.next();
                if (!isCancelled()) {
                    loadTile(tile, true);
                }
            }
            loadPending();
        }
        return null;
    }

    /**
     * Drains pendingTiles until it is empty or the task is cancelled. An interrupt during take, as
     * from cancel(true), ends the drain.
     */
    private void loadPending() {
        while (!this.pendingTiles.isEmpty() && !isCancelled()) {
            Tile processing = null;

            try {
                processing = (Tile)this.pendingTiles.take();
            } catch (InterruptedException e) {
                return;
            }

            loadTile(processing, true);
        }
    }

    /**
     * A cache hit skips composition but is still published at the end.
     */
    private void loadTile(Tile tile, boolean z) {
        Bitmap bitmap = (Bitmap)this.layer.bitmapCache.lookup(tile, z);
        if (bitmap == null) {
            // reset is called before iterating, presumably so iteration starts at the tile's first
            // file; advance is called after each file is handled.
            tile.reset();
            // A fresh white bitmap the size of a tile; for a 256 by 256 tile, the 1 by 1 blank is
            // scaled to 256 by 256.
            bitmap = Bitmap.createScaledBitmap(layer.blankBitmap, layer.tileWidth, layer.tileHeight, false);
            Canvas canvas = new Canvas(bitmap);
            Iterator iter = tile.iterator();

            while (!isCancelled() && iter.hasNext()) {
                String file = (String) iter.next();
                // A null path ends the method without caching or publishing this tile.
                if (file == null) {
                    Log.d("TileLayer", "iter.next() returns null");
                    return;
                } else {
                    // A missing file leaves tileBitmap null and is skipped like a failed decode.
                    if (new File(file).exists()) {
                        try {
                            // On OutOfMemoryError it runs a garbage collection and decodes once
                            // more; a second error propagates.
                            tileBitmap = BitmapFactory.decodeFile(file, this.layer.decodeOptions);
                        } catch (OutOfMemoryError oomE) {
                            Log.d("TileLayer", "OOM");
                            System.gc();
                            tileBitmap = BitmapFactory.decodeFile(file, this.layer.decodeOptions);
                        }
                    } else {
                        tileBitmap = null;
                    }
                    if (tileBitmap == null) {
                        tile.advance();
                    } else if (!isCancelled()) {
                        // Each file is drawn at 0, 0 over the earlier ones, so later files cover
                        // earlier ones wherever they are opaque.
                        canvas.drawBitmap(tileBitmap, 0, 0, null);
                        tile.advance();
                    }
                }
            }
            // A bitmap cut short by cancellation is not cached.
            if (!isCancelled()) {
                this.layer.bitmapCache.put(tile, bitmap);
            }
        }
        publishProgress(new TileResult[] {new TileResult(this.layer, bitmap, tile, this.loadId)});
    }

    @Override
    protected void onProgressUpdate(TileResult... results) {
        // Results are ignored once the task is cancelled or when their id differs from this task's
        // id.
        if (!isCancelled() && results[0].loadId == this.loadId) {
            Tile incomingTile = results[0].tile;

            // The bitmap is read from the cache, not from the TileResult. If it is missing, the
            // tile is reset, and a new load starts only if the tile is still on screen.
            Bitmap bitmapCache = (Bitmap)this.layer.bitmapCache.get(incomingTile);
            if (bitmapCache == null) {
                incomingTile.reset();
                if (this.layer.onScreen.contains(incomingTile)) {
                    this.layer.startLoad();
                    return;
                }
                return;
            }

            TileView tileView = null;
            TileView tv = incomingTile.view;
            // A view held by another ViewGroup, such as a retired layer, is abandoned. A view with
            // no parent or already in the active layer is reused.
            if (tv != null) {
                ViewParent parent = tv.getParent();
                if ((parent instanceof ViewGroup) && parent != layer.activeLayer) {
                    incomingTile.view = null;
                } else {
                    tileView = tv;
                }
            }
            if (tileView == null) {
                tv = layer.viewPool.createTileView(layer.getContext());
                tileView = tv;
                // A tile that gets a new view is added to tileList, so later updateTiles calls
                // include it.
                if ((layer.tileList != null) && (!layer.tileList.contains(incomingTile))) {
                    layer.tileList.add(incomingTile);
                }
            }
            tileView.setTile(incomingTile, bitmapCache);
            // The view is added only if it is not already a child, positioned at the tile's left
            // and top bounds.
            if (layer.activeLayer.indexOfChild(tileView) == -1) {
                TileLayoutParams params = new TileLayoutParams(layer.tileWidth, layer.tileHeight, incomingTile.bounds.left, incomingTile.bounds.top);
                layer.activeLayer.addView(tileView, params);
            }
        }
    }

    @Override
    protected void onCancelled(Void i) {
        this.layer.loadTask = null;
        reschedule();
    }

    @Override
    protected void onPostExecute(Void i) {
        // Only the last decoded source image is still referenced here.
        if (tileBitmap != null) {
            tileBitmap.recycle();
        }
        this.layer.clearLayers();
        this.layer.loadTask = null;
        reschedule();
    }

    /**
     * Starts another task if updateTiles asked for one during this run or if tiles remain queued.
     */
    private void reschedule() {
        if (this.layer.pendingLoad || !this.pendingTiles.isEmpty()) {
            this.layer.startLoad();
        }
    }

}
