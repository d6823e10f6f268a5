/*
 * Wraps one FormTemplate, fixed at construction, and hands it back through getTemplate.
 */
package nl.nornemex.gomapforms.logic;

import nl.nornemex.db.types.FormTemplate;

public class FormTemplateWrapper {
	private FormTemplate template;
	
	public FormTemplateWrapper(FormTemplate template) {
		this.template = template;
	}

	public FormTemplate getTemplate() {
		return template;
	}

}
