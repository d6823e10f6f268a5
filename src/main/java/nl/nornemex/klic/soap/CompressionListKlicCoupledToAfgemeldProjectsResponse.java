package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CompressionListKlicCoupledToAfgemeldProjectsResponse implements WebServiceElement {

    private ResultCode result;

    private String xml;

    private String rootTag = "CompressionListKlicCoupledToAfgemeldProjectsResponse";

    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode result) {
        this.result = result;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean withRoot) throws IOException {
        // Without the root tag only the result and strXML children are written, inside whatever
        // element the caller has open.
        if(withRoot) {
            serializer.startTag("http://tempuri.org/", "CompressionListKlicCoupledToAfgemeldProjectsResponse");
        }

        if(getResult() != null) {
            serializer.startTag("http://tempuri.org/", "CompressionListKlicCoupledToAfgemeldProjectsResult");
            serializer.text(getResult().name());
            serializer.endTag("http://tempuri.org/", "CompressionListKlicCoupledToAfgemeldProjectsResult");
        }

        // A null xml writes no strXML element; a non-null string, even one containing markup, is
        // written as escaped text.
        if(getXml() != null) {
            serializer.startTag("http://tempuri.org/", "strXML");
            serializer.text(getXml());
            serializer.endTag("http://tempuri.org/", "strXML");
        }

        if(withRoot) {
            serializer.endTag("http://tempuri.org/", "CompressionListKlicCoupledToAfgemeldProjectsResponse");
        }
    }

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        // Only the two field names are recognised among the attributes; any others are skipped.
        for (int i = 0; i < attributes.getLength(); i++) {
            if("CompressionListKlicCoupledToAfgemeldProjectsResult".equalsIgnoreCase(attributes.getLocalName(i))) {
                setResult(ResultCode.fromName(attributes.getValue(i)));
            } else if("strXML".equalsIgnoreCase(attributes.getLocalName(i))) {
                setXml(attributes.getValue(i));
            }
        }
    }

    @Override
    public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler) {
        if("CompressionListKlicCoupledToAfgemeldProjectsResult".equalsIgnoreCase(localName)) {
            setResult(ResultCode.fromName(handler.getText()));
        } else if("strXML".equalsIgnoreCase(localName)) {
            setXml(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + localName)) {
            handler.popElement();
        }
    }

}
