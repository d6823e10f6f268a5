/*
 * Reads and writes a list of SymbolTemplate2 items as XML in the forms namespace. Each item is
 * serialized without its own name inside a SymbolTemplate element, and the optional
 * ArrayOfSymbolTemplate element encloses them when writeName is true. While parsing, every
 * SymbolTemplate start tag adds a new item to the list, pushes it onto the handler and forwards
 * the start event to it. endElement pops on the SymbolTemplate end tag, or when the ended name is
 * the last part of the handler's path.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SymbolTemplateArray implements WebServiceElement {
	private String rootName = "ArrayOfSymbolTemplate";
	/**
	 * Untyped store read back through a typed getter; anything other than SymbolTemplate2 added
	 * here makes serialize fail with a cast error.
	 */
	private ArrayList items = new ArrayList();
		public ArrayList<SymbolTemplate2> getItems() {
		return items;
		}

	
	@Override
	public void serialize(XmlSerializer serializer, boolean writeName) throws IOException {
		if (writeName) {
			serializer.startTag("http://www.forms.example/forms", rootName);
		}
		if (getItems() != null) {
			ArrayList<SymbolTemplate2> list = getItems();
			for (SymbolTemplate2 item: list) {
				serializer.startTag("http://www.forms.example/forms", "SymbolTemplate");
				item.serialize(serializer,false);
				serializer.endTag("http://www.forms.example/forms", "SymbolTemplate");
			}
		}
		if (writeName) {
			serializer.endTag("http://www.forms.example/forms", rootName);
		}
	}

	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attr,WebServiceHandler handler) {
		if ("SymbolTemplate".equalsIgnoreCase(localName)) {
			SymbolTemplate2 item = new SymbolTemplate2();
			getItems().add(item);
			// The item is added to the list before it is pushed or given the start event, so it
			// stays in the list even if later handling fails.
			handler.pushElement(item);
			item.startElement(namespaceURI, localName, qName, attr, handler);
		}
		for (int i = 0; i < attr.getLength(); i++) {
			String name = attr.getLocalName(i);
			if ("SymbolTemplate".equalsIgnoreCase(name)) {
				handler.popElement();
			}
		}
	}

		@Override
		public void endElement(String namespaceURI, String localName, String qName, WebServiceHandler handler) {
			if ("SymbolTemplate".equalsIgnoreCase(localName)) {
				handler.popElement();
			} else {
				String path = handler.getCurrentPath();
				// Example: closing "ArrayOfSymbolTemplate" while the path is
				// "s.ArrayOfSymbolTemplate" pops the handler.
				if (path.endsWith("." + localName)) {
					handler.popElement();
				}
			}
		}

}
