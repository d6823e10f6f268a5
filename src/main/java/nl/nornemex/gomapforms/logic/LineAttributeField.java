package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;

import nl.nornemex.db.types.LineAttribute;

/**
 * Form field for one stored line attribute. The constructor takes the stored value and position,
 * and bindValue copies a template attribute's settings into the field. Sibling fields sharing the
 * same warning text are kept in step by copying this field's text into their item lists.
 */
public class LineAttributeField extends FormItem {

	private LineAttribute					attribute;
	private LineTemplateAttributeWrapper	value;


	public LineAttributeField(LineAttribute attribute, int index) {
		super();

		// A null attribute leaves text and index unset, and getAttributeName would then fail.
		if (attribute != null) {
			this.attribute = attribute;
			setText(this.attribute.getValue());
			setIndex(index);
		}
	}

	/**
	 * Also records the template title on the attribute as its server id, so getAttributeName
	 * matches the template afterwards.
	 */
	public void bindValue(LineTemplateAttributeWrapper lt) {
		if (attribute != null) {
			attribute.setLineTemplateAttributeServerId(lt.getTitle());
		}

		value = lt;
		copyValueFields();
	}

	/**
	 * value must be bound first. The template getters feed FormItem setters whose names differ,
	 * e.g. enabled comes from isReadonly and mandatory from isVisible.
	 */
	private void copyValueFields() {

		setValue(value.getTitle());
		setType(value.getKind());
		setDefaultValue(value.getSubtitle());
		setMinimum(value.getUnit());
		setMaximum(value.getCode());
		setRequired(value.isRequired());
		setEnabled(value.isReadonly());
		setSource(value.getLabel());
		setMandatory(value.isVisible());
	}

	public String getAttributeName() {
		return attribute.getLineTemplateAttributeServerId();
	}

	public LineTemplateAttributeWrapper parseSourceItems() {
		return value;
	}

	/**
	 * Groups are formed by equal non-empty getWarning text. The field at sourceIndex is skipped,
	 * and children must all be LineAttributeFields.
	 */
	public void propagateToSiblings(int sourceIndex, ArrayList children) {
		String complexName = getWarning();
		if (!complexName.equals("")) {

			for (LineAttributeField siblingLai : (ArrayList<LineAttributeField>) children) {
				if (siblingLai.getWarning().equals(complexName)) {
					if (siblingLai.getIndex() != sourceIndex) {
						copyValueInto(siblingLai);
					}
				}
			}
		}
	}

	/**
	 * Writes this field's text into the sibling's items at this field's selected index, but only
	 * when that index is inside the array; otherwise the items are set back unchanged.
	 */
	public void copyValueInto(LineAttributeField titleLai) {

		String[] newItems = titleLai.getItems();
		int selectedIndex = this.getSelectedIndex();
		if (selectedIndex > -1) {
			if (newItems.length > selectedIndex) {
				newItems[selectedIndex] = this.getText();
			}
		}

		titleLai.setItems(newItems);
	}



}
