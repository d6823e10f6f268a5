/*
 * Holds SymbolTemplateAttribute2 items and converts them to and from XML in the forms namespace.
 * serialize writes one SymbolTemplateAttribute element per item, in list order, and wraps them in
 * ArrayOfSymbolTemplateAttribute only when writeName is true. startElement creates an item for
 * each SymbolTemplateAttribute start tag, appends it, pushes it onto the handler and passes the
 * start event on. endElement pops the handler on that end tag, or when the closing name matches
 * the last segment of the handler's current path.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SymbolTemplateAttributeArray implements WebServiceElement {
	private String rootName = "ArrayOfSymbolTemplateAttribute";
	/**
	 * Raw list; only SymbolTemplateAttribute2 instances may be added, because the typed getter and
	 * serialize both assume that type.
	 */
	private ArrayList items = new ArrayList();
		public ArrayList<SymbolTemplateAttribute2> getItems() {
		return items;
		}

	
	@Override
	public void serialize(XmlSerializer serializer, boolean writeName) throws IOException {
		// When writeName is false, a parent element writes these item elements inline and supplies
		// its own enclosing tag.
		if (writeName) {
			serializer.startTag("http://www.forms.example/forms", rootName);
		}
		if (getItems() != null) {
			ArrayList<SymbolTemplateAttribute2> list = getItems();
			for (SymbolTemplateAttribute2 item: list) {
				serializer.startTag("http://www.forms.example/forms", "SymbolTemplateAttribute");
				item.serialize(serializer,false);
				serializer.endTag("http://www.forms.example/forms", "SymbolTemplateAttribute");
			}
		}
		if (writeName) {
			serializer.endTag("http://www.forms.example/forms", rootName);
		}
	}

	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attr,WebServiceHandler handler) {
		if ("SymbolTemplateAttribute".equalsIgnoreCase(localName)) {
			SymbolTemplateAttribute2 item = new SymbolTemplateAttribute2();
			getItems().add(item);
			handler.pushElement(item);
			item.startElement(namespaceURI, localName, qName, attr, handler);
		}
		for (int i = 0; i < attr.getLength(); i++) {
			String name = attr.getLocalName(i);
			if ("SymbolTemplateAttribute".equalsIgnoreCase(name)) {
				handler.popElement();
			}
		}
	}

		@Override
		public void endElement(String namespaceURI, String localName, String qName, WebServiceHandler handler) {
			if ("SymbolTemplateAttribute".equalsIgnoreCase(localName)) {
				handler.popElement();
			} else {
				String path = handler.getCurrentPath();
				// Example: a path of "t.ArrayOfSymbolTemplateAttribute" and a localName of
				// ArrayOfSymbolTemplateAttribute pop the handler, while an unrelated child name
				// does not.
				if (path.endsWith("." + localName)) {
					handler.popElement();
				}
			}
		}

}
