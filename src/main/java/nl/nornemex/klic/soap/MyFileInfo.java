/*
 * Describes one file by name, full name, read-only flag and last write time, and converts it to
 * and from XML. serialize emits each non-null field as a child element; startElement reads
 * matching attributes and endElement reads element text, so either form fills the same fields. Tag
 * names are matched ignoring case, though serialize writes them with the exact casing shown,
 * including the capitalised LastWriteTime.
 */
package nl.nornemex.klic.soap;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class MyFileInfo implements WebServiceElement {

	private String fileName = null;
	private String fullName = null;
	/**
	 * A Boolean rather than a boolean, so an absent value stays null and is not written.
	 */
	private Boolean isReadOnly = null;
	/**
	 * Kept as the raw text received; no date parsing is done here.
	 */
	private String lastWriteTime = null;

	private String elementName = "MyFileInfo";
	

	public MyFileInfo() {
		super();
	}
	

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return this.fileName;
	}
	

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	public String getFullName() {
		return this.fullName;
	}
	

	public void setIsReadOnly(Boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}
	
	public Boolean getIsReadOnly() {
		return this.isReadOnly;
	}
	

	public void setLastWriteTime(String lastWriteTime) {
		this.lastWriteTime = lastWriteTime;
	}
	
	public String getLastWriteTime() {
		return this.lastWriteTime;
	}
	
	
	
	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		if (root) {
			serializer.startTag("http://tempuri.org/", elementName);
		}

		if (getFileName() != null) {
			serializer.startTag("http://tempuri.org/", "fileName");
			serializer.text(getFileName());
			serializer.endTag("http://tempuri.org/", "fileName");
		}
		if (getFullName() != null) {
			serializer.startTag("http://tempuri.org/", "fullName");
			serializer.text(getFullName());
			serializer.endTag("http://tempuri.org/", "fullName");
		}
		if (getIsReadOnly() != null) {
			serializer.startTag("http://tempuri.org/", "isReadOnly");
			// Boolean.toString writes true or false in lower case.
			serializer.text(Boolean.toString(getIsReadOnly()));
			serializer.endTag("http://tempuri.org/", "isReadOnly");
		}
		if (getLastWriteTime() != null) {
			serializer.startTag("http://tempuri.org/", "LastWriteTime");
			serializer.text(getLastWriteTime());
			serializer.endTag("http://tempuri.org/", "LastWriteTime");
		}
		
		if (root) {
			serializer.endTag("http://tempuri.org/", elementName);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
		for (int i=0; i < attributes.getLength(); i++) {
			if ("fileName".equalsIgnoreCase(attributes.getLocalName(i))) {
				setFileName(attributes.getValue(i));
			} else if ("fullName".equalsIgnoreCase(attributes.getLocalName(i))) {
				setFullName(attributes.getValue(i));
			} else if ("isReadOnly".equalsIgnoreCase(attributes.getLocalName(i))) {
				// Boolean.parseBoolean accepts only true in any case, so TRUE gives true while 1
				// or yes give false.
				setIsReadOnly(Boolean.parseBoolean(attributes.getValue(i)));
			} else if ("LastWriteTime".equalsIgnoreCase(attributes.getLocalName(i))) {
				setLastWriteTime(attributes.getValue(i));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		if ("fileName".equalsIgnoreCase(localName)) {
			setFileName(handler.getText());
		} else if ("fullName".equalsIgnoreCase(localName)) {
			setFullName(handler.getText());
		} else if ("isReadOnly".equalsIgnoreCase(localName)) {
			// The same rule holds for element text: empty or absent text sets false rather than
			// leaving null.
			setIsReadOnly(Boolean.parseBoolean(handler.getText()));
		} else if ("LastWriteTime".equalsIgnoreCase(localName)) {
			setLastWriteTime(handler.getText());
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			handler.popElement();
		}
	}	
}
