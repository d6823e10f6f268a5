package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CompressionListKlicMultiScaleResponse implements WebServiceElement {

    private ResultCode result;

    private String xml;

    private String rootTag = "CompressionListKlicMultiScaleResponse";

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
        // withRoot false omits the CompressionListKlicMultiScaleResponse element so the caller can
        // supply its own parent.
        if(withRoot) {
            serializer.startTag("http://tempuri.org/", "CompressionListKlicMultiScaleResponse");
        }

        // The result is written by enum name and parsed back with ResultCode.fromName.
        if(getResult() != null) {
            serializer.startTag("http://tempuri.org/", "CompressionListKlicMultiScaleResult");
            serializer.text(getResult().name());
            serializer.endTag("http://tempuri.org/", "CompressionListKlicMultiScaleResult");
        }

        if(getXml() != null) {
            serializer.startTag("http://tempuri.org/", "strXML");
            serializer.text(getXml());
            serializer.endTag("http://tempuri.org/", "strXML");
        }

        if(withRoot) {
            serializer.endTag("http://tempuri.org/", "CompressionListKlicMultiScaleResponse");
        }
    }

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        // Attributes with names other than the two fields are ignored.
        for (int i = 0; i < attributes.getLength(); i++) {
            if("CompressionListKlicMultiScaleResult".equalsIgnoreCase(attributes.getLocalName(i))) {
                setResult(ResultCode.fromName(attributes.getValue(i)));
            } else if("strXML".equalsIgnoreCase(attributes.getLocalName(i))) {
                setXml(attributes.getValue(i));
            }
        }
    }

    @Override
    public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler) {
        if("CompressionListKlicMultiScaleResult".equalsIgnoreCase(localName)) {
            setResult(ResultCode.fromName(handler.getText()));
        } else if("strXML".equalsIgnoreCase(localName)) {
            setXml(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + localName)) {
            handler.popElement();
        }
    }

}
