/*
 * Describes a drawing template: an identifier, two flags, a sketch size, an NPM string and three
 * optional arrays of line, symbol and text templates, converted to and from XML in one schema
 * namespace. serialize writes each non-null scalar as a text element and delegates each array to
 * its own serialize inside a lowercase wrapper tag. While parsing, startElement creates and pushes
 * an array object when its wrapper tag opens and reads scalar values from attributes, while
 * endElement takes scalar values from collected element text and pops the array object when its
 * wrapper closes.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import nl.nornemex.webservice.WebServiceInteger;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class DrawingTemplate2 implements WebServiceElement {

    private String externalId;
    /**
     * Boxed so that null can mean absent: a null flag is left out of the XML, while false is
     * written as the text false.
     */
    private Boolean drawingTemplateReference;
    private Boolean saveAddress;
    /**
     * Null leaves SketchSize out of the output; parsing goes through
     * WebServiceInteger.parseInteger with the field name passed along.
     */
    private Integer sketchSize;
    private String npm;
    private nl.nornemex.goforms.model.LineTemplateArray lineTemplates;
    private nl.nornemex.goforms.model.SymbolTemplateArray symbolTemplates;
    private nl.nornemex.goforms.model.TextTemplateArray textTemplates;
    private String elementName = "DrawingTemplate";

    public DrawingTemplate2() {
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public Boolean getDrawingTemplateReference() {
        return drawingTemplateReference;
    }

    public void setDrawingTemplateReference(Boolean drawingTemplateReference) {
        this.drawingTemplateReference = drawingTemplateReference;
    }

    public Boolean getSaveAddress() {
        return saveAddress;
    }

    public void setSaveAddress(Boolean saveAddress) {
        this.saveAddress = saveAddress;
    }

    public Integer getSketchSize() {
        return sketchSize;
    }

    public void setSketchSize(Integer sketchSize) {
        this.sketchSize = sketchSize;
    }

    public String getNpm() {
        return npm;
    }

    public void setNpm(String npm) {
        this.npm = npm;
    }

    public nl.nornemex.goforms.model.LineTemplateArray getLineTemplates() {
        return lineTemplates;
    }

    public void setLineTemplates(nl.nornemex.goforms.model.LineTemplateArray lineTemplates) {
        this.lineTemplates = lineTemplates;
    }

    public nl.nornemex.goforms.model.SymbolTemplateArray getSymbolTemplates() {
        return symbolTemplates;
    }

    public void setSymbolTemplates(nl.nornemex.goforms.model.SymbolTemplateArray symbolTemplates) {
        this.symbolTemplates = symbolTemplates;
    }

    public nl.nornemex.goforms.model.TextTemplateArray getTextTemplates() {
        return textTemplates;
    }

    public void setTextTemplates(nl.nornemex.goforms.model.TextTemplateArray textTemplates) {
        this.textTemplates = textTemplates;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean writeRoot) throws IOException {
        // Elements are written in a fixed order: id, reference flag, save-address flag, sketch
        // size, NPM, then the three arrays; with writeRoot false the caller supplies the outer
        // tag.
        if(writeRoot) serializer.startTag("http://www.dataservice.example/schema", "DrawingTemplate");

        // Serialize field <DrawingTemplateExternalId>
        if(getExternalId() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "DrawingTemplateExternalId");
            serializer.text(getExternalId());
            serializer.endTag("http://www.dataservice.example/schema", "DrawingTemplateExternalId");
        }

        // Serialize field <DrawingTemplateReference>
        if(getDrawingTemplateReference() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "DrawingTemplateReference");
            // Boolean.toString yields exactly true or false, which Boolean.parseBoolean reads back
            // to the same value.
            serializer.text(Boolean.toString(getDrawingTemplateReference()));
            serializer.endTag("http://www.dataservice.example/schema", "DrawingTemplateReference");
        }

        // Serialize field <SaveAddress>
        if(getSaveAddress() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "SaveAddress");
            serializer.text(Boolean.toString(getSaveAddress()));
            serializer.endTag("http://www.dataservice.example/schema", "SaveAddress");
        }

        // Serialize field <SketchSize>
        if(getSketchSize() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "SketchSize");
            // Integer.toString gives plain decimal, e.g. a size of 250 is written as 250 and a
            // negative size keeps its minus sign.
            serializer.text(Integer.toString(getSketchSize()));
            serializer.endTag("http://www.dataservice.example/schema", "SketchSize");
        }

        // Serialize field <NPM>
        if(getNpm() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "NPM");
            serializer.text(getNpm());
            serializer.endTag("http://www.dataservice.example/schema", "NPM");
        }

        // Serialize field <LineTemplates>
        if(getLineTemplates() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "lineTemplates");
            // The array gets writeRoot false, so it writes only its contents and the lowercase
            // lineTemplates tag here is the only wrapper.
            getLineTemplates().serialize(serializer, false);
            serializer.endTag("http://www.dataservice.example/schema", "lineTemplates");
        }

        // Serialize field <SymbolTemplates>
        if(getSymbolTemplates() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "symbolTemplates");
            getSymbolTemplates().serialize(serializer, false);
            serializer.endTag("http://www.dataservice.example/schema", "symbolTemplates");
        }

        // Serialize field <TextTemplates>
        if(getTextTemplates() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "textTemplates");
            getTextTemplates().serialize(serializer, false);
            serializer.endTag("http://www.dataservice.example/schema", "textTemplates");
        }

        if(writeRoot) serializer.endTag("http://www.dataservice.example/schema", "DrawingTemplate");
    }

    @Override
    public void startElement(String namespaceURI, String elementName, String elementQName, Attributes atts, WebServiceHandler handler) {
        // Only one wrapper tag can match per call; the new array replaces any earlier one, so a
        // second lineTemplates element discards what the first collected. The array also gets this
        // start call so it sees the wrapper's attributes.
        if("lineTemplates".equalsIgnoreCase(elementName)) {
            nl.nornemex.goforms.model.LineTemplateArray el = new nl.nornemex.goforms.model.LineTemplateArray();
            setLineTemplates(el);
            handler.pushElement(el);
            el.startElement(namespaceURI, elementName, elementQName, atts, handler);
        } else if("symbolTemplates".equalsIgnoreCase(elementName)) {
            nl.nornemex.goforms.model.SymbolTemplateArray el = new nl.nornemex.goforms.model.SymbolTemplateArray();
            setSymbolTemplates(el);
            handler.pushElement(el);
            el.startElement(namespaceURI, elementName, elementQName, atts, handler);
        } else if("textTemplates".equalsIgnoreCase(elementName)) {
            nl.nornemex.goforms.model.TextTemplateArray el = new nl.nornemex.goforms.model.TextTemplateArray();
            setTextTemplates(el);
            handler.pushElement(el);
            el.startElement(namespaceURI, elementName, elementQName, atts, handler);
        }

        // The attribute loop runs for every tag passed here, including the array wrapper tags, so
        // an attribute such as NPM on a lineTemplates tag also sets this object's NPM.
        for (int i = 0; i < atts.getLength(); i++) {
            // Attribute names match ignoring case; flags use Boolean.parseBoolean, so only true in
            // any letter case gives true and a value such as 1 or yes gives false.
            if (("DrawingTemplateExternalId").equalsIgnoreCase(atts.getLocalName(i)))
                setExternalId(atts.getValue(i));
            else if (("DrawingTemplateReference").equalsIgnoreCase(atts.getLocalName(i)))
                setDrawingTemplateReference(Boolean.parseBoolean(atts.getValue(i)));
            else if (("SaveAddress").equalsIgnoreCase(atts.getLocalName(i)))
                setSaveAddress(Boolean.parseBoolean(atts.getValue(i)));
            else if (("SketchSize").equalsIgnoreCase(atts.getLocalName(i)))
                setSketchSize(WebServiceInteger.parseInteger(atts.getValue(i), "SketchSize"));
            else if (("NPM").equalsIgnoreCase(atts.getLocalName(i)))
                setNpm(atts.getValue(i));
            else if (("lineTemplates").equalsIgnoreCase(atts.getLocalName(i)))
                handler.popElement();
            else if (("symbolTemplates").equalsIgnoreCase(atts.getLocalName(i)))
                handler.popElement();
            else if (("textTemplates").equalsIgnoreCase(atts.getLocalName(i)))
                handler.popElement();
        }
    }

    @Override
    public void endElement(String namespaceURI, String elementName, String elementQName, WebServiceHandler handler) {
        // Scalars arrive as the handler's collected text when their element closes, so a value
        // given both as an attribute on this element and as a child element ends with the child's
        // text, which is handled later.
        if ("DrawingTemplateExternalId".equalsIgnoreCase(elementName)) {
            setExternalId(handler.getText());
        } else if ("DrawingTemplateReference".equalsIgnoreCase(elementName)) {
            // Flag text is parsed ignoring case: TRUE gives true, while empty or missing text
            // gives false rather than null.
            setDrawingTemplateReference(Boolean.parseBoolean(handler.getText()));
        } else if ("SaveAddress".equalsIgnoreCase(elementName)) {
            setSaveAddress(Boolean.parseBoolean(handler.getText()));
        } else if ("SketchSize".equalsIgnoreCase(elementName)) {
            setSketchSize(WebServiceInteger.parseInteger(handler.getText(), "SketchSize"));
        } else if ("NPM".equalsIgnoreCase(elementName)) {
            setNpm(handler.getText());
        } else if ("lineTemplates".equalsIgnoreCase(elementName)) {
            // Closing an array wrapper calls popElement to undo the push made when that wrapper
            // opened.
            handler.popElement();
        } else if ("symbolTemplates".equalsIgnoreCase(elementName)) {
            handler.popElement();
        } else if ("textTemplates".equalsIgnoreCase(elementName)) {
            handler.popElement();
        } else if(handler.getCurrentPath().endsWith("." + elementName)) {
            // Any other closing tag pops only when the handler's current path ends in a dot
            // followed by that tag's name, e.g. a path ending .DrawingTemplate for a closing
            // DrawingTemplate tag; unlike the name checks above, this test is case-sensitive.
            handler.popElement();
        }
    }
}
