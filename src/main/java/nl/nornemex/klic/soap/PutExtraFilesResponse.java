/*
 * Holds the outcome of a PutExtraFiles call, a ResultCode plus an error message, and moves it
 * between objects and XML. The result is written as its enum name in PutExtraFilesResult and the
 * message in a child named error, each only when non-null. Parsing accepts either attributes of
 * those names on the start tag or their element text.
 */
package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class PutExtraFilesResponse implements WebServiceElement {

	private ResultCode result = null;
	/**
	 * The tag for this field is plain error, unlike the strError used by the login types, so the
	 * two are not matched interchangeably.
	 */
	private String error = null;

	private String elementName = "PutExtraFilesResponse";
	

	public PutExtraFilesResponse() {
		super();
	}
	

	public void setResult(ResultCode result) {
		this.result = result;
	}
	
	public ResultCode getResult() {
		return this.result;
	}
	

	public void setError(String error) {
		this.error = error;
	}
	
	public String getError() {
		return this.error;
	}
	
	
	
	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		if (root) {
			serializer.startTag("http://tempuri.org/", elementName);
		}

		if (getResult() != null) {
			serializer.startTag("http://tempuri.org/", "PutExtraFilesResult");
			serializer.text(getResult().name());
			serializer.endTag("http://tempuri.org/", "PutExtraFilesResult");
		}
		if (getError() != null) {
			serializer.startTag("http://tempuri.org/", "error");
			serializer.text(getError());
			serializer.endTag("http://tempuri.org/", "error");
		}
		
		if (root) {
			serializer.endTag("http://tempuri.org/", elementName);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		for (int i=0; i < attributes.getLength(); i++) {
			if ("PutExtraFilesResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setResult(ResultCode.fromName(attributes.getValue(i)));
			} else if ("error".equalsIgnoreCase(attributes.getLocalName(i))) {
				setError(attributes.getValue(i));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("PutExtraFilesResult".equalsIgnoreCase(localName)) {
			// Text that matches no enum constant exactly gives a null result.
			setResult(ResultCode.fromName(handler.getText()));
		} else if ("error".equalsIgnoreCase(localName)) {
			setError(handler.getText());
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			handler.popElement();
		}
	}	
}
