/*
 * Holds an external id with optional minimum and maximum values, all kept as strings, and converts
 * them to and from XML in a single namespace. serialize writes each non-null field as a child
 * element, optionally wrapped in a QueryAttribute tag. startElement and endElement fill the same
 * fields during a SAX-style parse driven by a WebServiceHandler. A value can arrive either as an
 * attribute on a start tag or as the text of a child element, and names are matched without regard
 * to case.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class QueryAttribute implements WebServiceElement
{
    private String externalId;
    private String minValue;
    private String maxValue;
    /**
     * Tag name used only when serialize is asked to write its own wrapping element.
     */
    private String elementName = "QueryAttribute";

    public String getExternalId()
    {
        return externalId;
    }

    public void setExternalId(String externalId)
    {
        this.externalId = externalId;
    }

    public String getMinValue()
    {
        return minValue;
    }

    public void setMinValue(String minValue)
    {
        this.minValue = minValue;
    }

    public String getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(String maxValue)
    {
        this.maxValue = maxValue;
    }

    @Override
    public void serialize(XmlSerializer doc, boolean rootTag) throws IOException
    {
        if(rootTag)
        {
            doc.startTag("http://www.vendor.example/forms", elementName);
        }

        if (getExternalId() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "ExternalId");
            doc.text(getExternalId());
            doc.endTag("http://www.vendor.example/forms", "ExternalId");
        }

        if (getMinValue() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "MinValue");
            doc.text(getMinValue());
            doc.endTag("http://www.vendor.example/forms", "MinValue");
        }

        if (getMaxValue() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "MaxValue");
            doc.text(getMaxValue());
            doc.endTag("http://www.vendor.example/forms", "MaxValue");
        }

        if(rootTag)
        {
            doc.endTag("http://www.vendor.example/forms", elementName);
        }
    }

    @Override
    public void startElement(String ns, String localName, String name, Attributes attrs, WebServiceHandler handler)
    {
        // Each attribute on the start tag passed in is matched case-insensitively, so minvalue="5"
        // sets minValue to "5"; an unrecognised attribute matches no branch and is skipped.
        for (int i = 0; i < attrs.getLength(); ++i)
        {
            if ("ExternalId".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setExternalId(attrs.getValue(i));
            }
            else if ("MinValue".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setMinValue(attrs.getValue(i));
            }
            else if ("MaxValue".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setMaxValue(attrs.getValue(i));
            }
        }
    }

    @Override
    public void endElement(String ns, String localName, String name, WebServiceHandler handler)
    {
        if ("ExternalId".equalsIgnoreCase(localName))
        {
            setExternalId(handler.getText());
        }
        else if ("MinValue".equalsIgnoreCase(localName))
        {
            setMinValue(handler.getText());
        }
        else if ("MaxValue".equalsIgnoreCase(localName))
        {
            setMaxValue(handler.getText());
        }
        else if (handler.getCurrentPath().endsWith("." + localName))
        {
            handler.popElement();
        }
    }
}
