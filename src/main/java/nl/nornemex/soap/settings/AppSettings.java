package nl.nornemex.soap.settings;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AppSettings implements WebServiceElement {

    /**
     * Each field keeps the raw text as received, with no parsing or checks; a null field is simply
     * left out of serialize output.
     */
    private String wionServerUrl;
    private String gmfServerUrl;
    private String gmfAndroidHelpUrl;
    /**
     * Kept as a string rather than a boolean, so whatever text the server sends is stored
     * unchanged.
     */
    private String localDeleteAllowed;
    private String joulzKb;

    /**
     * Used to serialize and deserialize members
     */
    private String tagName = "AppSettings";

    public String getWionServerUrl() {
        return wionServerUrl;
    }

    public void setWionServerUrl(String wionServerUrl) {
        this.wionServerUrl = wionServerUrl;
    }

    public String getGmfServerUrl() {
        return gmfServerUrl;
    }

    public void setGmfServerUrl(String gmfServerUrl) {
        this.gmfServerUrl = gmfServerUrl;
    }

    public String getGmfAndroidHelpUrl() {
        return gmfAndroidHelpUrl;
    }

    public void setGmfAndroidHelpUrl(String gmfAndroidHelpUrl) {
        this.gmfAndroidHelpUrl = gmfAndroidHelpUrl;
    }

    public String getLocalDeleteAllowed() {
        return localDeleteAllowed;
    }

    public void setLocalDeleteAllowed(String localDeleteAllowed) {
        this.localDeleteAllowed = localDeleteAllowed;
    }

    public String getJoulzKb() {
        return joulzKb;
    }

    public void setJoulzKb(String joulzKb) {
        this.joulzKb = joulzKb;
    }

    /**
     * Writes the children in a fixed order: urlWionServer, urlGmfServer, urlGmfAndroidHelp,
     * localDeleteAllowed, joulzKB. For example, with only gmfServerUrl set and writeTag false, the
     * output is a single urlGmfServer element.
     */
    @Override
    public void serialize(XmlSerializer serializer, boolean writeTag) throws IOException {
        // With writeTag false the caller supplies the enclosing element, as
        // GetMobileAppSettingsResponse does with its xmlAppSettings wrapper.
        if (writeTag) {
            serializer.startTag("http://tempuri.org/", "AppSettings");
        }

        // Serialize inner tag: urlWionServer
        if (getWionServerUrl() != null) {
            // The tag names used here must stay the same as the names matched in startElement and
            // endElement, or values will not read back.
            serializer.startTag("http://tempuri.org/", "urlWionServer");
            serializer.text(getWionServerUrl());
            serializer.endTag("http://tempuri.org/", "urlWionServer");
        }

        // Serialize inner tag: urlGmfServer
        if (getGmfServerUrl() != null) {
            serializer.startTag("http://tempuri.org/", "urlGmfServer");
            serializer.text(getGmfServerUrl());
            serializer.endTag("http://tempuri.org/", "urlGmfServer");
        }

        // Serialize inner tag: urlGmfAndroidHelp
        if (getGmfAndroidHelpUrl() != null) {
            serializer.startTag("http://tempuri.org/", "urlGmfAndroidHelp");
            serializer.text(getGmfAndroidHelpUrl());
            serializer.endTag("http://tempuri.org/", "urlGmfAndroidHelp");
        }

        // Serialize inner tag: localDeleteAllowed
        if (getLocalDeleteAllowed() != null) {
            serializer.startTag("http://tempuri.org/", "localDeleteAllowed");
            serializer.text(getLocalDeleteAllowed());
            serializer.endTag("http://tempuri.org/", "localDeleteAllowed");
        }

        // Serialize inner tag: joulzKB
        if (getJoulzKb() != null) {
            serializer.startTag("http://tempuri.org/", "joulzKB");
            serializer.text(getJoulzKb());
            serializer.endTag("http://tempuri.org/", "joulzKB");
        }

        if (writeTag) {
            serializer.endTag("http://tempuri.org/", "AppSettings");
        }
    }

    /**
     * Reads any attribute whose local name matches a tag name, ignoring case, and ignores all
     * other attributes. If a name repeats, the later attribute wins.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler context) {
        for (int i = 0; i < attributes.getLength(); i++) {
            if ("urlWionServer".equalsIgnoreCase(attributes.getLocalName(i))) {
                setWionServerUrl(attributes.getValue(i));
            } else if ("urlGmfServer".equalsIgnoreCase(attributes.getLocalName(i))) {
                setGmfServerUrl(attributes.getValue(i));
            } else if ("urlGmfAndroidHelp".equalsIgnoreCase(attributes.getLocalName(i))) {
                setGmfAndroidHelpUrl(attributes.getValue(i));
            } else if ("localDeleteAllowed".equalsIgnoreCase(attributes.getLocalName(i))) {
                setLocalDeleteAllowed(attributes.getValue(i));
            } else if ("joulzKB".equalsIgnoreCase(attributes.getLocalName(i))) {
                setJoulzKb(attributes.getValue(i));
            }
        }
    }

    /**
     * A matching child element's text from context.getText() replaces the field. The end tag comes
     * after the start tag, so a child element value overrides an attribute of the same name that
     * was set earlier.
     */
    @Override
    public void endElement(String uri, String localName, String qName, WebServiceHandler context) {
        if ("urlWionServer".equalsIgnoreCase(localName)) {
            setWionServerUrl(context.getText());
        } else if ("urlGmfServer".equalsIgnoreCase(localName)) {
            setGmfServerUrl(context.getText());
        } else if ("urlGmfAndroidHelp".equalsIgnoreCase(localName)) {
            setGmfAndroidHelpUrl(context.getText());
        } else if ("localDeleteAllowed".equalsIgnoreCase(localName)) {
            setLocalDeleteAllowed(context.getText());
        } else if ("joulzKB".equalsIgnoreCase(localName)) {
            setJoulzKb(context.getText());
        } else if (context.getCurrentPath().endsWith("." + localName)) {
            context.popElement();
        }
    }
}
