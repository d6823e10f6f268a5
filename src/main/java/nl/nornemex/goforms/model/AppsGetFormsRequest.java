/*
 * Holds the APPSGetForms request body, which is one optional GetForms value, and converts it to
 * and from XML in the forms namespace. serialize writes the getForms tag and lets GetForms fill it
 * with isParent false. The APPSGetForms wrapper is added only when isParent is true. During
 * parsing, a getForms start tag creates the child, pushes it on the handler's stack and forwards
 * the event to it. The matching end tag pops the child again.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class AppsGetFormsRequest implements WebServiceElement {
    
    private String elementName = "APPSGetForms";
    private GetForms forms;

    public GetForms getForms() {
        return forms;
    }

    public void setForms(GetForms forms) {
        this.forms = forms;
    }
    
    @Override
    public void serialize(XmlSerializer serializer, boolean isParent) throws IOException {
        String nsIndex = "http://www.formsvendor.example/forms";
        if(isParent) {
            serializer.startTag(nsIndex, "APPSGetForms");
        }
        
        // When forms is null, only the optional wrapper is written.
        if(getForms() != null) {
            serializer.startTag(nsIndex, "getForms");
            getForms().serialize(serializer, false);
            serializer.endTag(nsIndex, "getForms");
        }
       
        if(isParent) {
            serializer.endTag(nsIndex, "APPSGetForms");
        }
    }

    @Override
    public void startElement(String namespaceURI, String localname, String name, Attributes atrbts, WebServiceHandler handler) {
        if("getForms".equalsIgnoreCase(localname)) {
            GetForms getFormsValue = new GetForms();
            setForms(getFormsValue);
            handler.pushElement(getFormsValue);
            // After the push, the handler's later events for the nested content go to the new
            // GetForms object.
            getFormsValue.startElement(namespaceURI, localname, name, atrbts, handler);
        }

        // One pop for each attribute named getForms, with case ignored.
        for (int i = 0; i< atrbts.getLength();i++) {
            if("getForms".equalsIgnoreCase(atrbts.getLocalName(i))) {
                handler.popElement();
           }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localname, String name, WebServiceHandler handler) {
        // This pop closes the scope that the getForms branch of startElement opened.
        if("getForms".equalsIgnoreCase(localname)) {
            handler.popElement();
        }
        
        //If it is still our responsibility then we can just pop the path
        else if(handler.getCurrentPath().endsWith("." + localname)) {
           handler.popElement();
        }
    }
    
}
