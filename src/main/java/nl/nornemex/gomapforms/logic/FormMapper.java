/*
 * Converts between server model objects (the types ending in 2, plus ListDefinition) and local
 * database entities. The create methods build a local entity from a server object, fill in local
 * ids passed by the caller, and look up related templates in the database through DatabaseManager.
 * Because of those lookups, form templates, their attributes and drawing templates must be stored
 * before the forms or attributes that refer to them. createFormAttribute also feeds SVG values
 * into the sketch editor. The toApi methods go the other way for forms and form attributes.
 */
package nl.nornemex.gomapforms.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Date;
import java.util.UUID;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.DrawingTemplate;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.FormAttribute;
import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.FormTemplate;
import nl.nornemex.db.types.FormTemplateAttribute;
import nl.nornemex.db.types.LineTemplate;
import nl.nornemex.db.types.LineTemplateAttribute;
import nl.nornemex.db.types.List;
import nl.nornemex.db.types.SymbolTemplate;
import nl.nornemex.db.types.SymbolTemplateAttribute;
import nl.nornemex.db.types.TextTemplate;
import nl.nornemex.freedrawing.renderer.SvgImporter;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.goforms.model.DrawingTemplate2;
import nl.nornemex.goforms.model.Form2;
import nl.nornemex.goforms.model.FormAttribute2;
import nl.nornemex.goforms.model.FormTemplate2;
import nl.nornemex.goforms.model.FormTemplateAttribute2;
import nl.nornemex.goforms.model.LineTemplate2;
import nl.nornemex.goforms.model.LineTemplateAttribute2;
import nl.nornemex.goforms.model.ListDefinition;
import nl.nornemex.goforms.model.SymbolTemplate2;
import nl.nornemex.goforms.model.SymbolTemplateAttribute2;
import nl.nornemex.goforms.model.TextTemplate2;
import nl.nornemex.sketch.SketchBuilder;
import nl.nornemex.sketch.SketchEditor;
import nl.nornemex.sketch.SvgRoot;

public class FormMapper {

    /**
     * versionNumber becomes the parent id and ownerNumber the account id. The timestamp is set to
     * the current time, so the server form's own time is not kept.
     */
    public static Form createForm(Form2 form, long versionNumber, long ownerNumber){
        Form mappedForm = new Form();
        // State and overall state both start at ValidationError, whatever state the server form is in.
        mappedForm.setState(FormState.ValidationError);
        mappedForm.setOverallState(FormState.ValidationError);

        // The template is found by its server id. An unknown id throws InternalError instead of
        // producing a form with no template.
        FormTemplate fm = DatabaseManager.getInstance().getDatabase().findFormTemplateByServerId(form.getFormTemplateExternalId());

        if (fm == null){
            throw  new InternalError("No FormTemplate found with name: " + form.getFormTemplateExternalId());
        } else {
            mappedForm.setFormTemplateServerId(fm.getServerId());
        }

        // The label is not taken from the server object; it stays null here.
        mappedForm.setLabel(null);

        mappedForm.setParentId(versionNumber);
        String formId = form.getExternalId();
        // A missing or empty external id gets a fresh random UUID, so such a form gets a new
        // identity each time it is mapped.
        if (formId == null || formId.length() == 0){
            formId = UUID.randomUUID().toString();
        }
        mappedForm.setServerId(formId);
        mappedForm.setTimestamp(new Date());
        mappedForm.setAccountId(ownerNumber);

        return mappedForm;
    }

    /**
     * formTemplate is the owning template's server id and is used to find the attribute template;
     * reference and the attribute id are handed on to the sketch editor.
     */
    public static FormAttribute createFormAttribute(FormAttribute2 attribute, long formNumber, String reference, String formTemplate){
        FormAttribute mappedAttribute = new FormAttribute();

        // Round trip with toApiFormAttribute.
        mappedAttribute.setFileExtension(attribute.getFileExtension());
        mappedAttribute.setHidden(false);
        mappedAttribute.setFormId(formNumber);
        mappedAttribute.setServerId(attribute.getExternalId());
        // The lookup uses the attribute id within that template. A miss throws InternalError, so
        // no attribute is returned even though some fields are already set.
        FormTemplateAttribute templateAttribute = DatabaseManager.getInstance().getDatabase().findFormTemplateAttribute(attribute.getExternalId(), formTemplate);

        if (templateAttribute == null){
            throw  new InternalError("No FormTemplateAttribute found with name: " + attribute.getExternalId());
        }
        // The SVG or binary payload and the raw value are stored as received, before any sketch is
        // applied.
        mappedAttribute.setSvgOrBinary(attribute.getSvg());
        mappedAttribute.setValue(attribute.getValue());

        // getValue() must not be null. The trimmed copy is used only to detect SVG, and the stored
        // value stays untrimmed.
        String value = attribute.getValue().trim();

        // Check if image and apply sketch
        if (value.startsWith("<svg"))
        {
            // missing or visible drawing template: apply the sketch only, otherwise apply the template as well
            DrawingTemplate drawingTemplate = DatabaseManager.getInstance().getDatabase().findDrawingTemplate(templateAttribute.getDrawingTemplateServerId());
            if(drawingTemplate == null || drawingTemplate.isReference())
                applySketch(attribute.getValue(), reference, attribute.getExternalId());
            else
                applySketchWithTemplate(attribute.getValue(), reference, attribute.getExternalId(), templateAttribute.getDrawingTemplateServerId());
        }

        return mappedAttribute;
    }

    /**
     * Wraps the raw SVG in a sketch element in the SVG namespace so it parses as one document. The
     * editor, built on a SketchBuilder, then visits the root attributes with the reference and
     * name and no template, and visits the tree.
     */
    private static void applySketch(String attribute, String reference, String name) {
        attribute = "<sketch xmlns=\"http://www.w3.org/2000/svg\">" + attribute + "</sketch>";

        SketchBuilder builder = new SketchBuilder();
        SketchEditor editor = new SketchEditor(builder, true);
        SvgRoot root = editor.parse(attribute);
        editor.visitRootAttributes(root, reference, name, null);
        editor.visit(root);
        // Unlike applySketchWithTemplate, this path calls start() after visiting.
        editor.start();
    }

    /**
     * Uses the same wrapping and visiting as applySketch, but with an SvgImporter, false as the
     * editor's second argument, and the drawing template's server id passed to
     * visitRootAttributes.
     */
    private static void applySketchWithTemplate(String attribute, String reference, String name, String template) {
        attribute = "<sketch xmlns=\"http://www.w3.org/2000/svg\">" + attribute + "</sketch>";

        SvgImporter builder = new SvgImporter();
        SketchEditor editor = new SketchEditor(builder, false);
        SvgRoot root = editor.parse(attribute);
        editor.visitRootAttributes(root, reference, name, template);
        editor.visit(root);
    }

    /**
     * number is the local id of the owning form template. The server id is stored as well, which
     * is what createFormAttribute later searches by.
     */
    public static FormTemplateAttribute createFormTemplateAttribute(FormTemplateAttribute2 attribute, long number){
        FormDao formDao = DatabaseManager.getInstance().getDatabase();
        FormTemplateAttribute mappedAttribute = new FormTemplateAttribute();

        mappedAttribute.setDefaultValue(attribute.getDefaultValue());
        mappedAttribute.setDrawingTemplateServerId(attribute.getDrawingTemplateExternalId());
        // The drawing template id is set only when the drawing template server id is present and that template
        // exists locally; otherwise it keeps its default.
        if (attribute.getDrawingTemplateExternalId() != null){
            DrawingTemplate dt = formDao.findDrawingTemplate(attribute.getDrawingTemplateExternalId());
            if(dt != null)
                mappedAttribute.setDrawingTemplateId(dt.getTemplateNumber());
        }
        mappedAttribute.setEditMode(attribute.getEditMode());
        mappedAttribute.setEnabled(attribute.getEnabled());
        mappedAttribute.setFieldValues(attribute.getValues());
        mappedAttribute.setFilter(attribute.getFilter());
        mappedAttribute.setGroupCount(attribute.getGroupCount());
        mappedAttribute.setGroupExpandOn(attribute.getGroupExpandOn());
        mappedAttribute.setTemplateNumber(number);
        mappedAttribute.setMandatory(attribute.getMandatory());
        mappedAttribute.setMandatoryOn(attribute.getMandatoryOn());
        mappedAttribute.setMaxValue(attribute.getMaxValue());
        mappedAttribute.setMinValue(attribute.getMinValue());
        mappedAttribute.setName(attribute.getName());
        mappedAttribute.setNextFieldOnSameRow(attribute.getNextFieldOnSameRow());
        mappedAttribute.setPartOfLabel(attribute.getPartOfLabel());
        mappedAttribute.setRegex(attribute.getRegex());
        mappedAttribute.setRegexErrorMsg(attribute.getRegexErrorMsg());
        mappedAttribute.setServerId(attribute.getExternalId());
        mappedAttribute.setSubformValues(attribute.getSubformValues());
        mappedAttribute.setToolTip(attribute.getTooltip());
        // Converts by constant name, so AttributeType needs a constant with each server type's
        // name. getType() must not be null.
        mappedAttribute.setDataType(AttributeType.fromName(attribute.getType().name()));
        mappedAttribute.setVisibility(attribute.getVisibility());
        mappedAttribute.setVisibilityFields(attribute.getVisibilityFields());

        return mappedAttribute;
    }

    /**
     * categoryNumber becomes the parent id, and the server timestamp is kept, unlike createForm,
     * which stamps the current time.
     */
    public static FormTemplate createFormTemplate(FormTemplate2 template, long categoryNumber){
        FormTemplate e = new FormTemplate();
        e.setMaxObjects(template.getMaxObjects());
        e.setName(template.getName());
        e.setParentId(categoryNumber);
        e.setServerId(template.getExternalId());
        e.setSubformDefaults(template.getSubformDefaults());
        e.setTimestamp(template.getTimestamp());
        return e;
    }

    /**
     * Copies the list definition field by field; no database lookup is done.
     */
    public static List createList(ListDefinition list){
        List e = new List();
        e.setDimensions(list.getDimensions());
        e.setFieldNames(list.getFieldNames());
        e.setFieldValues(list.getValues());
        e.setLink(list.getLink());
        e.setName(list.getName());
        e.setSort(list.getSort());
        e.setTimestamp(list.getTimestamp());
        return e;
    }

    /**
     * categoryId is the local id of the owning drawing template, which DrawingTemplateData later
     * passes to the database to load its text templates.
     */
    public static TextTemplate createTextTemplate(TextTemplate2 template, long categoryId){
        TextTemplate e = new TextTemplate();
        e.setDrawingTemplateId(categoryId);
        e.setFontSize(template.getFontSize());
        e.setServerId(template.getExternalId());
        e.setUseAsDefault(template.getDefaultFlag());
        return e;
    }

    public static SymbolTemplate createSymbolTemplate(SymbolTemplate2 template, long categoryId){
        SymbolTemplate e = new SymbolTemplate();
        e.setDrawingTemplateId(categoryId);
        e.setName(template.getName());
        e.setServerId(template.getExternalId());
        e.setSvg(template.getSvg());
        e.setUseAsDefault(template.getDefaultFlag());
        return e;
    }

    /**
     * Copies only the stroke settings, the server id and the default flag; categoryId links the
     * line to its drawing template.
     */
    public static LineTemplate createLineTemplate(LineTemplate2 template, long categoryId, boolean visible){
        nl.nornemex.db.types.LineTemplate e = new LineTemplate();
        e.setDrawingTemplateId(categoryId);
        e.setServerId(template.getExternalId());
        e.setStroke(template.getStroke());
        e.setStrokeDashArray(template.getStrokeDashArray());
        e.setStrokeWidth(template.getStrokeWidth());
        e.setUseAsDefault(template.getDefaultValue());
        return e;
    }

    public static DrawingTemplate createDrawingTemplate(DrawingTemplate2 template){
        nl.nornemex.db.types.DrawingTemplate e = new DrawingTemplate();
        e.setServerId(template.getExternalId());
        // DrawingTemplateData reads reference as "drawing closed" and sketchSize as the drawing type.
        e.setReference(template.getDrawingTemplateReference());
        e.setSaveAddress(template.getSaveAddress());
        e.setSketchSize(template.getSketchSize());
        return e;
    }

    /**
     * Only the id and the template id are sent; state, label, owner and attributes are not part of
     * the result.
     */
    public static Form2 toApiForm(Form local){
        Form2 e = new Form2();
        // The reverse of createForm.
        e.setExternalId(local.getServerId());
        e.setFormTemplateExternalId(local.getFormTemplateServerId());
        return e;
    }

    /**
     * The server id, extension and SVG pass through unchanged; only the value may be replaced.
     */
    public static FormAttribute2 toApiFormAttribute(FormAttribute local){
        FormAttribute2 e = new FormAttribute2();
        e.setExternalId(local.getServerId());
        e.setFileExtension(local.getFileExtension());
        e.setSvg(local.getSvgOrBinary());

        // image values are stored as "GMFIMAGE:" followed by a file path; send the encoded image instead
        String value = local.getValue();
        if(AppUtils.safeSubstring(value, 0, "GMFIMAGE:".length()).equals("GMFIMAGE:")) {
            // 9 is the length of "GMFIMAGE:", so for "GMFIMAGE:/data/a.png" the path read is
            // "/data/a.png".
            String imgPath = AppUtils.substringFrom(value, 9);
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            // a missing or unreadable image file is sent as an empty value
            e.setValue(bitmap != null ? AppUtils.encodeBitmap(bitmap) : "");
            // The bitmap is recycled right after encoding to free its pixel memory, since nothing
            // else holds it.
            if (bitmap != null)
                bitmap.recycle();
        }else{
            e.setValue(value);
        }
        return e;
    }

    /**
     * template must already be stored, because its template number becomes the link id.
     */
    public static LineTemplateAttribute createLineTemplateAttribute(LineTemplateAttribute2 lineAttruibute, LineTemplate template){
        nl.nornemex.db.types.LineTemplateAttribute e = new LineTemplateAttribute();
        e.setDefaultValue(lineAttruibute.getDefaultValue());
        e.setEditMode(lineAttruibute.getEditMode());
        e.setEnabled(lineAttruibute.getEnabled());
        e.setFieldValues(lineAttruibute.getFieldValues());
        e.setLineTemplateId(template.getTemplateNumber());
        e.setMandatory(lineAttruibute.getMandatory());
        e.setMaxValue(lineAttruibute.getMaxValue());
        e.setMinValue(lineAttruibute.getMinValue());
        e.setName(lineAttruibute.getName());
        e.setServerId(lineAttruibute.getExternalId());
        e.setToolTip(lineAttruibute.getToolTip());
        // Uses the same by-name type conversion as createFormTemplateAttribute, so getType() must
        // not be null.
        e.setAttributeType(AttributeType.fromName(lineAttruibute.getType().name()));
        return e;
    }

    /**
     * template must already be stored, because its id becomes the link, and getType() must not be
     * null.
     */
    public static SymbolTemplateAttribute createSymbolTemplateAttribute(SymbolTemplateAttribute2 symbolAttribute, SymbolTemplate template){
        nl.nornemex.db.types.SymbolTemplateAttribute e = new SymbolTemplateAttribute();
        e.setDefaultValue(symbolAttribute.getDefaultValue());
        e.setEditMode(symbolAttribute.getEditMode());
        e.setEnabled(symbolAttribute.getEnabled());
        e.setFieldValues(symbolAttribute.getFieldValues());
        // A symbol template's id is getTemplateId(), a line template's getTemplateNumber().
        e.setSymbolTemplateId(template.getTemplateId());
        e.setMandatory(symbolAttribute.getMandatory());
        e.setMaxValue(symbolAttribute.getMaxValue());
        e.setMinValue(symbolAttribute.getMinValue());
        e.setName(symbolAttribute.getName());
        e.setServerId(symbolAttribute.getExternalId());
        e.setToolTip(symbolAttribute.getToolTip());
        e.setAttributeType(AttributeType.fromName(symbolAttribute.getType().name()));
        return e;
    }
}
