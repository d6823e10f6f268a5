package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetVersionResponse implements WebServiceElement {

	private String elementName = "GetVersionResponse";
	private String version;
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		if (root) {
			serializer.startTag("http://tempuri.org/", "GetVersionResponse");
		}
		
		// A null version writes no GetVersionResult tag at all.
		if (getVersion() != null) {
			serializer.startTag("http://tempuri.org/", "GetVersionResult");
			serializer.text(getVersion());
			serializer.endTag("http://tempuri.org/", "GetVersionResult");
		}

		if (root) {
			serializer.endTag("http://tempuri.org/", "GetVersionResponse");			
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes, WebServiceHandler handler) {
		
		for (int i = 0; i < attributes.getLength(); i++) {
			
			if ("GetVersionResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setVersion(attributes.getValue(i));
			}			
			
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		
		if ("GetVersionResult".equalsIgnoreCase(localName)) {
			// The child's text is stored without any conversion.
			setVersion(handler.getText());
		} else {

			if (handler.getCurrentPath().endsWith("."+localName)) {
				handler.popElement();
				return;
			}
			
		}
		
	}

}
