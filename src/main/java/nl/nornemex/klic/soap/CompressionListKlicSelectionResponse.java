package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CompressionListKlicSelectionResponse implements WebServiceElement {

    private String elementName = "CompressionListKlicSelectionResponse";

    // PARAMS
    private ResultCode result;
    private String xml;

    // GETTERS & SETTERS
    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode value) {
        this.result = value;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String value) {
        xml = value;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean emitNS) throws IOException {
        // The outer CompressionListKlicSelectionResponse tag is opened only when emitNS is true
        // and closed under the same condition, so the start and end tags always pair up.
        if (emitNS) {
            serializer.startTag("http://tempuri.org/", this.elementName);
        }

        if (this.getResult() != null) {
            serializer.startTag("http://tempuri.org/", "CompressionListKlicSelectionResult");
            // The enum is written by its constant name, which is the form ResultCode.fromName
            // reads back during parsing.
            serializer.text(this.getResult().name());
            serializer.endTag("http://tempuri.org/", "CompressionListKlicSelectionResult");
        }

        if (this.getXml() != null) {
            serializer.startTag("http://tempuri.org/", "strXML");
            serializer.text(this.getXml());
            serializer.endTag("http://tempuri.org/", "strXML");
        }

        if (emitNS) {
            serializer.endTag("http://tempuri.org/", this.elementName);
        }
    }

    @Override
    public void startElement(String ns, String name, String qName, Attributes atts, WebServiceHandler handler) {
        // Attributes are matched by local name, ignoring case, so "strxml" and "strXML" both fill
        // the XML field.
        for (int i = 0; i < atts.getLength(); i++) {
            if ("CompressionListKlicSelectionResult".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setResult(ResultCode.fromName(atts.getValue(i)));
            } else if ("strXML".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setXml(atts.getValue(i));
            }

        }
    }

    @Override

    public void endElement(String ns, String name, String qName, WebServiceHandler handler) {
        if ("CompressionListKlicSelectionResult".equalsIgnoreCase(name)) {
            // The result text comes from the handler at the moment the child element closes, which
            // is after its text content has been read.
            this.setResult(ResultCode.fromName(handler.getText()));
        } else if ("strXML".equalsIgnoreCase(name)) {
            this.setXml(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + name)) {
            // Other closing elements hand control back to the handler only when the current path
            // ends in "." followed by that element name.
            handler.popElement();
        }
    }
}
