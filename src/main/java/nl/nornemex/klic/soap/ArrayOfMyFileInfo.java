package nl.nornemex.klic.soap;

import java.io.IOException;
import java.util.ArrayList;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ArrayOfMyFileInfo implements WebServiceElement {

	private String elementName = "ArrayOfMyFileInfo";
	/**
	 * Items keep document order: startElement appends them and serialize iterates in list order.
	 */
	private ArrayList<MyFileInfo> items = new ArrayList<MyFileInfo>();
	
	public ArrayList<MyFileInfo> getItems() {
		return items;
	}
	
	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		if (root) {
			serializer.startTag("http://tempuri.org/", "ArrayOfMyFileInfo");
		}
		
		if (getItems() != null) {
			
			for (MyFileInfo item : getItems()) {
				serializer.startTag("http://tempuri.org/", "MyFileInfo");
				item.serialize(serializer, false);
				serializer.endTag("http://tempuri.org/", "MyFileInfo");	
			}
			
		}

		if (root) {
			serializer.endTag("http://tempuri.org/", "ArrayOfMyFileInfo");
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes, final WebServiceHandler handler) {
		
		if ("MyFileInfo".equalsIgnoreCase(localName)) {
			// Each start tag makes a new item, so two MyFileInfo tags give two list entries. The
			// same start event is then forwarded so the item can read the attributes on its own
			// tag.
			final MyFileInfo item = new MyFileInfo();
			getItems().add(item);			
			handler.pushElement(item);
			item.startElement(uri, localName, qName, attributes, handler);
		}
		
		for (int i = 0; i < attributes.getLength(); i++) { 
			if ("MyFileInfo".equalsIgnoreCase(attributes.getLocalName(i))) {
				// end of this class, take off stack
				handler.popElement();
			}			
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName,
			WebServiceHandler handler) {

		if ("MyFileInfo".equalsIgnoreCase(localName)) {
			handler.popElement();
			return;
		}
		
		if (handler.getCurrentPath().endsWith("."+localName)) {
			handler.popElement();
			return;
		}

	}

}
