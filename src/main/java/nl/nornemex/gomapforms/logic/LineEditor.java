package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Figure;
import nl.nornemex.db.types.Line;
import nl.nornemex.db.types.LineAttribute;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.BaseApplication;

/**
 * Edits one Line and its attribute fields. The Figure constructor loads the line stored for the
 * figure, or starts a new one linked to it, then builds fields from stored attributes matched
 * against the line template. setLine instead switches the template and builds fresh fields from
 * it. rebuildText validates the fields and keeps a summary text and error message for getText and
 * getErrorMessage. The default constructor builds no fields until setLine is called.
 */
public class LineEditor {

	private Line							line;
	private ArrayList						items;
	/**
	 * Template for the current line; it keeps its earlier value when refreshAttributes finds no
	 * listener.
	 */
	LineTemplateWrapper					catalog;
	private String							text;
	private String							errorMessage;

	public LineEditor() {
		line = new Line();
		text = "";
		errorMessage = null;
		items = new ArrayList<LineAttributeField>();
	}

	public LineEditor(Figure figure) {
		text = "";
		errorMessage = null;
		items = new ArrayList<LineAttributeField>();

		line = DatabaseManager.getInstance().getDatabase().findLine(figure.getReferenceId());
		if (line==null) {
			line = new Line();
			line.setFigureReferenceId(figure.getReferenceId());
		}
		refreshAttributes();
	}

	/**
	 * Appends to items without clearing, so a second call adds the fields again. Fields are added
	 * only when a template was found, but the index counts every stored attribute, so indexes
	 * follow stored order.
	 */
	public void refreshAttributes() {
		FormDao db = DatabaseManager.getInstance().getDatabase();

		int attributeIndex = 0;
		DrawingTemplateData listener = AppLogic.getInstance().getListener();
		if (listener != null) {
			catalog = (LineTemplateWrapper) listener.getLineElements().get(line.getLineTemplateServerId());
		}

		for (LineAttribute la : (ArrayList<LineAttribute>) db.getLineAttributesForLine(line.getLineNumber())) {
			LineAttributeField attributeField = new LineAttributeField(la, attributeIndex);

			if (catalog != null) {
				for (LineTemplateAttributeWrapper lt : (ArrayList<LineTemplateAttributeWrapper>) catalog.getAttributes()) {
					// Every template attribute with a matching title is bound, so the last match
					// wins.
					if (lt.getTitle().equals(attributeField.getAttributeName())) {
						attributeField.bindValue(lt);
					}
				}
				items.add(attributeField);
			}
			attributeIndex++;
		}

	}

	/**
	 * Replaces all fields with empty attributes, one per template attribute in template order,
	 * then validates them.
	 */
	public void setLine(String symbolLabel) {

		line.setLineTemplateServerId(symbolLabel);

		// Clearing first keeps fields from the previous template out of the list.
		items.clear();
		// And rebuild the items
		catalog = AppLogic.getInstance().getListener().getLineElement(symbolLabel);
		int attributeIndex = 0;
		for (LineTemplateAttributeWrapper lt : (ArrayList<LineTemplateAttributeWrapper>) catalog.getAttributes()) {
			LineAttribute a = new LineAttribute();
			LineAttributeField attributeField = new LineAttributeField(a, attributeIndex);
			attributeField.bindValue(lt);
			items.add(attributeField);
			attributeIndex++;
		}

		rebuildText();
	}

	/**
	 * Without a label, the text is the error message. Otherwise each field is validated, and a
	 * non-empty validation message adds one "default - message" line.
	 */
	public void rebuildText() {
		StringBuilder builder = new StringBuilder();

		if (line.getLineTemplateServerId() == null) {
			errorMessage = BaseApplication.getInstance().getString(R.string.lijn_definieren);
			builder.append(errorMessage);
		}
		else {
			// errorMessage stays null whenever a template is set, even if fields fail validation.
			errorMessage = null;

			// Both checks run before the message is read, so it reflects the current text; each
			// message line ends with a carriage return.
			for (LineAttributeField lai : (ArrayList<LineAttributeField>) items) {
				lai.validateBounds();
				lai.validateMandatory();
				if (!lai.getValidationMessage().equals("")) {
					builder.append(lai.getDefaultValue()).append(" - ");
					builder.append(lai.getValidationMessage()).append("\r");
				}
			}

		}

		text = builder.toString();
	}

	public String getLineId() {
		return line.getLineTemplateServerId();
	}

	public LineTemplateWrapper getCatalog() {
		return catalog;
	}

	public ArrayList getItems() {
		return items;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getText() {
		return text;
	}

}
