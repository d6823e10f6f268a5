/*
 * Converts a list of GetFormTemplate items to and from XML in the forms namespace. Unlike the
 * other array types it has a setter, so callers can replace the whole list. serialize emits one
 * GetFormTemplate element per item and, if writeName is set, an ArrayOfGetFormTemplate element
 * around them. Parsing appends a new item at each GetFormTemplate start tag, pushes it and
 * forwards the event. Closing tags pop the handler as described in endElement.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetFormTemplateArray implements WebServiceElement {
	private String rootName = "ArrayOfGetFormTemplate";
	/**
	 * Raw list; serialize treats every entry as a GetFormTemplate.
	 */
	private ArrayList items = new ArrayList();

	public ArrayList getItems() {
		return items;
	}

	/**
	 * The list passed in is stored as given. A null list makes serialize write no items, but
	 * startElement needs a non-null list to add to.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public void serialize(XmlSerializer serializer, boolean writeName)
			throws IOException {
		if (writeName) {
			serializer.startTag("http://www.forms.example/forms", rootName);
		}
		// Guards the case where setItems stored null; then only the optional wrapper tags are
		// written.
		if (getItems() != null) {
			ArrayList<GetFormTemplate> list = getItems();
			for (GetFormTemplate item : list) {
				serializer.startTag("http://www.forms.example/forms", "GetFormTemplate");
				item.serialize(serializer, false);
				serializer.endTag("http://www.forms.example/forms", "GetFormTemplate");
			}
		}
		if (writeName) {
			serializer.endTag("http://www.forms.example/forms", rootName);
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attr, WebServiceHandler handler) {

		if ("GetFormTemplate".equalsIgnoreCase(localName)) {
			GetFormTemplate item = new GetFormTemplate();
			getItems().add(item);
			handler.pushElement(item);
			item.startElement(namespaceURI, localName, qName, attr, handler);
		}
		for (int i = 0; i < attr.getLength(); i++) {
			String name = attr.getLocalName(i);
			if ("GetFormTemplate".equalsIgnoreCase(name)) {
				handler.popElement();
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName,
			String qName, WebServiceHandler handler) {
		if ("GetFormTemplate".equalsIgnoreCase(localName)) {
			handler.popElement();
		} else {
			String path = handler.getCurrentPath();
			// Pops on any closing name that ends the handler's current path, e.g.
			// "ArrayOfGetFormTemplate" closing a path ending ".ArrayOfGetFormTemplate".
			if (path.endsWith("." + localName)) {
				handler.popElement();
			}
		}
	}

}
