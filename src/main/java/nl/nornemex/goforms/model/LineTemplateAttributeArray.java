/*
 * Holds LineTemplateAttribute2 items and reads them from or writes them to XML in the forms
 * namespace. serialize puts every item in a LineTemplateAttribute element, written in list order,
 * and encloses the lot in ArrayOfLineTemplateAttribute only when writeName is true. startElement
 * creates and appends an item for each LineTemplateAttribute start tag, pushes it onto the handler
 * and forwards the event so the item can read its own attributes. endElement pops on that end tag,
 * or on an end tag that matches the handler path's last segment.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class LineTemplateAttributeArray implements WebServiceElement {
	private String rootName = "ArrayOfLineTemplateAttribute";
	/**
	 * Only LineTemplateAttribute2 instances belong here; the raw type accepts anything, but
	 * serialize casts each one.
	 */
	private ArrayList items = new ArrayList();
		public ArrayList<LineTemplateAttribute2> getItems() {
		return items;
		}

	
	@Override
	public void serialize(XmlSerializer serializer, boolean writeName) throws IOException {
		// Passing writeName false lets an enclosing element emit this list inline without the
		// wrapper.
		if (writeName) {
			serializer.startTag("http://www.forms.example/forms", rootName);
		}
		if (getItems() != null) {
			ArrayList<LineTemplateAttribute2> list = getItems();
			for (LineTemplateAttribute2 item: list) {
				serializer.startTag("http://www.forms.example/forms", "LineTemplateAttribute");
				item.serialize(serializer,false);
				serializer.endTag("http://www.forms.example/forms", "LineTemplateAttribute");
			}
		}
		if (writeName) {
			serializer.endTag("http://www.forms.example/forms", rootName);
		}
	}

	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attr,WebServiceHandler handler) {
		if ("LineTemplateAttribute".equalsIgnoreCase(localName)) {
			LineTemplateAttribute2 item = new LineTemplateAttribute2();
			getItems().add(item);
			handler.pushElement(item);
			item.startElement(namespaceURI, localName, qName, attr, handler);
		}
		for (int i = 0; i < attr.getLength(); i++) {
			String name = attr.getLocalName(i);
			if ("LineTemplateAttribute".equalsIgnoreCase(name)) {
				handler.popElement();
			}
		}
	}

		@Override
		public void endElement(String namespaceURI, String localName, String qName, WebServiceHandler handler) {
			if ("LineTemplateAttribute".equalsIgnoreCase(localName)) {
				handler.popElement();
			} else {
				String path = handler.getCurrentPath();
				// Example: path "p.ArrayOfLineTemplateAttribute" with that same localName matches,
				// so the handler is popped.
				if (path.endsWith("." + localName)) {
					handler.popElement();
				}
			}
		}

}
