/*
 * Manages map tile views. setTileGrid installs a grid and a new active LayerView, retiring the
 * previous one; it must run before updateTiles or setScale, which use the grid and the active
 * layer. updateTiles has the grid sort tiles into on-, near- and off-screen groups, releases the
 * off-screen views to a pool and schedules a TileLoadTask. At most one task is started here at a
 * time: scheduleLoad only sets pendingLoad while a task exists, and the task restarts loading when
 * it ends or is cancelled. Retired layers are cleared after a task finishes.
 */
package nl.nornemex.map.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import nl.nornemex.geo.SoftCache;
import nl.nornemex.map.layout.BaseMapLayer;
import nl.nornemex.map.layout.TileLayoutParams;
import nl.nornemex.map.tile.Tile;
import nl.nornemex.map.tile.TileView;
import nl.nornemex.map.tile.TileViewFactory;
import nl.nornemex.map.grid.TileGrid;

public class TileLayer extends BaseMapLayer {

    /**
     * Static, so the RGB_565 setting made in each constructor applies to every instance.
     */
    static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * One-pixel bitmap erased to opaque white in the constructor; TileLoadTask scales it up to
     * form each tile's background.
     */
    static final Bitmap blankBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);

    /**
     * Fills the parent at position 0, 0.
     */
    private static final TileLayoutParams defaultLayoutParams = new TileLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);

    private TileGrid provider;

    int tileWidth;

    int tileHeight;

    /**
     * Tile list handed to the grid. It is null after setTileGrid and recreated on the next
     * updateTiles.
     */
    ArrayList tileList;

    /**
     * On-screen tiles. The background task iterates this list, and updateTiles replaces the
     * reference.
     */
    ArrayList onScreen;

    private ArrayList nearTiles;

    LayerView activeLayer;

    /**
     * Pool of TileViews; released and retired views are recycled into it.
     */
    TileViewFactory viewPool;

    private ArrayList retiredLayers;

    /**
     * Set by scheduleLoad and cleared by startLoad; TileLoadTask checks it when it ends to decide
     * whether to start again.
     */
    boolean pendingLoad;

    /**
     * Non-null from startLoad until the task's onPostExecute or onCancelled clears it.
     */
    TileLoadTask loadTask;

    SoftCache bitmapCache;

    /**
     * Guards clearLayers against re-entry while it removes views.
     */
    private boolean removing;

    /**
     * Incremented for each new task and passed to it.
     */
    private int loadId;

    public TileLayer(Context context) {
        super(context);

        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        blankBitmap.eraseColor(0xffffffff);
        viewPool = new TileViewFactory();
        retiredLayers = new ArrayList();

        pendingLoad = false;
        loadTask = null;
        bitmapCache = new SoftCache();
        removing = false;
        loadId = 0;
    }

    public void cancelLoad() {
        // cancel(true) keeps loadTask set until the task's onCancelled runs.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }

    public LayerView getActiveLayer() {
        return this.activeLayer;
    }

    public void setScale(double scale) {
        this.activeLayer.setScale(scale);
    }

    /**
     * Drops tileList so the next updateTiles starts with an empty list. The old layer stays
     * attached until clearLayers removes it after a load finishes.
     */
    public void setTileGrid(TileGrid tileGrid) {
        this.cancelLoad();
        this.tileList = null;

        this.provider = tileGrid;
        this.tileWidth = this.provider.getTileWidth();
        this.tileHeight = this.provider.getTileHeight();

        if (this.activeLayer != null) {
            this.retiredLayers.add(this.activeLayer);
        }

        this.activeLayer = new LayerView(this.getContext());
        addView(this.activeLayer, defaultLayoutParams);
    }

    /**
     * If a task is running, it is cancelled here and scheduleLoad only sets pendingLoad because
     * loadTask is still non-null. The task's onCancelled then clears loadTask, sees pendingLoad
     * and starts a fresh load with the new lists.
     */
    public void updateTiles(Rect rect, double scale) {
        cancelLoad();
        if (tileList == null) {
            tileList = new ArrayList();
        }
        // The returned map is keyed by ScreenRegion, and each value is a list of tiles.
        Map groups = provider.groupTilesByVisibility(rect, scale, tileList);
        ArrayList offscreen = (ArrayList)groups.get(ScreenRegion.OFF_SCREEN);

        for (Object anOffscreen : offscreen) {
            Tile tile = (Tile) anOffscreen;
            releaseTile(tile);
        }
        onScreen = (ArrayList)groups.get(ScreenRegion.ON_SCREEN);
        nearTiles = (ArrayList)groups.get(ScreenRegion.NEAR_SCREEN);
        scheduleLoad();
    }

    /**
     * Called from TileLoadTask.onPostExecute. For each retired layer it recycles every TileView
     * child, removes the child, and then removes the layer itself.
     */
    final void clearLayers() {
        if (!removing) {
            removing = true;
            Iterator iterator = retiredLayers.iterator();
            while (iterator.hasNext()) {
                LayerView layer = (LayerView)iterator.next();
                if (layer != null) {
                    // Children are copied out first because removing views while indexing
                    // getChildAt would shift the indices.
                    ArrayList list = new ArrayList();
                    for (int i = 0; i < layer.getChildCount(); i++) {
                        View childAt = layer.getChildAt(i);
                        if (childAt instanceof TileView) {
                            list.add((TileView) childAt);
                        }
                    }
                    Iterator iter = list.iterator();
                    while (iter.hasNext()) {
                        TileView tileView = (TileView)iter.next();
                        viewPool.recycleTileView(tileView);
                        if (layer.indexOfChild(tileView) > -1) {
                            layer.removeView(tileView);
                        }
                    }
                }
                if (indexOfChild(layer) > -1) {
                    removeView(layer);
                }
            }
            retiredLayers.clear();
            removing = false;
            postInvalidate();
        }
    }

    /**
     * Removes the tile from tileList, clears its bitmap and recycles its view. The view is
     * detached from the active layer or from whatever other parent holds it, such as a retired
     * layer. Setting tile.view to null makes a later load create a new view for the tile.
     */
    public void releaseTile(Tile tile) {
        if (tileList != null) {
            tileList.remove(tile);
        }
        if (tile.view != null) {
            tile.view.setImageBitmap(null);
            viewPool.recycleTileView(tile.view);

            if (activeLayer.indexOfChild(tile.view) > -1) {
                activeLayer.removeView(tile.view);
            } else {
                ViewGroup parent = (ViewGroup)tile.view.getParent();
                if (parent != null) {
                    parent.removeView(tile.view);
                }
            }

            tile.view = null;
        }
    }

    /**
     * When a task is already running, only the flag is set; that task's reschedule starts the next
     * load.
     */
    private void scheduleLoad() {
        pendingLoad = true;
        if (loadTask == null) {
            startLoad();
        }
    }

    /**
     * Clears the flag before starting, so a later scheduleLoad call can set it again for another
     * run.
     */
    final void startLoad() {
        pendingLoad = false;
        loadTask = new TileLoadTask(this, ++loadId);
        loadTask.execute(new Void[0]);
    }

    /**
     * Empties the SoftCache of composed tile bitmaps.
     */
    public void clearCache() {
        bitmapCache.clear();
    }

}
