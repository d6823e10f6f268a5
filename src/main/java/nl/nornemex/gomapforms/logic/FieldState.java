package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;

/**
 * Holds read-only and visible flags for a field, plus a list of FormState items whose form ids
 * sumItems adds into total.
 */
public class FieldState {

	private boolean readOnly;
	private boolean visible;
	private ArrayList items;
	private int total;

	public FieldState() {
		items = new ArrayList<FormState>();
	}

	public void sumItems() {
		// total is never reset, so calling this twice counts every item twice.
		for (FormState fs : (ArrayList<FormState>) items) {
			total += fs.getFormId();
		}
	}

	public int getTotal() {
		return total;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public ArrayList getItems() {
		return items;
	}

}
