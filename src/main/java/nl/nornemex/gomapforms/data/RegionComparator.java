/*
 * Orders file names by the regionOrder rank of their first two characters, so names sort GB, ET,
 * PT, LG, MV, AN; names that share a prefix compare equal.
 */
package nl.nornemex.gomapforms.data;

import java.util.Comparator;

class RegionComparator implements Comparator {
	final DeliveryInfo owner;

	RegionComparator(DeliveryInfo __owner) {
		super();
		this.owner = __owner;
	}

	public int compare(Object o1, Object o2) {
		return this.compareRegions(((String) o1), ((String) o2));
	}

	public int compareRegions(String region1, String region2) {
		Byte b1 = (Byte) DeliveryInfo.regionOrder.get(region1.substring(0, 2));
		Byte b2 = (Byte) DeliveryInfo.regionOrder.get(region2.substring(0, 2));
		return b1.compareTo(b2);
	}
}
