/*
 * Wraps one SymbolAttribute as a FormItem: its text comes from the stored attribute value, and its
 * settings come from a SymbolAttributeLogic definition. bindDefinition writes the definition title
 * onto the attribute, then copies the definition's fields onto the item. applyToMatching and
 * copyValueTo push this item's text into the item arrays of other items that share the same
 * warning string.
 */
package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;

import nl.nornemex.db.types.SymbolAttribute;

public class SymbolAttributeItem extends FormItem
{
	private SymbolAttributeLogic definition;
	private SymbolAttribute attribute;

	public SymbolAttributeItem(SymbolAttribute attribute, int index)
	{
		if (attribute != null)
		{
			this.attribute = attribute;
			setText(this.attribute.getValue());
		}

		setIndex(index);
	}

	public void bindDefinition(SymbolAttributeLogic sourceDefinition)
	{
		// The title is written back as the attribute's template server id, which is the key that
		// resolveAttributes later returns.
		if (attribute != null)
			attribute.setSymbolTemplateServerId(sourceDefinition.getTitle());

		definition = sourceDefinition;
		copyFromDefinition();
	}

	private void copyFromDefinition()
	{
		setValue(definition.getTitle());
		setType(definition.getKind());
		setDefaultValue(definition.getSubtitle());
		setMinimum(definition.getUnit());
		setMaximum(definition.getCode());
		setRequired(definition.isRequired());
		setEnabled(definition.isReadonly());
		setSource(definition.getLabel());
		setMandatory(definition.isVisible());
	}

	public String resolveAttributes()
	{
		return attribute.getSymbolTemplateServerId();
	}

	public SymbolAttributeLogic parseSourceItems()
	{
		return definition;
	}

	public void applyToMatching(int targetIndex, ArrayList items)
	{
		String valuesToCopy = getWarning();

		// An empty warning disables copying. Otherwise each item with an equal warning, except the
		// one at targetIndex, receives this item's text.
		if (!valuesToCopy.equals(""))
		{
			for (SymbolAttributeItem attributeItem : (ArrayList<SymbolAttributeItem>) items)
				if (attributeItem.getWarning().equals(valuesToCopy) && attributeItem.getIndex() != targetIndex)
					copyValueTo(attributeItem);
		}
	}

	public void copyValueTo(SymbolAttributeItem attributeItem)
	{
		String[] tmpItems = attributeItem.getItems();

		int selectedIndex = getSelectedIndex();
		// Writes only when this item's selected index exists in the target array. Example:
		// selected index 2 with a 3-element array sets element 2, while a 2-element array is left
		// unchanged but still passed to setItems.
		if (selectedIndex > -1 && tmpItems.length > selectedIndex)
			tmpItems[selectedIndex] = getText();

		attributeItem.setItems(tmpItems);
	}
}
