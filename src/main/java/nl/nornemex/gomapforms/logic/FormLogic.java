/*
 * Builds an in-memory form model from database records as a list of FormField objects, each given
 * a back reference to this object and a running index. One load path reads only a fixed set of key
 * fields of a form. The other walks the form template's attributes in order and pairs each with
 * the stored attribute that has the same server id. After construction, arrange() must be called:
 * it runs the per-field set-up passes over the list and then splits it into display groups. A
 * second, lazily built index serves value lookups, such as the cached display address, and changes
 * are fanned out to registered FormChangeListener objects.
 */
package nl.nornemex.gomapforms.logic;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.FormAttribute;
import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.db.types.FormTemplate;
import nl.nornemex.db.types.FormTemplateAttribute;
import nl.nornemex.db.types.List;

public class FormLogic {
	
	/**
	 * Server ids that loadFromForm fetches; getDisplayAddress reads the same names back through
	 * getAttributeValue.
	 */
	private static String[] keyNames = { 
		"woonplaats", "straatnaam", "huisnummer", "huisnum_toevoeging", "huisnum_letter", "postcode",
		"uitvoeringsweek", "klic_nummer", "kb_kbnet", "kb_type_opdracht", "kb_volgnr"
	};
	
	private Form form;
	/**
	 * Set only by loadFromTemplate; it stays null on the loadFromForm path.
	 */
	private FormTemplateWrapper template;
	
	/**
	 * FormField objects in load order; each field's index equals its position here.
	 */
	private ArrayList attributes = new ArrayList();
	/**
	 * Keyed by server id; a repeated id replaces the earlier map entry, while both fields stay in
	 * the list.
	 */
	private Map attributesByName = new HashMap();
	/**
	 * Stays empty until arrange() calls buildGroups.
	 */
	private ArrayList groups = new ArrayList();
	/**
	 * One ListRecord per distinct list name; only loadFromTemplate fills it.
	 */
	private ArrayList listAttributes = new ArrayList();
	/**
	 * Computed on the first getDisplayAddress call and never reset, so later value changes do not
	 * show in it.
	 */
	private String addressCache;
	
	/**
	 * Null until the first lookup triggers buildLookupIndex.
	 */
	private Map attributesByKey = null;
	
	/**
	 * Leaves form and template unset and all lists empty.
	 */
	public FormLogic() {
		
	}

	/**
	 * Because this is a HashSet, registering the same listener twice still yields one call per
	 * notification.
	 */
	private Set listeners = new HashSet();

	public FormLogic(Form form, boolean isCreation) {
		
		// true loads the key fields via loadFromForm; false loads the template-driven model.
		if(isCreation) {
			loadFromForm(form);
		} else {
			loadFromTemplate(form);
		} 
	}
	
	/**
	 * Loads no template, builds no list records and does not relabel the form.
	 */
	private void loadFromForm(Form aForm) {
		FormDao db = DatabaseManager.getInstance().getDatabase();
		FormField attribute;
		int index = 0;
		
		this.form = aForm;
		
		ArrayList records = db.getFormAttributesByServerIds(form.getFormNumber(), keyNames);
		for(FormAttribute att : (ArrayList<FormAttribute>) records) {
			attribute = new FormField(att, index);
			attribute.setAttributes(this);
			attribute.loadSketches(form.getServerId());
			attributes.add(attribute);
			attributesByName.put(att.getServerId(), attribute);
			index++;
		}
	}
	
	/**
	 * Returns null for an unknown name.
	 */
	public FormField getAttribute(String name) {
		
		return (FormField) attributesByName.get(name);
	}
	
	/**
	 * Each field runs its whole chain of steps before the next field starts, so steps given the
	 * full list (applyCheckedRules, linkFields) see later fields still unprocessed. Propagation
	 * runs only once every field has finished that chain, and parent resolution runs only after
	 * propagation. Calling it again reruns every pass and rebuilds the groups from scratch.
	 */
	public void arrange() {
		
		for(FormField att : (ArrayList<FormField>) attributes) {
			att.getDefaultValue();
			
			att.applyCheckedRules(attributes);
			att.parseSource();
			att.resolveSuperAttribute();
			att.loadValues();
			att.validate();
			att.parseSourceItems();
			att.loadDrawingTemplate();
			att.linkFields(attributes);
			att.validateBounds();
			att.validateSketch();
		}
		
		for(FormField att : (ArrayList<FormField>) attributes) {
			att.propagateToMatching(att.getIndex(), attributes);
		}
		
		for(FormField att : (ArrayList<FormField>) attributes) {
			att.getDefaultValue();
			
			att.resolveParentByTemplate(attributes);
			att.resolveParentByIndex(attributes);
		}
		
		buildGroups();
	}
	
	/**
	 * Template attributes decide the order and the set of fields; the form's stored attributes are
	 * only looked up by server id.
	 */
	private void loadFromTemplate(Form form) {
		FormDao db = DatabaseManager.getInstance().getDatabase();
		FormTemplate template;
		FormAttribute attr;
		FormField field;
		
		this.form = form;
		
		// All lists are fetched once and reused for every field's list lookup.
		ArrayList lists = db.listLists();

		template = db.findFormTemplateByServerId(this.form.getFormTemplateServerId());
		this.template = new FormTemplateWrapper(template);
		ArrayList items = db.getFormAttributes(this.form.getFormNumber());
		// This local map shadows the field of the same name, which is why the list below is
		// reached through this.attributes.
		Map attributes = new HashMap();
		
		for(FormAttribute item : (ArrayList<FormAttribute>) items) {
			attributes.put(item.getServerId(), item);
		}
		
		int index = 0;
		ArrayList records = db.getFormTemplateAttributes(template.getTemplateNumber());
		for(FormTemplateAttribute att : (ArrayList<FormTemplateAttribute>) records) {
			FormTemplateAttributeModel attModel = new FormTemplateAttributeModel(att);
			attr = (FormAttribute) attributes.get(att.getServerId());
			// A label with no stored attribute gets a placeholder titled from the template. Any
			// other missing attribute throws InternalError, which aborts the constructor.
			if(attr != null) {
				field = new FormField(attr, index);
			} else {
				if(att.getDataType() == AttributeType.Label) {
					field = new FormField(new FormAttribute(), attModel.getTitle(), index);
				} else {
					throw new InternalError("Form " + form.getFormNumber() + " is missing an attribute: " + att.getServerId());
				}
			}
			
			field.setAttributes(this);
			field.bindTemplate(attModel);
			field.loadSketches(this.form.getServerId());
			addListAttributes(field, lists);
			this.attributes.add(field);
			this.attributesByName.put(att.getServerId(), field);
			index++;
		}
		
		// The form label is built only on this load path.
		buildFormName();
	}
	
	private void addListAttributes(FormField att, ArrayList lists) {
		
		String listName = "";
		
		if(att.getType() == AttributeType.Label) {
			FormulaSpec spec = FormHelper.parseConcatSpec(att.getDefaultValue());
			if(spec != null && spec instanceof ConcatWithListSpec) {
				listName = ((ConcatWithListSpec) spec).targetField;
				att.setTargetField(listName);
			}
		} else {
			String src = att.getSource();
			if(!src.equals("") && src.startsWith("@")) {
				listName = src.split("@")[1];
			}
		}
		
		if(!listName.equals("")) { 
			for(List lst : (ArrayList<List>) lists) {
				if(lst.getName().equals(listName)) {
					if(!hasListAttribute(listName)) {
						ListRecord rec = new ListRecord(lst);
						listAttributes.add(rec);
					}
				}
			}
		}
	}
	
	/**
	 * Linear scan by name; enough to keep records unique per list name.
	 */
	private boolean hasListAttribute(String name) {
		
		for(ListRecord rec : (ArrayList<ListRecord>) listAttributes) {
			if(rec.getName().equals(name)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getListAttributes() {
		
		return listAttributes;
	}
	
	// Editable fields, and the field right after a run of them, are collected in their own groups
	private void buildGroups() {
		
		// Reassigned so a repeated arrange() does not duplicate groups.
		groups = new ArrayList();
		FieldState group = new FieldState(); 
		FormState item;
		boolean isGroupAttribute = false;
		boolean isNextGroupAttribute = false;
		boolean wasInGroup = false;
		boolean fieldStartsGroup = false;
		boolean nextFieldStartsGroup;
		boolean isLabelAttribute;
		boolean hasItemsBefore;
		
		// Trace for fields A (not editable), B and C (editable), D and E (not editable): the
		// groups come out as [A], [B, C, D] summed and read-only, and [E].
		for(FormField att : (ArrayList<FormField>) attributes) {
			isLabelAttribute = att.getType() == AttributeType.Label; 
			hasItemsBefore = group.getItems().size() != 0;
			// isGroupAttribute holds whether the previous field was editable, so these flags mark
			// the first non-editable field after a run and the first editable field of a run.
			nextFieldStartsGroup = !att.isEditable() && isGroupAttribute;
			fieldStartsGroup = att.isEditable() && !isGroupAttribute;
			
			isNextGroupAttribute = fieldStartsGroup || (att.isEditable() && isGroupAttribute) || nextFieldStartsGroup;
			
			if(isNextGroupAttribute) {
				
				if(fieldStartsGroup && hasItemsBefore) {
					// The previous field was the trailing member of a run, so the group being
					// closed is a run group.
					if(wasInGroup) {
						group.sumItems();
						group.setReadOnly(true);
					}
					
					groups.add(group);
					group = new FieldState();
				} 
				
				if(isLabelAttribute) {
					 item = new FormState();
					 item.getParentForms().add(att);
					 item.setFormId(1);
					group.getItems().add(item);
				} else if(att.getDefaultValue().equals("")) {
					item = new FormState();
					item.getParentForms().add(att);
					if(fieldStartsGroup) {
						item.setFormId(2);
					} else {
						item.setFormId(1);
					}
					group.getItems().add(item);
				} else {
					// A non-empty default adds a title row with a null parent form, carrying that
					// default, ahead of the field's own row.
					item = new FormState();
					item.getParentForms().add(null);
					item.setFormId(1);
					item.setTitle(att.getDefaultValue());
					group.getItems().add(item);
					
					item = new FormState();
					item.getParentForms().add(att);
					item.setFormId(1);
					group.getItems().add(item);
				}
			} else {
				// A label outside a run closes any open group and then sits alone in its own
				// visible group.
				if(att.getType() == AttributeType.Label) {
					if(group.getItems().size() != 0) {
						if(wasInGroup) {
							group.sumItems();
							group.setReadOnly(true);
						}
						groups.add(group);
						group = new FieldState();
					}
					
					group.setVisible(true);
					item = new FormState();
					item.getParentForms().add(att);
					item.setFormId(1);
					group.getItems().add(item);
					groups.add(group);
					group = new FieldState();
				} else if(wasInGroup != isNextGroupAttribute) {
					group.sumItems();
					group.setReadOnly(true);
					groups.add(group);
					group = new FieldState();
					
					item = new FormState();
					item.getParentForms().add(att);
					item.setFormId(1);
					group.getItems().add(item);
				} else {
					item = new FormState();
					item.getParentForms().add(att);
					item.setFormId(1);
					group.getItems().add(item);
				}
			}
			
			isGroupAttribute = att.isEditable();
			wasInGroup = isNextGroupAttribute;
		}
		
		// The trailing group is always appended, so the list ends with an empty group after a
		// closing label or when there are no fields.
		groups.add(group);
	}
	
	public ArrayList getGroups() {
		
		return groups;
	}
	
	/**
	 * Fields with a nonzero max length are keyed by that value, and a repeated key keeps the later
	 * field. The label is the template name, " - ", then each field's text plus a space; for keys
	 * 2 → "X" and 1 → "Y", it reads "Name - Y X ".
	 */
	private void buildFormName() {
		
		SparseArray linkedFields = new SparseArray();
		
		for(FormField att : (ArrayList<FormField>) attributes) {
			int key = att.getMaxLength();
			if(key != 0) {
				linkedFields.put(key, att);
			}
		}
		
		StringBuilder builder = new StringBuilder();
		builder.append(template.getTemplate().getName());
		if(linkedFields.size() != 0) {
			builder.append(" - ");
		}
		
		// append the linked fields in ascending key order
		FormField item;
		// i climbs from 0, and each key found is removed, until the map is empty.
		for(int i = 0; linkedFields.size() > 0; i++) {
			item = (FormField) linkedFields.get(i);
			if(item != null) {
				builder.append(item.getText() + " ");
				linkedFields.remove(i);
			}
		}
		
		form.setLabel(builder.toString());
	}
	
	public ArrayList getAttributes() {
		
		return attributes;
	}
	
	public FormTemplateWrapper getFormTemplate() {
		
		return template;
	}
	
	public long getId() {
		
		return form.getFormNumber();
	}
	
	public Form getForm() {
		
		return form;
	}
	
	/**
	 * The name of the form's template, which the form keeps as its reference.
	 */
	public String getName() {
		
		return form.getFormTemplateServerId();
	}
	
	@Override
	public String toString() {
		
		return form.getLabel();
	}
	
	/**
	 * Keys by the wrapped record's server id, so a label placeholder is keyed by the new
	 * FormAttribute it was given rather than by the template's server id.
	 */
	private void buildLookupIndex() {
		
		attributesByKey = new HashMap();
		
		for(FormField field : (ArrayList<FormField>) getAttributes()) {
			attributesByKey.put(field.getAttribute().getServerId(), field);
		}
	}
	
	public boolean containsAttribute(String name) {
		
		if(attributesByKey == null) {
			buildLookupIndex();
		}
		
		return attributesByKey.containsKey(name);
	}
	
	/**
	 * A missing field or a null value both give "".
	 */
	public String getAttributeValue(String name) {
		
		if(attributesByKey == null) {
			buildLookupIndex();
		}
		
		FormField formField = (FormField) attributesByKey.get(name);
		String value = formField == null ? null : formField.getAttribute().getValue();
		
		return value == null ? "" : value;
	}
	
	public String getDisplayAddress() {
		
		if(addressCache == null) {
			StringBuilder builder = new StringBuilder();
			
			// A form without a parent shows the address; others show the template description.
			if(getForm().getParentId() == 0) {
				// For this account type, three job-number fields prefix the address, separated by
				// spaces and a comma.
				if(AppLogic.getInstance().getAccount().isJoulzKb()) {
					builder.append(getAttributeValue("kb_kbnet")).append(" ");
					builder.append(getAttributeValue("kb_type_opdracht")).append(" ");
					builder.append(getAttributeValue("kb_volgnr")).append(", ");
				}
				
				// With values S, 12, a, T, P and W this yields "S 12a T, P W".
				builder.append(getAttributeValue("straatnaam"));
				builder.append(" ");
				builder.append(getAttributeValue("huisnummer"));
				builder.append(getAttributeValue("huisnum_letter"));
				
				// The addition is only added when non-empty, so no stray space appears.
				if(!getAttributeValue("huisnum_toevoeging").equals("")) {
					builder.append(" ").append(getAttributeValue("huisnum_toevoeging"));
				}
				
				builder.append(", ");
				builder.append(getAttributeValue("postcode"));
				builder.append(" ");
				builder.append(getAttributeValue("woonplaats"));	
			} else {
				builder.append(getFormTemplate().getTemplate().getName());
			}
			
			addressCache = builder.toString();
		}
		
		return addressCache;
	}
	
	public boolean hasMeasurementSketch() {
		
		return containsAttribute("measurement_sketch");
	}
	
	public FormField getMeasurementSketch() {
		
		if(attributesByKey == null) {
			buildLookupIndex();
		}
		
		// Null when the form has no such field.
		return (FormField) attributesByKey.get("measurement_sketch");
	}

	/**
	 * Listeners run in HashSet order, which is unspecified; one that adds or removes listeners
	 * during the call makes the fail-fast iterator throw.
	 */
	public void notifyListeners(final FormItem zeile, final FormItem item2, String key) {
		
		for(Object listener : listeners) {
			((FormChangeListener) listener).onChanged(zeile, item2, key);
		}
		
	}

	public void addListener(FormChangeListener listener) {
		
		listeners.add(listener);
	}
	
	public void removeListener(FormChangeListener listener) {
		
		listeners.remove(listener);
	}
}
