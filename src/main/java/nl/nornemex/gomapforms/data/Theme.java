/*
 * Collects a theme's name, safety flag, contacts and file names, and builds the theme's share of
 * the sheet index. Files are kept when their prefix is one of AN, LG, MV or DK, EV, HA, TB.
 * buildIndex indexes only the first file for each of AN, LG and MV.
 */
package nl.nornemex.gomapforms.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class Theme {
	private Boolean safetyMeasure;
	private ArrayList contacts;
	private String themeName;
	private HashMap filesByPrefix;
	private HashSet primaryCodes;
	private HashSet secondaryCodes;
	private HashMap index;

	protected static final Byte themeTypeCode = 3;

	protected Theme(DeliveryInfo info) {
		this.contacts = new ArrayList();
		this.themeName = "";
		this.filesByPrefix = new HashMap();
		this.info = info;
		this.primaryCodes = new HashSet(Arrays.asList(this.info.getPrimaryRegions(Theme.themeTypeCode)));
		this.secondaryCodes = new HashSet(Arrays.asList(this.info.getSecondaryRegions(Theme.themeTypeCode)));
	}

	private DeliveryInfo info;

	public String getThemeName() {
		return this.themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	protected void setSafetyMeasure(Boolean safetyMeasure) {
		this.safetyMeasure = safetyMeasure;
	}

	protected void addContact(Contact contact) {
		this.contacts.add(contact);
	}

	protected void addFile(String filename) {
		// A name shorter than two characters makes substring throw here.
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

	protected HashMap buildIndex(String abbreviation) {
		this.index = new HashMap();
		Iterator i = this.primaryCodes.iterator();
		while (i.hasNext()) {
			String code = (String) i.next();
			ArrayList prefixed = (ArrayList) this.filesByPrefix.get(code);
			if ((prefixed != null) && (!prefixed.isEmpty())) {
				String filename = (String) prefixed.get(0);
				// Both the theme label and the code must be in the filter for the file to pass.
				// Example: theme water, abbreviation XY and file LG_1.png give LG_1.png mapped to
				// {water|XY, LG}.
				this.index.put(filename, new HashSet(Arrays.asList(new String[]{this.themeName + "|" + abbreviation, code})));
			}
		}
		return this.index;
	}
}
