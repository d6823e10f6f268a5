/*
 * Holds a single external id and converts it to and from XML: serialize writes it as an ExternalId
 * child, optionally inside a ReturnAttribute wrapper, and the parse callbacks take the id from
 * either an ExternalId attribute or the text of an ExternalId element, matched without regard to
 * case.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class ReturnAttribute implements WebServiceElement
{
    private String externalId;
    private String elementName = "ReturnAttribute";

    public String getExternalId()
    {
        return externalId;
    }

    public void setExternalId(String value)
    {
        this.externalId = value;
    }

    @Override
    public void serialize(XmlSerializer doc, boolean rootTag) throws IOException
    {
        if(rootTag)
        {
            doc.startTag("http://www.vendor.example/forms", elementName);
        }

        // A null id writes no child, so with rootTag false nothing at all is emitted.
        if (getExternalId() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "ExternalId");
            doc.text(getExternalId());
            doc.endTag("http://www.vendor.example/forms", "ExternalId");
        }

        if(rootTag)
        {
            doc.endTag("http://www.vendor.example/forms", elementName);
        }
    }

    @Override
    public void startElement(String ns, String localName, String name, Attributes attrs, WebServiceHandler handler)
    {
        for (int i = 0; i < attrs.getLength(); ++i)
        {
            if ("ExternalId".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setExternalId(attrs.getValue(i));
            }
        }
    }

    @Override
    public void endElement(String ns, String localName, String name, WebServiceHandler handler)
    {
        // Element text is applied at the closing tag, after any attribute value, so it wins when
        // both are present. Other names pop this element only when the handler's current path ends
        // with a dot and that name.
        if ("ExternalId".equalsIgnoreCase(localName))
        {
            setExternalId(handler.getText());
        }
        else if (handler.getCurrentPath().endsWith("." + localName))
        {
            handler.popElement();
        }
    }
}
