/*
 * Wraps a list of LineTemplate2 items for XML exchange in the forms namespace. Writing puts each
 * item, serialized without its own name, inside a LineTemplate element, with an optional
 * ArrayOfLineTemplate wrapper. Reading turns each LineTemplate start tag into a new item that is
 * added to the list, pushed on the handler and given the start event. endElement pops on the
 * LineTemplate end tag, or when the ended name is the last segment of the handler's path.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.ArrayList;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class LineTemplateArray implements WebServiceElement {
	private String rootName = "ArrayOfLineTemplate";
	/**
	 * Raw list: the getter and serialize both assume LineTemplate2 entries, and any other type
	 * fails with a cast error during serialize.
	 */
	private ArrayList items = new ArrayList();
		public ArrayList<LineTemplate2> getItems() {
		return items;
		}

	
	@Override
	public void serialize(XmlSerializer serializer, boolean writeName) throws IOException {
		if (writeName) {
			serializer.startTag("http://www.forms.example/forms", rootName);
		}
		if (getItems() != null) {
			ArrayList<LineTemplate2> list = getItems();
			for (LineTemplate2 item: list) {
				serializer.startTag("http://www.forms.example/forms", "LineTemplate");
				item.serialize(serializer,false);
				serializer.endTag("http://www.forms.example/forms", "LineTemplate");
			}
		}
		if (writeName) {
			serializer.endTag("http://www.forms.example/forms", rootName);
		}
	}

	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attr,WebServiceHandler handler) {
		if ("LineTemplate".equalsIgnoreCase(localName)) {
			LineTemplate2 item = new LineTemplate2();
			getItems().add(item);
			handler.pushElement(item);
			item.startElement(namespaceURI, localName, qName, attr, handler);
		}
		for (int i = 0; i < attr.getLength(); i++) {
			String name = attr.getLocalName(i);
			if ("LineTemplate".equalsIgnoreCase(name)) {
				handler.popElement();
			}
		}
	}

		@Override
		public void endElement(String namespaceURI, String localName, String qName, WebServiceHandler handler) {
			if ("LineTemplate".equalsIgnoreCase(localName)) {
				handler.popElement();
			} else {
				String path = handler.getCurrentPath();
				// For example, a path of "root.ArrayOfLineTemplate" ends in
				// ".ArrayOfLineTemplate", so closing that element pops the handler.
				if (path.endsWith("." + localName)) {
					handler.popElement();
				}
			}
		}

}
