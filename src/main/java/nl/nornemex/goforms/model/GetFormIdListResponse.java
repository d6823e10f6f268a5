package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

/**
 * Contains the result of the get form identifier list request.
 */
public class GetFormIdListResponse implements WebServiceElement {

	// GetFormIdListResponse fields
	
	private ResultCode result;

	private FormIdList formIdList;

	/**
	 * Wrapper name, used only when withTag is true.
	 */
	private String tagName = "APPSGetFormIdListResponse";

	/**
	 * Gets the result the list.
	 * 
	 * @return result
	 */
	public ResultCode getResult() {
		return result;
	}

	/**
	 * Sets the result of list.
	 * 
	 * @param result
	 *            The result of list.
	 */
	public void setResult(ResultCode result) {
		this.result = result;
	}

	/**
	 * Gets the contents of the list.
	 * 
	 * @return formIdList
	 */
	public FormIdList getFormIdList() {
		return formIdList;
	}

	/**
	 * Sets the contents of the list.
	 * 
	 * @param formIdList
	 *            The contents of the list.
	 */
	public void setFormIdList(FormIdList formIdList) {
		this.formIdList = formIdList;
	}

	@Override
	public void serialize(XmlSerializer serializer, boolean withTag) throws IOException {
		if (withTag) {
			serializer.startTag("http://schemas.vendor.example/webservice", tagName);
		}
		if (getResult() != null) {
			// The result element is "APPSGetFormIdListResult". Parsing matches this name ignoring
			// case, and the value goes through ResultCode.fromName.
			serializer.startTag("http://schemas.vendor.example/webservice", "APPSGetFormIdListResult");
			serializer.text(getResult().name());
			serializer.endTag("http://schemas.vendor.example/webservice", "APPSGetFormIdListResult");
		}
		if (getFormIdList() != null) {
			serializer.startTag("http://schemas.vendor.example/webservice", "formIdList");
			// withTag is false because the surrounding "formIdList" element is written here.
			getFormIdList().serialize(serializer, false);
			serializer.endTag("http://schemas.vendor.example/webservice", "formIdList");
		}
		if (withTag) {
			serializer.endTag("http://schemas.vendor.example/webservice", tagName);
		}
	}

	/**
	 * On an opening formIdList tag, a new FormIdList is created, stored and pushed so later events
	 * go to it. The same start event is then forwarded so the list can read attributes on that
	 * tag. Each such element replaces the previous list.
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes, WebServiceHandler handler) {
		if ("formIdList".equalsIgnoreCase(localName)) {
			FormIdList formIdList = new FormIdList();
			setFormIdList(formIdList);
			handler.pushElement(formIdList);
			formIdList.startElement(uri, localName, name, attributes, handler);
		}
		for (int i = 0; i < attributes.getLength(); i++) {
			if ("APPSGetFormIdListResult".equalsIgnoreCase(attributes.getLocalName(i))) {
				setResult(ResultCode.fromName(attributes.getValue(i)));
			} else if ("formIdList".equalsIgnoreCase(attributes.getLocalName(i))) {
				handler.popElement();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name, WebServiceHandler handler) {
		if ("APPSGetFormIdListResult".equalsIgnoreCase(localName)) {
			setResult(ResultCode.fromName(handler.getText()));
		} else if ("formIdList".equalsIgnoreCase(localName)) {
			handler.popElement();
		} else if (handler.getCurrentPath().endsWith("." + localName)) {
			// The current element itself ends here, so leave it.
			handler.popElement();
		}
	}
}
