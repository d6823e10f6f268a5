/*
 * Carries a list of ListDefinition items across XML in the forms namespace, using the element name
 * List for each item. serialize writes the items in list order, each wrapped in a List element,
 * with an ArrayOfList element around them when writeName is true. startElement builds a
 * ListDefinition for every List start tag, appends it, pushes it onto the handler and forwards the
 * event. endElement pops when List closes or when the closing name ends the handler's current
 * path.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ListArray implements WebServiceElement {
	private String rootName = "ArrayOfList";
	/**
	 * Raw list holding ListDefinition objects; serialize casts each entry to ListDefinition.
	 */
	private ArrayList items = new ArrayList();
		public ArrayList<ListDefinition> getItems() {
		return items;
		}

	
	@Override
	public void serialize(XmlSerializer serializer, boolean writeName) throws IOException {
		if (writeName) {
			serializer.startTag("http://www.forms.example/forms", rootName);
		}
		if (getItems() != null) {
			ArrayList<ListDefinition> list = getItems();
			for (ListDefinition item: list) {
				serializer.startTag("http://www.forms.example/forms", "List");
				item.serialize(serializer,false);
				serializer.endTag("http://www.forms.example/forms", "List");
			}
		}
		if (writeName) {
			serializer.endTag("http://www.forms.example/forms", rootName);
		}
	}

	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attr,WebServiceHandler handler) {
		// The element name is List while the item type is ListDefinition, so both must change
		// together.
		if ("List".equalsIgnoreCase(localName)) {
			ListDefinition item = new ListDefinition();
			getItems().add(item);
			handler.pushElement(item);
			item.startElement(namespaceURI, localName, qName, attr, handler);
		}
		for (int i = 0; i < attr.getLength(); i++) {
			String name = attr.getLocalName(i);
			if ("List".equalsIgnoreCase(name)) {
				handler.popElement();
			}
		}
	}

		@Override
		public void endElement(String namespaceURI, String localName, String qName, WebServiceHandler handler) {
			if ("List".equalsIgnoreCase(localName)) {
				handler.popElement();
			} else {
				String path = handler.getCurrentPath();
				// Example: path "x.ArrayOfList" and localName "ArrayOfList" end with
				// ".ArrayOfList", which pops the handler.
				if (path.endsWith("." + localName)) {
					handler.popElement();
				}
			}
		}

}
