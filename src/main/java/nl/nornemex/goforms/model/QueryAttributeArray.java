/*
 * Serializes and parses a list of QueryAttribute items in the forms namespace. Output gives one
 * QueryAttribute element per item, in order, and adds an ArrayOfQueryAttribute wrapper only when
 * writeName is true. Input appends a new QueryAttribute for each QueryAttribute start tag, pushes
 * it on the handler and forwards the event to it. The handler is popped when a QueryAttribute end
 * tag arrives, or when an end tag matches the last segment of its current path.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class QueryAttributeArray implements WebServiceElement {
	private String rootName = "ArrayOfQueryAttribute";
	/**
	 * The getter returns this raw list directly; callers must add only QueryAttribute objects,
	 * since serialize casts them.
	 */
	private ArrayList items = new ArrayList();
		public ArrayList getItems() {
		return items;
		}

	
	@Override
	public void serialize(XmlSerializer serializer, boolean writeName) throws IOException {
		if (writeName) {
			serializer.startTag("http://www.forms.example/forms", rootName);
		}
		if (getItems() != null) {
			ArrayList<QueryAttribute> list = getItems();
			for (QueryAttribute item: list) {
				serializer.startTag("http://www.forms.example/forms", "QueryAttribute");
				item.serialize(serializer,false);
				serializer.endTag("http://www.forms.example/forms", "QueryAttribute");
			}
		}
		if (writeName) {
			serializer.endTag("http://www.forms.example/forms", rootName);
		}
	}

	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attr,WebServiceHandler handler) {
		// Tag names are compared ignoring case, so "queryattribute" also starts a new item.
		if ("QueryAttribute".equalsIgnoreCase(localName)) {
			QueryAttribute item = new QueryAttribute();
			getItems().add(item);
			handler.pushElement(item);
			item.startElement(namespaceURI, localName, qName, attr, handler);
		}
		for (int i = 0; i < attr.getLength(); i++) {
			String name = attr.getLocalName(i);
			if ("QueryAttribute".equalsIgnoreCase(name)) {
				handler.popElement();
			}
		}
	}

		@Override
		public void endElement(String namespaceURI, String localName, String qName, WebServiceHandler handler) {
			if ("QueryAttribute".equalsIgnoreCase(localName)) {
				handler.popElement();
			} else {
				String path = handler.getCurrentPath();
				// Example: "q.ArrayOfQueryAttribute" ends with ".ArrayOfQueryAttribute", so that
				// end tag pops the handler.
				if (path.endsWith("." + localName)) {
					handler.popElement();
				}
			}
		}

}
