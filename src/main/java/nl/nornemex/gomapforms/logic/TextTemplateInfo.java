/*
 * Read-only view over a TextTemplate, exposing its server id as text, its font size, and its
 * use-as-default flag as visibility.
 */
package nl.nornemex.gomapforms.logic;

import nl.nornemex.db.types.TextTemplate;

public class TextTemplateInfo {

	private TextTemplate textTemplate;

	public TextTemplateInfo(TextTemplate textTemplate) {
		this.textTemplate = textTemplate;
	}

	public String getText() {
		return textTemplate.getServerId();
	}

	public int getSize() {
		return textTemplate.getFontSize();
	}

	public boolean isVisible() {
		return textTemplate.isUseAsDefault();
	}

}
