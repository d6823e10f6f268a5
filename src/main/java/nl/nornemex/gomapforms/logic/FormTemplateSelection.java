/*
 * Holds one form template with its chosen attributes and a selected flag; FormCopyTask copies only
 * from selected entries and uses just their first attribute.
 */
package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.db.types.FormTemplate;

public class FormTemplateSelection {

    final AppLogic owner;

    public FormTemplate template;
    public List attributes;
    public boolean selected;

    public FormTemplateSelection(AppLogic owner, FormTemplate template){
        this.owner = owner;
        this.template = template;
        this.attributes = new ArrayList<>();
    }
}
