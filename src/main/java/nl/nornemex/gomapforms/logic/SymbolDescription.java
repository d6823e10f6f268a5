/*
 * Builds the editable description of the symbol attached to a drawing figure. The constructor
 * loads the symbol for the figure's reference id, or creates a new Symbol that this class does not
 * save. It then looks up the symbol's template in the current drawing template data and wraps each
 * stored attribute in a SymbolAttributeItem bound to the template attribute with the same title.
 * changeSymbol switches the template and rebuilds the items from it, and buildDescription turns
 * template and validation results into the text the getters return.
 */
package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Figure;
import nl.nornemex.db.types.Symbol;
import nl.nornemex.db.types.SymbolAttribute;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.BaseApplication;

public class SymbolDescription
{
	SymbolTemplateWrapper symbolDef;
	private String description = "";
	private String errorMessage = null;
	private ArrayList attributeItems = new ArrayList();
	private Symbol symbol;

	public SymbolDescription(Figure layer)
	{
		FormDao db = DatabaseManager.getInstance().getDatabase();
		symbol = db.findSymbol(layer.getReferenceId());

		if(symbol == null)
		{
			symbol = new Symbol();
			symbol.setFigureReferenceId(layer.getReferenceId());
		}

		// Without template data, or with an unknown template id, symbolDef stays null, and the
		// loop below then adds no items.
		DrawingTemplateData scope = AppLogic.getInstance().getListener();
		if (scope != null)
			symbolDef = (SymbolTemplateWrapper) scope.getSymbolElements().get(symbol.getSymbolTemplateServerId());

		ArrayList<SymbolAttribute> attributes = (ArrayList<SymbolAttribute>) db.getSymbolAttributesForSymbol(symbol.getSymbolId());
		int index = 0;

		for (SymbolAttribute attribute : attributes)
		{
			if (symbolDef != null)
			{
				SymbolAttributeItem item = new SymbolAttributeItem(attribute, index);
				// An item with no matching title is still added, unbound. When several template
				// attributes share a title, the last match wins, because each bind overwrites the
				// previous definition.
				for (SymbolAttributeLogic element : (ArrayList<SymbolAttributeLogic>) symbolDef.getAttributes())
					if (element.getTitle().equals(item.resolveAttributes()))
						item.bindDefinition(element);

				attributeItems.add(item);
			}

			// index also advances for attributes that are not added, so each item's index matches
			// its position in the stored attribute list.
			++index;
		}
	}

	public void changeSymbol(String name)
	{
		// The existing items are dropped and new empty SymbolAttributes are created, so values
		// entered under the previous template do not carry over.
		symbol.setSymbolTemplateServerId(name);
		attributeItems.clear();
		DrawingTemplateData scope = AppLogic.getInstance().getListener();
		// The template data and the element found for name must both be non-null, since both are
		// used without checks.
		symbolDef = scope.getSymbolElement(name);
		int index = 0;

		for (SymbolAttributeLogic element : (ArrayList<SymbolAttributeLogic>) symbolDef.getAttributes())
		{
			SymbolAttribute attribute = new SymbolAttribute();
			SymbolAttributeItem item = new SymbolAttributeItem(attribute, index);
			item.bindDefinition(element);
			attributeItems.add(item);
			++index;
		}

		buildDescription();
	}

	public void buildDescription()
	{
		StringBuilder totalString = new StringBuilder();

		// A symbol without a template id yields the symbol_definieren string as both the error
		// message and the whole description.
		if (symbol.getSymbolTemplateServerId() == null)
		{
			BaseApplication baseApp = BaseApplication.getInstance();
			errorMessage = baseApp.getString(R.string.symbol_definieren);
			totalString.append(errorMessage);
		}
		else
		{
			errorMessage = null;

			for (SymbolAttributeItem item : (ArrayList<SymbolAttributeItem>) attributeItems)
			{
				item.validateBounds();

				String val = item.getValidationMessage();

				// getValidationMessage must not return null. Each non-empty message adds "default - message"
				// followed by a carriage return.
				item.validateMandatory();

				// Only the message read after validateMandatory is checked and appended.
				val = item.getValidationMessage();

				if (!val.equals(""))
					totalString.append(item.getDefaultValue()).append(" - ").append(item.getValidationMessage()).append("\r");
			}
		}

		// Recomputed only here; after construction, the description stays empty and errorMessage
		// stays null until buildDescription runs.
		description = totalString.toString();
	}

	public SymbolTemplateWrapper getSymbolDef()
	{
		return symbolDef;
	}

	public String getSymbolName()
	{
		// Without a template this returns null, while getSymbolType returns an empty string.
		return symbolDef != null ? symbolDef.getName() : null;
	}

	public String getSymbolType()
	{
		return symbolDef != null ? symbolDef.getDescription() : "";
	}

	public ArrayList getAttributeItems()
	{
		return attributeItems;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public String getDescription()
	{
		return description;
	}
}
