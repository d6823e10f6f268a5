/*
 * Collects one operator's values and file names while a delivery element is parsed, then
 * contributes its entries to the sheet index. Files are kept only when their two-letter prefix
 * belongs to the type 2 codes, and they are grouped by prefix. buildIndex indexes the first file
 * of each code in secondaryCodes under code|abbreviation and merges in the entries of every theme.
 */
package nl.nornemex.gomapforms.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class OperatorDelivery {

	private String companyName = "";
	private String companyAbbreviation = "";
	private Boolean hasInterest;
	private String storageNumber = "";
	private String damageNumber = "";
	private Contact contact;
	private Contact contactPerson;
	public ArrayList themes = new ArrayList();
	private HashMap filesByPrefix = new HashMap();
	private HashSet primaryCodes;
	private HashSet secondaryCodes;
	private HashMap index;

	protected static final Byte typeCode = (byte) 2;

	protected OperatorDelivery(DeliveryInfo info) {
		this.info = info;
		// primaryCodes receives {BL} from the secondary map, and secondaryCodes receives {ET, PT}
		// from the primary map.
		this.primaryCodes = new HashSet(Arrays.asList(this.info.getSecondaryRegions(typeCode)));
		this.secondaryCodes = new HashSet(Arrays.asList(this.info.getPrimaryRegions(typeCode)));
	}

	private DeliveryInfo info;

	public String getCompanyName() {
		return this.companyName;
	}

	protected void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	protected void setCompanyAbbreviation(String companyAbbreviation) {
		this.companyAbbreviation = companyAbbreviation;
	}

	protected void setHasInterest(Boolean hasInterest) {
		this.hasInterest = hasInterest;
	}

	protected void setStorageNumber(String storageNumber) {
		this.storageNumber = storageNumber;
	}

	protected void setDamageNumber(String damageNumber) {
		this.damageNumber = damageNumber;
	}

	protected void setContact(Contact contact) {
		this.contact = contact;
	}

	protected void setContactPerson(Contact contactPerson) {
		this.contactPerson = contactPerson;
	}

	protected void addTheme(Theme theme) {
		this.themes.add(theme);
	}

	protected void addFile(String filename) {
		// A name shorter than two characters makes substring throw
		// StringIndexOutOfBoundsException.
		String prefix = filename.substring(0, 2);
		if (this.secondaryCodes.contains(prefix) || this.primaryCodes.contains(prefix)) {
			ArrayList prefixed;
			if ((prefixed = (ArrayList) this.filesByPrefix.get(prefix)) == null) {
				prefixed = new ArrayList();
			}
			prefixed.add(filename);
			this.filesByPrefix.put(prefix, prefixed);
		}
	}

	/**
	 * Rebuilt on every call. Files filed under BL are stored but not indexed here, because the
	 * loop reads secondaryCodes. Example: abbreviation XY with files ET_a.png and ET_b.png gives
	 * ET_a.png mapped to {ET|XY}.
	 */
	protected HashMap buildIndex() {
		this.index = new HashMap();
		Iterator i = this.secondaryCodes.iterator();
		while (i.hasNext()) {
			String code = (String) i.next();
			ArrayList prefixed = (ArrayList) this.filesByPrefix.get(code);
			if ((prefixed != null) && (!prefixed.isEmpty())) {
				String filename = (String) prefixed.get(0);
				this.index.put(filename, new HashSet(Arrays.asList(new String[]{code + "|" + this.companyAbbreviation})));
			}
		}
		i = this.themes.iterator();
		while (i.hasNext()) {
			Theme theme = (Theme) i.next();
			// Theme entries replace delivery entries that have the same file name.
			this.index.putAll(theme.buildIndex(this.companyAbbreviation));
		}
		return this.index;
	}
}
