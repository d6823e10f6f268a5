/*
 * Holds the APPSGetFormTemplates request body, which is one optional GetFormTemplateArray, and
 * converts it to and from XML in the forms namespace. serialize writes the APPSGetFormTemplates
 * wrapper only when isParent is true. It writes the getFormTemplates tag itself and lets the child
 * fill that tag with isParent false. During parsing the handler keeps a stack of elements. A
 * getFormTemplates start tag creates the child, pushes it and forwards the event to it, and the
 * matching end tag pops it.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class AppsGetFormTemplatesRequest implements WebServiceElement {
    
    private String elementName = "APPSGetFormTemplates";
    /**
     * Stays null until it is set or until a getFormTemplates start tag is parsed.
     */
    private GetFormTemplateArray formTemplates;

    /**
     * @return the formTemplates
     */
    public GetFormTemplateArray getFormTemplates() {
        return formTemplates;
    }

    /**
     * @param formTemplates the formTemplates to set
     */
    public void setFormTemplates(GetFormTemplateArray formTemplates) {
        this.formTemplates = formTemplates;
    }
   
     @Override
    public void serialize(XmlSerializer serializer, boolean isParent) throws IOException {
        String nsIndex = "http://www.formsvendor.example/forms";
        if(isParent) {
            serializer.startTag(nsIndex, "APPSGetFormTemplates");
        }
        
        // A null array writes nothing at all, not even an empty getFormTemplates tag.
        if(getFormTemplates() != null) {
            serializer.startTag(nsIndex, "getFormTemplates");
            getFormTemplates().serialize(serializer, false);
            serializer.endTag(nsIndex, "getFormTemplates");
        }
       
        if(isParent) {
            serializer.endTag(nsIndex, "APPSGetFormTemplates");
        }
    }

    @Override
    public void startElement(String namespaceURI, String localname, String name, Attributes atrbts, WebServiceHandler handler) {
        if("getFormTemplates".equalsIgnoreCase(localname)) {
            GetFormTemplateArray getFormTemplatesValue = new GetFormTemplateArray();
            setFormTemplates(getFormTemplatesValue);
            handler.pushElement(getFormTemplatesValue);
            // The same start event is forwarded so that the new child also sees this tag's
            // attributes. Later events reach the child because it is now on top of the handler's
            // stack.
            getFormTemplatesValue.startElement(namespaceURI, localname, name, atrbts, handler);
        }

        // Each attribute whose name matches getFormTemplates, ignoring case, pops one element off
        // the handler's stack.
        for (int i = 0; i< atrbts.getLength();i++) {
            if("getFormTemplates".equalsIgnoreCase(atrbts.getLocalName(i))) {
                handler.popElement();
           }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localname, String name, WebServiceHandler handler) {
        // A closing getFormTemplates tag ends the scope opened in startElement, so the handler's
        // top element is popped.
        if("getFormTemplates".equalsIgnoreCase(localname)) {
            handler.popElement();
        }
        
        //If it is still our responsibility then we can just pop the path
        else if(handler.getCurrentPath().endsWith("." + localname)) {
           handler.popElement();
        }
    }
    
}
