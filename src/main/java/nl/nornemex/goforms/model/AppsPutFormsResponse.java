/*
 * Holds the APPSPutFormsResponse body, which is only a ResultCode, and converts it to and from XML
 * in the forms namespace. serialize writes APPSPutFormsResult when the result is non-null and adds
 * the wrapper only when isParent is true. This class pushes no child elements. Parsing only reads
 * the result, either from an attribute or from element text.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class AppsPutFormsResponse implements WebServiceElement {
    
    private String elementName = "APPSPutFormsResponse";
    private ResultCode result;

    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode result) {
        this.result = result;
    }
             
    @Override
    public void serialize(XmlSerializer serializer, boolean isParent) throws IOException {
        String nsIndex = "http://www.formsvendor.example/forms";
        if(isParent) {
            serializer.startTag(nsIndex, "APPSPutFormsResponse");
        }

        // The result is written as the enum constant's name(), and parsing reads it back through
        // ResultCode.fromName.
        if(getResult() != null) {
            serializer.startTag(nsIndex, "APPSPutFormsResult");
            serializer.text(getResult().name());
            serializer.endTag(nsIndex, "APPSPutFormsResult");
        }
        if(isParent) {
            serializer.endTag(nsIndex, "APPSPutFormsResponse");
        }
    }

    @Override
    public void startElement(String namespaceURI, String localname, String name, Attributes atrbts, WebServiceHandler handler) {
        // No element is pushed here, so this loop only reads a result attribute.
        for (int i = 0; i< atrbts.getLength();i++) {
            if("APPSPutFormsResult".equalsIgnoreCase(atrbts.getLocalName(i))) {
                setResult(ResultCode.fromName(atrbts.getValue(i)));
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localname, String name, WebServiceHandler handler) {
        if("APPSPutFormsResult".equalsIgnoreCase(localname)) {
            setResult(ResultCode.fromName(handler.getText()));
        }
        else if(handler.getCurrentPath().endsWith("." + localname)) {
           handler.popElement();
        }
    }
}
