/*
 * Models the GetMobileAppSettings reply: a ResultCode and a nested AppSettings. serialize writes
 * the result as its constant name, then the settings inside an xmlAppSettings element. When
 * parsing, an xmlAppSettings start tag creates a fresh AppSettings, stores it, and passes it to
 * context.startParsing wrapped in its own WebServiceHandler, so that object receives the nested
 * fields. The result text is mapped back through ResultCode.fromName.
 */
package nl.nornemex.soap.settings;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetMobileAppSettingsResponse implements WebServiceElement {

    /**
     * Result code
     */
    private ResultCode result;

    /**
     * Response payload
     */
    private AppSettings appSettings;

    /**
     * Used to serialize and deserialize members
     */
    private String tagName = "GetMobileAppSettingsResponse";

    public ResultCode getResult() {
        return result;
    }

    public void setResult(ResultCode result) {
        this.result = result;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean writeTag) throws IOException {
        if (writeTag) {
            serializer.startTag("http://tempuri.org/", "GetMobileAppSettingsResponse");
        }

        // Serialize members
        if (getResult() != null) {
            serializer.startTag("http://tempuri.org/", "GetMobileAppSettingsResult");
            // name() writes the exact constant text, such as AppVersionError, which is the only
            // form fromName accepts when reading back.
            serializer.text(getResult().name());
            serializer.endTag("http://tempuri.org/", "GetMobileAppSettingsResult");
        }
        if (getAppSettings() != null) {
            serializer.startTag("http://tempuri.org/", "xmlAppSettings");
            // false because the xmlAppSettings wrapper around it is written here instead of an
            // AppSettings tag.
            getAppSettings().serialize(serializer, false);
            serializer.endTag("http://tempuri.org/", "xmlAppSettings");
        }

        if (writeTag) {
            serializer.endTag("http://tempuri.org/", "GetMobileAppSettingsResponse");
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes, WebServiceHandler context) {
        if ("xmlAppSettings".equalsIgnoreCase(localName)) {
            // Push a new instance to the stack and change the parser
            AppSettings appSettingsParser = new AppSettings();
            // Stored before the handoff, so the response holds the same instance the nested
            // handler fills in.
            setAppSettings(appSettingsParser);
            context.startParsing(new WebServiceHandler(appSettingsParser));
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            if ("GetMobileAppSettingsResult".equalsIgnoreCase(attributes.getLocalName(i))) {
                setResult(ResultCode.fromName(attributes.getValue(i)));
            } else if ("xmlAppSettings".equalsIgnoreCase(attributes.getLocalName(i))) {
                context.popElement();
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName, WebServiceHandler context) {
        if ("GetMobileAppSettingsResult".equalsIgnoreCase(localName)) {
            // An unrecognised or differently cased result name leaves result null, because
            // fromName returns null for it.
            setResult(ResultCode.fromName(context.getText()));
        } else if ("xmlAppSettings".equalsIgnoreCase(localName)) {
            // Only the piping ends here; this response stays until its own end tag.
        } else if (context.getCurrentPath().endsWith("." + localName)) {
            // Any other end tag that closes the context's current path pops this element.
            context.popElement();
        }
    }
}
