package nl.nornemex.goforms.model;

import java.io.IOException;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceDate;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import nl.nornemex.webservice.WebServiceInteger;

/**
 * Contains the properties of the list definition.
 */
public class ListDefinition implements WebServiceElement {

	// ListDefinition fields
	
	private String name;

	/**
	 * Sent as decimal text via Integer.toString and read back through
	 * WebServiceInteger.parseInteger.
	 */
	private Integer dimensions;

	/**
	 * On the wire this field is the "Values2" element. Serialize and both parse methods must use
	 * that name, not the Java field name.
	 */
	private String values;

	private String sort;

	/**
	 * The element name is "Fieldnames" with a lower-case n. Reading ignores case, but serialize
	 * writes exactly this spelling.
	 */
	private String fieldNames;

	/**
	 * Sent and read as the "Link2" element, not "Link".
	 */
	private String link;

	/**
	 * Formatted by WebServiceDate.formatDate and parsed by WebServiceDate.parseDate, so the two
	 * must keep the same text format for a value to round-trip.
	 */
	private Date timestamp;

	/**
	 * Wrapper element name, used only when withTag is true. It must not match any field element
	 * name, since endElement checks those first.
	 */
	private String tagName = "List";

	/**
	 * Gets the name of this list.
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of this list.
	 * 
	 * @param name
	 *            The name of this list.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the dimensions of this list.
	 * 
	 * @return dimensions
	 */
	public Integer getDimensions() {
		return dimensions;
	}

	/**
	 * Sets the dimensions of this list.
	 * 
	 * @param dimensions
	 *            The dimensions of this list.
	 */
	public void setDimensions(Integer dimensions) {
		this.dimensions = dimensions;
	}

	/**
	 * Gets the values of this list.
	 * 
	 * @return values
	 */
	public String getValues() {
		return values;
	}

	/**
	 * Sets the values of this list.
	 * 
	 * @param values
	 *            The values of this list.
	 */
	public void setValues(String values) {
		this.values = values;
	}

	/**
	 * Gets the sort of this list.
	 * 
	 * @return sort
	 */
	public String getSort() {
		return sort;
	}

	/**
	 * Sets the sort of this list.
	 * 
	 * @param sort
	 *            The sort of this list.
	 */
	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * Gets the field names of this list.
	 * 
	 * @return fieldNames
	 */
	public String getFieldNames() {
		return fieldNames;
	}

	/**
	 * Sets the field names of this list.
	 * 
	 * @param fieldNames
	 *            The field names of this list.
	 */
	public void setFieldNames(String fieldNames) {
		this.fieldNames = fieldNames;
	}

	/**
	 * Gets the link of this list.
	 * 
	 * @return link
	 */
	public String getLink() {
		return link;
	}

	/**
	 * Sets the link of this list.
	 * 
	 * @param link
	 *            The link of this list.
	 */
	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * Gets the timestamp of this list definition.
	 * 
	 * @return timestamp
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the timestamp of this list definition.
	 * 
	 * @param timestamp
	 *            The timestamp of this list definition.
	 */
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Writes non-null fields in the order below and skips null ones. withTag false omits the
	 * "List" wrapper so the caller can nest the children in its own element.
	 */
	@Override
	public void serialize(XmlSerializer serializer, boolean withTag) throws IOException {
		if (withTag) {
			serializer.startTag("http://schemas.vendor.example/webservice", tagName);
		}
		if (getName() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "Name");
			serializer.text(getName());
			serializer.endTag("http://schemas.vendor.example/webservice", "Name");
		}
		if (getDimensions() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "Dimensions");
			serializer.text(Integer.toString(getDimensions()));
			serializer.endTag("http://schemas.vendor.example/webservice", "Dimensions");
		}
		if (getValues() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "Values2");
			serializer.text(getValues());
			serializer.endTag("http://schemas.vendor.example/webservice", "Values2");
		}
		if (getSort() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "Sort");
			serializer.text(getSort());
			serializer.endTag("http://schemas.vendor.example/webservice", "Sort");
		}
		if (getFieldNames() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "Fieldnames");
			serializer.text(getFieldNames());
			serializer.endTag("http://schemas.vendor.example/webservice", "Fieldnames");
		}
		if (getLink() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "Link2");
			serializer.text(getLink());
			serializer.endTag("http://schemas.vendor.example/webservice", "Link2");
		}
		if (getTimestamp() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "Timestamp");
			serializer.text(WebServiceDate.formatDate(getTimestamp()));
			serializer.endTag("http://schemas.vendor.example/webservice", "Timestamp");
		}
		if (withTag) {
			serializer.endTag("http://schemas.vendor.example/webservice", tagName);
		}
	}

	/**
	 * Reads the same wire names from attributes of the opening tag, ignoring case. Child elements
	 * read later in endElement overwrite these values.
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes, WebServiceHandler handler) {
		for (int i = 0; i < attributes.getLength(); i++) {
			if ("Name".equalsIgnoreCase(attributes.getLocalName(i))) {
				setName(attributes.getValue(i));
			} else if ("Dimensions".equalsIgnoreCase(attributes.getLocalName(i))) {
				setDimensions(WebServiceInteger.parseInteger(attributes.getValue(i), "Dimensions"));
			} else if ("Values2".equalsIgnoreCase(attributes.getLocalName(i))) {
				setValues(attributes.getValue(i));
			} else if ("Sort".equalsIgnoreCase(attributes.getLocalName(i))) {
				setSort(attributes.getValue(i));
			} else if ("Fieldnames".equalsIgnoreCase(attributes.getLocalName(i))) {
				setFieldNames(attributes.getValue(i));
			} else if ("Link2".equalsIgnoreCase(attributes.getLocalName(i))) {
				setLink(attributes.getValue(i));
			} else if ("Timestamp".equalsIgnoreCase(attributes.getLocalName(i))) {
				setTimestamp(WebServiceDate.parseDate(attributes.getValue(i), "Timestamp"));
			}
		}
	}

	/**
	 * Any end tag that is not a known field pops this element only when its name is the last step
	 * of the handler's current path.
	 */
	@Override
	public void endElement(String uri, String localName, String name, WebServiceHandler handler) {
		if ("Name".equalsIgnoreCase(localName)) {
			setName(handler.getText());
		} else if ("Dimensions".equalsIgnoreCase(localName)) {
			setDimensions(WebServiceInteger.parseInteger(handler.getText(), "Dimensions"));
		} else if ("Values2".equalsIgnoreCase(localName)) {
			setValues(handler.getText());
		} else if ("Sort".equalsIgnoreCase(localName)) {
			setSort(handler.getText());
		} else if ("Fieldnames".equalsIgnoreCase(localName)) {
			setFieldNames(handler.getText());
		} else if ("Link2".equalsIgnoreCase(localName)) {
			setLink(handler.getText());
		} else if ("Timestamp".equalsIgnoreCase(localName)) {
			setTimestamp(WebServiceDate.parseDate(handler.getText(), "Timestamp"));
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			// The current element itself ends here, so leave it.
			handler.popElement();
		}
	}
}
