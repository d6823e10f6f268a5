/*
 * Gives each region prefix a sort rank; lower ranks come first, from GB at -3 up to AN at 2.
 */
package nl.nornemex.gomapforms.data;

import java.util.HashMap;

final class RegionOrderMap extends HashMap {

	RegionOrderMap() {
		super();
		put("AN", Byte.valueOf((byte) 2));
		put("GB", Byte.valueOf((byte) -3));
		put("ET", Byte.valueOf((byte) -2));
		put("LG", Byte.valueOf((byte) 0));
		put("MV", Byte.valueOf((byte) 1));
		put("PT", Byte.valueOf((byte) -1));
	}
}
