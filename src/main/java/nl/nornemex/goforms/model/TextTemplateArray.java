/*
 * Carries a list of TextTemplate2 items through XML in the forms namespace. Writing emits a
 * TextTemplate element for every item, in list order, inside an ArrayOfTextTemplate element when
 * writeName is true. Reading adds one new item for each TextTemplate start tag, pushes it onto the
 * handler and forwards the start event to it. endElement pops on the TextTemplate end tag, or when
 * the closing name matches the end of the handler's current path.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class TextTemplateArray implements WebServiceElement {
	private String rootName = "ArrayOfTextTemplate";
	/**
	 * Raw list returned as ArrayList<TextTemplate2>; serialize casts each element, so add only
	 * TextTemplate2 objects.
	 */
	private ArrayList items = new ArrayList();
	
	public ArrayList<TextTemplate2> getItems() {
		return items;
	}

	@Override
	public void serialize(XmlSerializer serializer, boolean writeName)
			throws IOException {
		if (writeName) {
			serializer.startTag("http://www.forms.example/forms", rootName);
		}
		if (getItems() != null) {
			ArrayList<TextTemplate2> list = getItems();
			for (TextTemplate2 item : list) {
				serializer.startTag("http://www.forms.example/forms", "TextTemplate");
				item.serialize(serializer, false);
				serializer.endTag("http://www.forms.example/forms", "TextTemplate");
			}
		}
		if (writeName) {
			serializer.endTag("http://www.forms.example/forms", rootName);
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attr, WebServiceHandler handler) {
		// Matching ignores case and checks only the local name, so a TextTemplate tag in any
		// namespace starts a new item.
		if ("TextTemplate".equalsIgnoreCase(localName)) {
			TextTemplate2 item = new TextTemplate2();
			getItems().add(item);
			handler.pushElement(item);
			item.startElement(namespaceURI, localName, qName, attr, handler);
		}
		for (int i = 0; i < attr.getLength(); i++) {
			String name = attr.getLocalName(i);
			if ("TextTemplate".equalsIgnoreCase(name)) {
				handler.popElement();
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName,
			String qName, WebServiceHandler handler) {
		if ("TextTemplate".equalsIgnoreCase(localName)) {
			handler.popElement();
		} else {
			String path = handler.getCurrentPath();
			// Example: path "u.ArrayOfTextTemplate" and localName "ArrayOfTextTemplate" end with
			// the same suffix, so the handler is popped.
			if (path.endsWith("." + localName)) {
				handler.popElement();
			}
		}
	}

}
