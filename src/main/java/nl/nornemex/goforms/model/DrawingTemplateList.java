/*
 * Holds a list of DrawingTemplate2 items under the ArrayOfDrawingTemplate element and converts
 * them to and from XML in the forms namespace. serialize wraps each item in a DrawingTemplate tag
 * in list order, and the outer tag appears only when isParent is true. During parsing, each
 * DrawingTemplate start tag appends a new item, pushes it on the handler's stack and forwards the
 * event to it. The matching end tag pops the item.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class DrawingTemplateList implements WebServiceElement {

    /**
     * Created empty in the constructor, and read and filled through getDrawingTemplates.
     */
    private ArrayList drawingTemplates;
    private String elementName = "ArrayOfDrawingTemplate";
    
    public DrawingTemplateList() {
        this.drawingTemplates = new ArrayList();
    }
    
    /**
     * The same list instance is returned, so items that callers add are written by serialize.
     */
    public ArrayList<DrawingTemplate2> getDrawingTemplates() {
        return drawingTemplates;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean isParent) throws IOException {
        String nsIndex = "http://www.formsvendor.example/forms";
        if (isParent) {
            serializer.startTag(nsIndex, elementName);
        }
        if (getDrawingTemplates() != null) {
            // An empty list writes no DrawingTemplate tags. With isParent true, it writes only an
            // empty ArrayOfDrawingTemplate element.
            for (DrawingTemplate2 drawingTemplate : (ArrayList<DrawingTemplate2>) this.getDrawingTemplates()) {
                serializer.startTag(nsIndex, "DrawingTemplate");
                drawingTemplate.serialize(serializer, false);
                serializer.endTag(nsIndex, "DrawingTemplate");
            }
        }
        if (isParent) {
            serializer.endTag(nsIndex, elementName);
        }
    }

    @Override
    public void startElement(String namespaceURI, String localname, String name, Attributes atrbts, WebServiceHandler handler) {
        if ("DrawingTemplate".equalsIgnoreCase(localname)) {
            DrawingTemplate2 drawingTemplate = new DrawingTemplate2();
            // The item is appended before it is parsed, so the list keeps document order. For
            // example, three DrawingTemplate tags give indexes 0, 1 and 2.
            getDrawingTemplates().add(drawingTemplate);
            handler.pushElement(drawingTemplate);
            drawingTemplate.startElement(namespaceURI, localname, name, atrbts, handler);
        }
        for (int i = 0; i < atrbts.getLength(); i++) {
            // Each DrawingTemplate attribute pops one element off the handler's stack.
            if ("DrawingTemplate".equalsIgnoreCase(atrbts.getLocalName(i))) {
                handler.popElement();
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localname, String name, WebServiceHandler handler) {
        if ("DrawingTemplate".equalsIgnoreCase(localname)) {
            handler.popElement();
        }
        else if (handler.getCurrentPath().endsWith("." + localname)) {
            handler.popElement();
        }
    }
}
