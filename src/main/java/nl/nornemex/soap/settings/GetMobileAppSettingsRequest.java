package nl.nornemex.soap.settings;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetMobileAppSettingsRequest implements WebServiceElement {

    /**
     * Customer name
     */
    private String customerName;

    /**
     * Application name
     */
    private String appName;

    /**
     * Application version
     */
    private String appVersion;

    /**
     * Application settings XML
     */
    private String xmlAppSettings;

    /**
     * Used to serialize and deserialize members
     */
    private String tagName = "GetMobileAppSettings";

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getXmlAppSettings() {
        return xmlAppSettings;
    }

    public void setXmlAppSettings(String xmlAppSettings) {
        this.xmlAppSettings = xmlAppSettings;
    }

    /**
     * Children always come in this order: customerName, appName, appVersion, xmlAppSettings. Null
     * fields are skipped, so with only customerName and appName set, the element holds just those
     * two children.
     */
    @Override
    public void serialize(XmlSerializer serializer, boolean writeTag) throws IOException {
        if (writeTag) {
            serializer.startTag("http://tempuri.org/", "GetMobileAppSettings");
        }

        // Serialize members
        if (getCustomerName() != null) {
            serializer.startTag("http://tempuri.org/", "customerName");
            serializer.text(getCustomerName());
            serializer.endTag("http://tempuri.org/", "customerName");
        }

        if (getAppName() != null) {
            serializer.startTag("http://tempuri.org/", "appName");
            serializer.text(getAppName());
            serializer.endTag("http://tempuri.org/", "appName");
        }

        if (getAppVersion() != null) {
            serializer.startTag("http://tempuri.org/", "appVersion");
            serializer.text(getAppVersion());
            serializer.endTag("http://tempuri.org/", "appVersion");
        }

        if (getXmlAppSettings() != null) {
            // text() escapes markup characters, so an XML payload in xmlAppSettings is sent as
            // escaped text, not as nested elements.
            serializer.startTag("http://tempuri.org/", "xmlAppSettings");
            serializer.text(getXmlAppSettings());
            serializer.endTag("http://tempuri.org/", "xmlAppSettings");
        }

        if (writeTag) {
            serializer.endTag("http://tempuri.org/", "GetMobileAppSettings");
        }
    }

    /**
     * Unmatched attributes are ignored, and for a repeated name the last one wins.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler context) {
        for (int i = 0; i < attributes.getLength(); i++) {
            if ("customerName".equalsIgnoreCase(attributes.getLocalName(i))) {
                setCustomerName(attributes.getValue(i));
            } else if ("appName".equalsIgnoreCase(attributes.getLocalName(i))) {
                setAppName(attributes.getValue(i));
            } else if ("appVersion".equalsIgnoreCase(attributes.getLocalName(i))) {
                setAppVersion(attributes.getValue(i));
            } else if ("xmlAppSettings".equalsIgnoreCase(attributes.getLocalName(i))) {
                setXmlAppSettings(attributes.getValue(i));
            }
        }
    }

    /**
     * Child element text is applied at the end tag, after any attribute of the same name, so the
     * element value is the one kept.
     */
    @Override
    public void endElement(String uri, String localName, String qName, WebServiceHandler context) {
        if ("customerName".equalsIgnoreCase(localName)) {
            setCustomerName(context.getText());
        } else if ("appName".equalsIgnoreCase(localName)) {
            setAppName(context.getText());
        } else if ("appVersion".equalsIgnoreCase(localName)) {
            setAppVersion(context.getText());
        } else if ("xmlAppSettings".equalsIgnoreCase(localName)) {
            setXmlAppSettings(context.getText());
        } else if (context.getCurrentPath().endsWith("." + localName)) {
            context.popElement();
        }
    }
}
