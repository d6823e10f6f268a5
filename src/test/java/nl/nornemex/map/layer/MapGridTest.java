/*
 * Checks how MapView splits a 700 x 500 page into levels, each half the pixel size of the one
 * before, and which tiles a 300 x 300 view shows at each scale. tilesAt imitates a pinch: it sets
 * the touch layer's scale, calls the zoom listener and handles message 1 directly. It then reads
 * tileLayer.onScreen as tile text plus bounds, sorted so their order doesn't matter.
 */
package nl.nornemex.map.layer;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Message;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import nl.nornemex.AppTestCase;
import nl.nornemex.map.MapView;
import nl.nornemex.map.tile.Tile;

/** The KLIC map's tile pyramid for a page size, and the tiles each zoom scale puts on screen. */
public class MapGridTest extends AppTestCase {

	@Test
	public void aPageOf700By500GetsThreeLevelsOfHalvedTileGrids() {
		Context context = RuntimeEnvironment.getApplication();
		MapView map = new MapView(context, new FrameLayout(context));
		map.initialize(700, 500, "/klic/%layer%/%level%_%col%_%row%.png");
		int spec = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
		map.measure(spec, spec);
		map.layout(0, 0, 300, 300);

		// level 0 is 3 x 2 tiles of 256 px; the 300 px view shows the first two columns and rows
		assertEquals(Arrays.asList("0_0_0.png [0,0][256,256]", "0_0_1.png [0,256][256,512]",
				"0_1_0.png [256,0][512,256]", "0_1_1.png [256,256][512,512]"), tilesAt(map, 1));
		// half the scale: level 1, 350 x 250 px, whole on screen
		assertEquals(Arrays.asList("1_0_0.png [0,0][256,256]", "1_1_0.png [256,0][512,256]"), tilesAt(map, 0.5));
		// past the top level (175 x 125 px) the map stays on it
		assertEquals(Arrays.asList("2_0_0.png [0,0][256,256]"), tilesAt(map, 0.1));
	}

	/** Zooms as a pinch does, then runs the map's tile refresh. */
	private static List<String> tilesAt(MapView map, double scale) {
		map.getTouchLayer().setScale(scale);
		map.listener.onZoomComplete(scale);
		// Handling message 1 directly runs the tile refresh now, without waiting on a looper.
		map.handleMessage(Message.obtain(null, 1));
		List<String> tiles = new ArrayList<>();
		for (Object tile : map.tileLayer.onScreen) {
			tiles.add(tile + " " + ((Tile) tile).bounds.toShortString());
		}
		Collections.sort(tiles);
		return tiles;
	}
}
