/*
 * Holds the sheet-level values read from a delivery file together with its operator deliveries,
 * and turns them into a searchable index of image file names. The setters are filled in while
 * parsing. buildIndex then maps each file name to the set of codes it requires, and filterRegions
 * returns the names whose codes all appear in a caller's filter, ordered by region rank. The two
 * static region maps are shared by every instance and by the deliveries and themes created for it.
 */
package nl.nornemex.gomapforms.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Contains the delivery contents from a delivery file, directly related to the
 * Handler class.
 */
public class DeliveryInfo {
	private String sheetName;
	private byte type;
	private String fileName;
	private int[] lowerCorner;
	private int[] upperCorner;
	private short pixelWidth;
	private short pixelHeight;

	private static final HashMap secondaryRegions;
	private static final HashMap primaryRegions;

	static {
		secondaryRegions = new SecondaryRegionMap();
		primaryRegions = new PrimaryRegionMap();
	}

	private static final HashSet anMvCodes = new HashSet(Arrays.asList(new String[]{"AN", "MV"}));
	static final HashMap regionOrder = new RegionOrderMap();
	private static final HashSet etGbPtCodes = new HashSet(Arrays.asList(new String[]{"ET", "GB", "PT"}));
	private static final HashSet lgCodes = new HashSet(Arrays.asList(new String[]{"LG"}));

	protected String[] getSecondaryRegions(Byte type) {
		return (String[]) secondaryRegions.get(type);
	}

	protected String[] getPrimaryRegions(Byte type) {
		return (String[]) primaryRegions.get(type);
	}

	protected void setSheetName(String sheetName) {
		this.sheetName = sheetName;
		// Registers the sheet's own image under code GB, so its file name follows the sheet name;
		// a later call replaces the earlier name.
		this.codeNames.put("GB", "GB_" + sheetName + ".png");
	}

	protected void setType(byte type) {
		this.type = type;
	}

	protected void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int[] getLowerCorner() {
		return this.lowerCorner;
	}

	protected void setLowerCorner(int[] lowerCorner) {
		this.lowerCorner = lowerCorner;
	}

	public int[] getUpperCorner() {
		return this.upperCorner;
	}

	protected void setUpperCorner(int[] upperCorner) {
		this.upperCorner = upperCorner;
	}

	public short getPixelWidth() {
		return this.pixelWidth;
	}

	protected void setPixelWidth(short pixelWidth) {
		this.pixelWidth = pixelWidth;
	}

	public short getPixelHeight() {
		return this.pixelHeight;
	}

	protected void setPixelHeight(short pixelHeight) {
		this.pixelHeight = pixelHeight;
	}

	public ArrayList deliveries = new ArrayList();
	private HashMap codeNames = new HashMap();
	/**
	 * Holds the codes looked up in codeNames; type 1 yields only GB.
	 */
	private HashSet themeCodes = new HashSet(Arrays.asList(getPrimaryRegions(Byte.valueOf((byte) 1))));

	protected void addDelivery(OperatorDelivery delivery) {
		this.deliveries.add(delivery);
	}

	private HashMap index;

	/**
	 * Runs once: once the index exists, later calls do nothing, so deliveries added afterwards are
	 * not indexed.
	 */
	public void buildIndex() {
		if (this.index == null) {
			this.index = new HashMap();
			Iterator i = this.themeCodes.iterator();
			while (i.hasNext()) {
				String code = (String) i.next();
				String name = (String) this.codeNames.get(code);
				if (name != null) {
					this.index.put(name, new HashSet(Arrays.asList(new String[]{code})));
				}
			}
			i = this.deliveries.iterator();
			while (i.hasNext()) {
				OperatorDelivery delivery = (OperatorDelivery) i.next();
				// Entries from later deliveries replace earlier ones that have the same file name.
				this.index.putAll(delivery.buildIndex());
			}
		}
	}

	/**
	 * Requires buildIndex to have run, since index is null before that. Example: with GB_1.png
	 * mapped to {GB} and ET_a.png mapped to {ET|XY}, a filter of [GB] keeps only GB_1.png.
	 */
	public ArrayList filterRegions(ArrayList filter) {

		ArrayList result = new ArrayList();
		Iterator keys = this.index.entrySet().iterator();
		while (keys.hasNext()) {
			Map.Entry entry = (Map.Entry) keys.next();
			HashSet values = (HashSet) entry.getValue();
			// A file name passes only when every code in its set is present in the filter; extra
			// filter entries do no harm.
			if (filter.containsAll(values)) {
				result.add(entry.getKey());
			}
		}
		Collections.sort(result, new RegionComparator(this));
		return result;
	}
}
