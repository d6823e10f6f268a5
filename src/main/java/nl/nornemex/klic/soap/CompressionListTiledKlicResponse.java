package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CompressionListTiledKlicResponse implements WebServiceElement {

    private String elementName = "CompressionListTiledKlicResponse";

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
        // Opening and closing the wrapper both depend on the same emitNS flag, which keeps the
        // output well formed either way.
        if (emitNS) {
            serializer.startTag("http://tempuri.org/", this.elementName);
        }

        // Null fields produce no element at all, so a reader cannot tell a missing value from one
        // that was never set.
        if (this.getResult() != null) {
            serializer.startTag("http://tempuri.org/", "CompressionListTiledKlicResult");
            serializer.text(this.getResult().name());
            serializer.endTag("http://tempuri.org/", "CompressionListTiledKlicResult");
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
        // Attribute values are stored as given, and only the result is converted through
        // ResultCode.fromName.
        for (int i = 0; i < atts.getLength(); i++) {
            if ("CompressionListTiledKlicResult".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setResult(ResultCode.fromName(atts.getValue(i)));
            } else if ("strXML".equalsIgnoreCase(atts.getLocalName(i))) {
                this.setXml(atts.getValue(i));
            }

        }
    }

    @Override

    public void endElement(String ns, String name, String qName, WebServiceHandler handler) {
        if ("CompressionListTiledKlicResult".equalsIgnoreCase(name)) {
            // endElement is where nested child elements such as this one are captured, using the
            // text gathered by the handler.
            this.setResult(ResultCode.fromName(handler.getText()));
        } else if ("strXML".equalsIgnoreCase(name)) {
            this.setXml(handler.getText());
        } else if (handler.getCurrentPath().endsWith("." + name)) {
            // Popping is limited to the case where the current path ends in "." plus the closing
            // name, so unrelated end tags leave the handler's element stack as it was.
            handler.popElement();
        }
    }
}
