/*
 * Maps each type byte to the region code prefixes it owns: 1 to GB, 2 to ET and PT, 3 to AN, LG
 * and MV.
 */
package nl.nornemex.gomapforms.data;

import java.util.HashMap;

final class PrimaryRegionMap extends HashMap {

	PrimaryRegionMap() {
		super();
		put(Byte.valueOf((byte) 1), new String[]{"GB"});
		put(Byte.valueOf((byte) 2), new String[]{"ET", "PT"});
		put(Byte.valueOf((byte) 3), new String[]{"AN", "LG", "MV"});
	}
}
