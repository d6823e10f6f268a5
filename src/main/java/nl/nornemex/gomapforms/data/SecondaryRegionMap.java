/*
 * Maps type 2 to prefix BL and type 3 to DK, EV, HA and TB; type 1 has no entry.
 */
package nl.nornemex.gomapforms.data;

import java.util.HashMap;

final class SecondaryRegionMap extends HashMap {

	SecondaryRegionMap() {
		super();
		put(Byte.valueOf((byte) 2), new String[]{"BL"});
		put(Byte.valueOf((byte) 3), new String[]{"DK", "EV", "HA", "TB"});
	}
}
