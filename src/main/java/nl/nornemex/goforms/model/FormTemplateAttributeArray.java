/*
 * Keeps an ordered list of FormTemplateAttribute2 items that is written as XML and filled again
 * while parsing. On output each item is serialized without its own name inside a
 * FormTemplateAttribute element, with an ArrayOfFormTemplateAttribute wrapper added only when
 * writeName is true. On input each FormTemplateAttribute start tag appends a fresh item, pushes it
 * onto the handler and forwards the start event to it. The matching end tag, or an end tag whose
 * name closes the handler's current path, pops the handler again.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class FormTemplateAttributeArray implements WebServiceElement {
	private String rootName = "ArrayOfFormTemplateAttribute";
	/**
	 * Untyped storage; only FormTemplateAttribute2 objects may be added, since the loop in
	 * serialize casts each entry.
	 */
	private ArrayList items = new ArrayList();
		public ArrayList<FormTemplateAttribute2> getItems() {
		return items;
		}

	
	@Override
	public void serialize(XmlSerializer serializer, boolean writeName) throws IOException {
		// With writeName false, only the per-item elements are written, so the caller supplies any
		// enclosing tag.
		if (writeName) {
			serializer.startTag("http://www.forms.example/forms", rootName);
		}
		if (getItems() != null) {
			ArrayList<FormTemplateAttribute2> list = getItems();
			for (FormTemplateAttribute2 item: list) {
				serializer.startTag("http://www.forms.example/forms", "FormTemplateAttribute");
				item.serialize(serializer,false);
				serializer.endTag("http://www.forms.example/forms", "FormTemplateAttribute");
			}
		}
		if (writeName) {
			serializer.endTag("http://www.forms.example/forms", rootName);
		}
	}

	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attr,WebServiceHandler handler) {
		if ("FormTemplateAttribute".equalsIgnoreCase(localName)) {
			FormTemplateAttribute2 item = new FormTemplateAttribute2();
			getItems().add(item);
			handler.pushElement(item);
			item.startElement(namespaceURI, localName, qName, attr, handler);
		}
		for (int i = 0; i < attr.getLength(); i++) {
			String name = attr.getLocalName(i);
			if ("FormTemplateAttribute".equalsIgnoreCase(name)) {
				handler.popElement();
			}
		}
	}

		@Override
		public void endElement(String namespaceURI, String localName, String qName, WebServiceHandler handler) {
			if ("FormTemplateAttribute".equalsIgnoreCase(localName)) {
				handler.popElement();
			} else {
				String path = handler.getCurrentPath();
				// Example: path "a.b" and localName "b" gives a match on ".b", so the handler is
				// popped.
				if (path.endsWith("." + localName)) {
					handler.popElement();
				}
			}
		}

}
