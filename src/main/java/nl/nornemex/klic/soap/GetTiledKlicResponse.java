package nl.nornemex.klic.soap;

import java.io.IOException;
import java.util.Date;

import nl.nornemex.webservice.WebServiceDate;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import nl.nornemex.webservice.WebServiceInteger;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetTiledKlicResponse implements WebServiceElement {

	private String elementName = "GetTiledKlicResponse";
	/**
	 * Fields stay null until set, and serialize omits null fields, so an unset value produces no
	 * tag rather than an empty one.
	 */
	private ResultCode result;
	private String zip;
	private String extra;
	private String gdf;
	private Date verloopDatum;
	private Integer tileSize;
	
	public ResultCode getResult() {
		return result;
	}

	public void setResult(ResultCode result) {
		this.result = result;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getGdf() {
		return gdf;
	}

	public void setGdf(String gdf) {
		this.gdf = gdf;
	}

	public Date getVerloopDatum() {
		return verloopDatum;
	}

	public void setVerloopDatum(Date verloopDatum) {
		this.verloopDatum = verloopDatum;
	}

	public Integer getTileSize() {
		return tileSize;
	}

	public void setTileSize(Integer tileSize) {
		this.tileSize = tileSize;
	}

	@Override
	public void serialize(XmlSerializer serializer, boolean root) throws IOException {
		if (root) {
			serializer.startTag("http://tempuri.org/", "GetTiledKlicResponse");
		}
		
		if (getResult() != null) {
			serializer.startTag("http://tempuri.org/", "GetTiledKlicResult");
			// The result is written as its name() text, which endElement turns back into a
			// ResultCode through ResultCode.fromName.
			serializer.text( getResult().name());
			serializer.endTag("http://tempuri.org/", "GetTiledKlicResult");
		}
		if (getZip() != null) {
			serializer.startTag("http://tempuri.org/", "strZip");
			serializer.text( getZip() );
			serializer.endTag("http://tempuri.org/", "strZip");
		}
		if (getExtra() != null) {
			serializer.startTag("http://tempuri.org/", "strExtra");
			serializer.text( getExtra() );
			serializer.endTag("http://tempuri.org/", "strExtra");
		}
		if (getGdf() != null) {
			serializer.startTag("http://tempuri.org/", "strGdf");
			serializer.text( getGdf() );
			serializer.endTag("http://tempuri.org/", "strGdf");
		}
		if (getVerloopDatum() != null) {
			serializer.startTag("http://tempuri.org/", "verloopDatum");
			serializer.text( WebServiceDate.formatDate(getVerloopDatum()) );
			serializer.endTag("http://tempuri.org/", "verloopDatum");
		}
		if (getTileSize() != null) {
			serializer.startTag("http://tempuri.org/", "tileSize");
			// Integers are written in plain decimal; for example, a tileSize of 512 becomes
			// <tileSize>512</tileSize>.
			serializer.text( Integer.toString(getTileSize().intValue()) );
			serializer.endTag("http://tempuri.org/", "tileSize");
		}
		
		if (root) {
			serializer.endTag("http://tempuri.org/", "GetTiledKlicResponse");			
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes, WebServiceHandler handler) {
		
		// Attributes are checked one by one. If a value also arrives as a child element, that
		// child's end tag comes later and its text overwrites the attribute value.
		for (int i = 0; i < attributes.getLength(); i++) {
			
			if ("GetTiledKlicResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setResult(ResultCode.fromName(attributes.getValue(i)));
			} else if ("strZip".equalsIgnoreCase(attributes.getLocalName(i))) {
				setZip(attributes.getValue(i));
			} else if ("strExtra".equalsIgnoreCase(attributes.getLocalName(i))) {
				setExtra(attributes.getValue(i));
			} else if ("strGdf".equalsIgnoreCase(attributes.getLocalName(i))) {
				setGdf(attributes.getValue(i));
			} else if ("verloopDatum".equalsIgnoreCase(attributes.getLocalName(i))) {
				setVerloopDatum( WebServiceDate.parseDate(attributes.getValue(i), "verloopDatum") );
			} else if ("tileSize".equalsIgnoreCase(attributes.getLocalName(i))) {
				setTileSize( WebServiceInteger.parseInteger(attributes.getValue(i), "tileSize") );
			}			
			
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName, WebServiceHandler handler) {
		
		if ("GetTiledKlicResult".equalsIgnoreCase(localName)) {
			// Child values are taken from handler.getText() at the end tag, so a field is set only
			// after its whole element has been read.
			setResult(ResultCode.fromName(handler.getText()));
		} else if ("strZip".equalsIgnoreCase(localName)) {
			setZip(handler.getText());
		} else if ("strExtra".equalsIgnoreCase(localName))  {
			setExtra(handler.getText());
		} else if ("strGdf".equalsIgnoreCase(localName)) {
			setGdf(handler.getText());
		} else if ("verloopDatum".equalsIgnoreCase(localName)) {
			setVerloopDatum( WebServiceDate.parseDate(handler.getText(), "verloopDatum") );
		} else if ("tileSize".equalsIgnoreCase(localName)) {
			setTileSize( WebServiceInteger.parseInteger(handler.getText(), "tileSize") );
		} else {
			
			// The leading dot keeps partial names from matching. For a path ending in
			// ".GetTiledKlicResponse", an end tag named "Response" does not pop, while
			// "GetTiledKlicResponse" does.
			if (handler.getCurrentPath().endsWith("."+localName)) {
				handler.popElement();
				return;
			}
			
		}

		
	}

}
