/*
 * Builds a template with one mandatory text field and a form whose stored value for it is empty,
 * directly in the database, then checks that AppLogic.updateFormStatus sets the selected form's
 * state from that field. The form starts as Complete, so the first check shows the state being
 * lowered, and filling the field through FormField raises it again.
 */
package nl.nornemex.gomapforms.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import nl.nornemex.AppTestCase;
import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.FormAttribute;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.FormTemplate;
import nl.nornemex.db.types.FormTemplateAttribute;
import nl.nornemex.goforms.model.AttributeType;

/**
 * A form with a mandatory field that is still empty is marked as incomplete; once the field is
 * filled in, the form is complete.
 */
public class FormStatusTest extends AppTestCase {

    @Test
    public void mandatoryFieldDecidesTheFormStatus() {
        FormDao db = DatabaseManager.getInstance().getDatabase();

        FormTemplate template = new FormTemplate();
        template.setServerId("werkbon");
        template.setName("Werkbon");
        template.setTimestamp(new Date(0));
        assertTrue(db.insertFormTemplate(template));

        // As FormMapper stores them: the server's "mandatory" in multiline, "enabled" in required,
        // and its rule fields as empty texts.
        FormTemplateAttribute street = new FormTemplateAttribute();
        // The attribute is tied to the template by its generated number, so the template must be
        // inserted first.
        street.setTemplateNumber(template.getTemplateNumber());
        street.setServerId("straatnaam");
        street.setName("Straat");
        street.setDataType(AttributeType.String);
        street.setMandatory(true);
        street.setEnabled(true);
        street.setVisibilityFields("");
        street.setVisibility("");
        street.setMandatoryOn("");
        assertTrue(db.insertFormTemplateAttribute(street));

        Form form = new Form();
        form.setServerId("WO-1");
        // The form refers to its template by server id, not by number.
        form.setFormTemplateServerId("werkbon");
        form.setOverallState(FormState.Complete);
        form.setState(FormState.Complete);
        form.setTimestamp(new Date(0));
        assertTrue(db.insertForm(form));

        FormAttribute value = new FormAttribute();
        // The form number used here is set by insertForm.
        value.setFormId(form.getFormNumber());
        value.setServerId("straatnaam");
        value.setValue("");
        assertTrue(db.insertFormAttribute(value));

        // arrange builds the form's fields, which getAttribute reads later; setSelectedForm makes
        // this the form that updateFormStatus checks.
        FormLogic formLogic = new FormLogic(form, false);
        formLogic.arrange();
        AppLogic appLogic = AppLogic.getInstance();
        appLogic.setSelectedForm(formLogic, false);

        appLogic.updateFormStatus();
        assertEquals(FormState.ValidationError, formLogic.getForm().getState());

        FormField field = formLogic.getAttribute("straatnaam");
        assertEquals("straatnaam", field.getKey());
        // The text is set on the in-memory field, not stored in the database, before the state is
        // computed again.
        field.setText("Dorpsstraat");
        appLogic.updateFormStatus();
        assertEquals(FormState.Complete, formLogic.getForm().getState());
    }
}
