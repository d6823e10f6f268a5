/*
 * Maps a list of ReturnAttribute items to XML in the forms namespace and builds it back while
 * parsing. serialize writes each item inside a ReturnAttribute element, in list order, optionally
 * enclosed in ArrayOfReturnAttribute. startElement reacts only to ReturnAttribute start tags: it
 * creates an item, appends it, pushes it onto the handler and forwards the event. endElement pops
 * on the ReturnAttribute end tag, or on any end tag that matches the tail of the handler's current
 * path.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ReturnAttributeArray implements WebServiceElement {
	private String rootName = "ArrayOfReturnAttribute";
	/**
	 * Raw list exposed unchanged by getItems; every entry must be a ReturnAttribute, because
	 * serialize casts each one.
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
		// The list is created at construction and has no setter, so this check does not fail here;
		// an empty list writes only the optional wrapper.
		if (getItems() != null) {
			ArrayList<ReturnAttribute> list = getItems();
			for (ReturnAttribute item: list) {
				serializer.startTag("http://www.forms.example/forms", "ReturnAttribute");
				item.serialize(serializer,false);
				serializer.endTag("http://www.forms.example/forms", "ReturnAttribute");
			}
		}
		if (writeName) {
			serializer.endTag("http://www.forms.example/forms", rootName);
		}
	}

	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attr,WebServiceHandler handler) {
		if ("ReturnAttribute".equalsIgnoreCase(localName)) {
			ReturnAttribute item = new ReturnAttribute();
			getItems().add(item);
			handler.pushElement(item);
			item.startElement(namespaceURI, localName, qName, attr, handler);
		}
		for (int i = 0; i < attr.getLength(); i++) {
			String name = attr.getLocalName(i);
			if ("ReturnAttribute".equalsIgnoreCase(name)) {
				handler.popElement();
			}
		}
	}

		@Override
		public void endElement(String namespaceURI, String localName, String qName, WebServiceHandler handler) {
			if ("ReturnAttribute".equalsIgnoreCase(localName)) {
				handler.popElement();
			} else {
				String path = handler.getCurrentPath();
				// Example: path "r.ArrayOfReturnAttribute" with localName "ArrayOfReturnAttribute"
				// matches the suffix, so the handler is popped.
				if (path.endsWith("." + localName)) {
					handler.popElement();
				}
			}
		}

}
