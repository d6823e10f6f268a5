/*
 * Holds one form attribute as four strings, an id, a value, a file extension and SVG content, and
 * maps each to a same-named text element in one schema namespace. It has no child objects, so
 * startElement only copies matching attributes and endElement only stores collected text, except
 * that an unmatched closing tag that ends the handler's current path pops the element.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class FormAttribute2 implements WebServiceElement {

    private String externalId;
    private String value;
    private String fileExtension;
    /**
     * SVG markup is kept as a plain string; XmlSerializer.text escapes characters such as < and &,
     * so it is written as escaped text, not as nested elements.
     */
    private String svg;
    private String elementName = "FormAttribute";

    public FormAttribute2() {
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getSvg() {
        return svg;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean writeRoot) throws IOException {
        // Null fields are skipped, so an object with only an id set serializes to just an
        // ExternalId element inside the optional root.
        if(writeRoot) serializer.startTag("http://www.dataservice.example/schema", "FormAttribute");

        // Serialize field <ExternalId>
        if(getExternalId() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "ExternalId");
            serializer.text(getExternalId());
            serializer.endTag("http://www.dataservice.example/schema", "ExternalId");
        }

        // Serialize field <Value>
        if(getValue() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "Value");
            serializer.text(getValue());
            serializer.endTag("http://www.dataservice.example/schema", "Value");
        }

        // Serialize field <FileExtension>
        if(getFileExtension() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "FileExtension");
            serializer.text(getFileExtension());
            serializer.endTag("http://www.dataservice.example/schema", "FileExtension");
        }

        // Serialize field <SVG>
        if(getSvg() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "SVG");
            serializer.text(getSvg());
            serializer.endTag("http://www.dataservice.example/schema", "SVG");
        }

        if(writeRoot) serializer.endTag("http://www.dataservice.example/schema", "FormAttribute");
    }

    @Override
    public void startElement(String namespaceURI, String elementName, String elementQName, Attributes atts, WebServiceHandler handler) {
        // Names match ignoring case, so an attribute named svg sets the SVG field; when a name
        // repeats across tags, the later one wins.
        for (int i = 0; i < atts.getLength(); i++) {
            if (("ExternalId").equalsIgnoreCase(atts.getLocalName(i)))
                setExternalId(atts.getValue(i));
            else if (("Value").equalsIgnoreCase(atts.getLocalName(i)))
                setValue(atts.getValue(i));
            else if (("FileExtension").equalsIgnoreCase(atts.getLocalName(i)))
                setFileExtension(atts.getValue(i));
            else if (("SVG").equalsIgnoreCase(atts.getLocalName(i)))
                setSvg(atts.getValue(i));
        }
    }

    @Override
    public void endElement(String namespaceURI, String elementName, String elementQName, WebServiceHandler handler) {
        // Closing-tag text overrides any attribute value read at the start of the same tag, since
        // end events come after start events.
        if ("ExternalId".equalsIgnoreCase(elementName)) {
            setExternalId(handler.getText());
        } else if ("Value".equalsIgnoreCase(elementName)) {
            setValue(handler.getText());
        } else if ("FileExtension".equalsIgnoreCase(elementName)) {
            setFileExtension(handler.getText());
        } else if ("SVG".equalsIgnoreCase(elementName)) {
            setSvg(handler.getText());
        } else if(handler.getCurrentPath().endsWith("." + elementName)) {
            // The path check is case-sensitive, unlike the field name checks, and a closing tag
            // that matches a field name never reaches it.
            handler.popElement();
        }
    }
}
