/*
 * Holds the APPSGetFormTemplatesResponse body: a ResultCode, a FormTemplatesToDelete string and an
 * optional FormTemplateList, converted to and from XML in the forms namespace. serialize writes
 * each non-null field as its own child tag in a fixed order (result, delete string, list). It adds
 * the response wrapper only when isParent is true. Parsing accepts the two simple values either as
 * attributes in startElement or as element text in endElement. A formTemplateList tag creates a
 * child that is pushed on the handler's stack and popped again at its end tag.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class AppsGetFormTemplatesResponse implements WebServiceElement {
    
    private String elementName = "APPSGetFormTemplatesResponse";
    /**
     * Written as the enum constant's name(), and read back by passing the text to
     * ResultCode.fromName.
     */
    private ResultCode result;
    private String formTemplatesToDelete;
    private FormTemplateList formTemplateList;

    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode result) {
        this.result = result;
    }

    public String getFormTemplatesToDelete() {
        return formTemplatesToDelete;
    }

    public void setFormTemplatesToDelete(String formTemplatesToDelete) {
        this.formTemplatesToDelete = formTemplatesToDelete;
    }

    public FormTemplateList getFormTemplateList() {
        return formTemplateList;
    }

    public void setFormTemplateList(FormTemplateList formTemplateList) {
        this.formTemplateList = formTemplateList;
    }
    
    @Override
    public void serialize(XmlSerializer serializer, boolean isParent) throws IOException {
        String nsIndex = "http://www.formsvendor.example/forms";
        if(isParent) {
            serializer.startTag(nsIndex, "APPSGetFormTemplatesResponse");
        }

        if(getResult() != null) {
            serializer.startTag(nsIndex, "APPSGetFormTemplatesResult");
            serializer.text(getResult().name());
            serializer.endTag(nsIndex, "APPSGetFormTemplatesResult");
        }

        // Only null skips this tag; an empty string still produces an empty FormTemplatesToDelete
        // element.
        if(getFormTemplatesToDelete() != null) {
            serializer.startTag(nsIndex, "FormTemplatesToDelete");
            serializer.text(getFormTemplatesToDelete());
            serializer.endTag(nsIndex, "FormTemplatesToDelete");
        }

        if(getFormTemplateList() != null) {
            serializer.startTag(nsIndex, "formTemplateList");
            getFormTemplateList().serialize(serializer, false);
            serializer.endTag(nsIndex, "formTemplateList");
        }
        if(isParent) {
            serializer.endTag(nsIndex, "APPSGetFormTemplatesResponse");
        }
    }

    @Override
    public void startElement(String namespaceURI, String localname, String name, Attributes atrbts, WebServiceHandler handler) {
        if("formTemplateList".equalsIgnoreCase(localname)) {
            FormTemplateList formTemplates = new FormTemplateList();
            setFormTemplateList(formTemplates);
            handler.pushElement(formTemplates);
            // The start event is forwarded so that the new list also sees the attributes of its
            // own tag.
            formTemplates.startElement(namespaceURI, localname, name, atrbts, handler);
        }
        // Attribute names are matched case-insensitively against the same names used for child
        // elements. A result or delete value carried as an attribute is therefore read straight
        // from the start tag.
        for (int i = 0; i< atrbts.getLength();i++) {
            if("APPSGetFormTemplatesResult".equalsIgnoreCase(atrbts.getLocalName(i))) {
                setResult(ResultCode.fromName(atrbts.getValue(i)));
            }
            else if("FormTemplatesToDelete".equalsIgnoreCase(atrbts.getLocalName(i))) {
                setFormTemplatesToDelete(atrbts.getValue(i));
            }
            else if("formTemplateList".equalsIgnoreCase(atrbts.getLocalName(i))) {
                // An attribute named formTemplateList pops the handler's top element.
                handler.popElement();
           }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localname, String name, WebServiceHandler handler) {
        // A value read here from element text overwrites any value taken earlier from an attribute
        // of the same name.
        if("APPSGetFormTemplatesResult".equalsIgnoreCase(localname)) {
            setResult(ResultCode.fromName(handler.getText()));
        }
        else if("FormTemplatesToDelete".equalsIgnoreCase(localname)) {
            setFormTemplatesToDelete(handler.getText());
        }
        else if("formTemplateList".equalsIgnoreCase(localname)) {
            handler.popElement();
        }
        else if(handler.getCurrentPath().endsWith("." + localname)) {
           handler.popElement();
        }
    }
}
