/*
 * Holds a list of FormTemplate2 items and maps it to and from XML in the forms namespace.
 * serialize writes each item inside its own FormTemplate element, and wraps them all in an
 * ArrayOfFormTemplate element when asked. During parsing, startElement creates and stores a new
 * item for each FormTemplate element, pushes it on the handler and passes it the same event.
 * endElement pops the handler when that element closes, or when the array's own element closes.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class FormTemplateArray implements WebServiceElement {
	private String rootName = "ArrayOfFormTemplate";
	/**
	 * Raw list behind the typed getter; add only FormTemplate2 instances, because serialize casts
	 * every element to that type.
	 */
	private ArrayList items = new ArrayList();
		public ArrayList<FormTemplate2> getItems() {
		return items;
		}

	
	@Override
	public void serialize(XmlSerializer serializer, boolean writeName) throws IOException {
		if (writeName) {
			serializer.startTag("http://www.forms.example/forms", rootName);
		}
		if (getItems() != null) {
			ArrayList<FormTemplate2> list = getItems();
			for (FormTemplate2 item: list) {
				serializer.startTag("http://www.forms.example/forms", "FormTemplate");
				item.serialize(serializer,false);
				serializer.endTag("http://www.forms.example/forms", "FormTemplate");
			}
		}
		if (writeName) {
			serializer.endTag("http://www.forms.example/forms", rootName);
		}
	}

	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attr,WebServiceHandler handler) {
		if ("FormTemplate".equalsIgnoreCase(localName)) {
			FormTemplate2 item = new FormTemplate2();
			getItems().add(item);
			handler.pushElement(item);
			item.startElement(namespaceURI, localName, qName, attr, handler);
		}
		for (int i = 0; i < attr.getLength(); i++) {
			String name = attr.getLocalName(i);
			if ("FormTemplate".equalsIgnoreCase(name)) {
				handler.popElement();
			}
		}
	}

		@Override
		public void endElement(String namespaceURI, String localName, String qName, WebServiceHandler handler) {
			if ("FormTemplate".equalsIgnoreCase(localName)) {
				handler.popElement();
			} else {
				String path = handler.getCurrentPath();
				// Other closing names pop only when the handler's path ends in them: path
				// "x.ArrayOfFormTemplate" with localName ArrayOfFormTemplate pops, and any other
				// child name does not.
				if (path.endsWith("." + localName)) {
					handler.popElement();
				}
			}
		}

}
