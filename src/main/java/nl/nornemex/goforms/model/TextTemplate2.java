/*
 * Holds an external id, a font size, a values string and a default flag, and maps them to and from
 * XML. serialize writes each non-null field as a child element, optionally wrapped in a
 * TextTemplate tag, and the parse callbacks fill the same fields from start-tag attributes or from
 * child element text, matched without regard to case. The font size is the only numeric field; it
 * is converted with Integer.toString on output and WebServiceInteger.parseInteger on input.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import nl.nornemex.webservice.WebServiceInteger;

public class TextTemplate2 implements WebServiceElement
{
    private String externalId;
    /**
     * Boxed so null means no FontSize element; a value of 12 is written as a FontSize element with
     * text 12.
     */
    private Integer fontSize;
    private String values;
    private Boolean defaultFlag;

    private String elementName = "TextTemplate";

    public String getExternalId()
    {
        return externalId;
    }

    public void setExternalId(String externalId)
    {
        this.externalId = externalId;
    }

    public Integer getFontSize()
    {
        return fontSize;
    }

    public void setFontSize(Integer fontSize)
    {
        this.fontSize = fontSize;
    }

    public String getValues()
    {
        return values;
    }

    public void setValues(String values)
    {
        this.values = values;
    }

    public Boolean getDefaultFlag()
    {
        return defaultFlag;
    }

    public void setDefaultFlag(Boolean defaultFlag)
    {
        this.defaultFlag = defaultFlag;
    }

    @Override
    public void serialize(XmlSerializer doc, boolean rootTag) throws IOException
    {
        if(rootTag)
        {
            doc.startTag("http://www.vendor.example/forms", elementName);
        }

        // The id is written under ExternalID with a capital D, where QueryAttribute and
        // ReturnAttribute write ExternalId; parsing compares without regard to case, so both
        // spellings are read.
        if (getExternalId() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "ExternalID");
            doc.text(getExternalId());
            doc.endTag("http://www.vendor.example/forms", "ExternalID");
        }

        if (getFontSize() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "FontSize");
            doc.text(Integer.toString(getFontSize()));
            doc.endTag("http://www.vendor.example/forms", "FontSize");
        }

        if (getValues() != null)
        {
            // The element name is all lower case; any reader that compares names exactly must use
            // values.
            doc.startTag("http://www.vendor.example/forms", "values");
            doc.text(getValues());
            doc.endTag("http://www.vendor.example/forms", "values");
        }

        if (getDefaultFlag() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "Default");
            doc.text(Boolean.toString(getDefaultFlag()));
            doc.endTag("http://www.vendor.example/forms", "Default");
        }

        if(rootTag)
        {
            doc.endTag("http://www.vendor.example/forms", elementName);
        }
    }

    @Override
    public void startElement(String ns, String localName, String name, Attributes attrs, WebServiceHandler handler)
    {
        // Start-tag attributes are matched case-insensitively; unknown names match no branch and
        // are skipped.
        for (int i = 0; i < attrs.getLength(); ++i)
        {
            if ("ExternalID".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setExternalId(attrs.getValue(i));
            }
            else if ("FontSize".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                // The attribute text and the field name FontSize are both passed to
                // WebServiceInteger.parseInteger, and its result is stored as returned.
                setFontSize(WebServiceInteger.parseInteger(attrs.getValue(i), "FontSize"));
            }
            else if ("values".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setValues(attrs.getValue(i));
            }
            else if ("Default".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                // Only true in any letter case yields true; any other text stores false rather
                // than null.
                setDefaultFlag(Boolean.parseBoolean(attrs.getValue(i)));
            }
        }
    }

    @Override
    public void endElement(String ns, String localName, String name, WebServiceHandler handler)
    {
        // Element text is applied at the closing tag, after attributes, so it overrides an
        // attribute of the same name.
        if ("ExternalID".equalsIgnoreCase(localName))
        {
            setExternalId(handler.getText());
        }
        else if ("FontSize".equalsIgnoreCase(localName))
        {
            setFontSize(WebServiceInteger.parseInteger(handler.getText(), "FontSize"));
        }
        else if ("values".equalsIgnoreCase(localName))
        {
            setValues(handler.getText());
        }
        else if ("Default".equalsIgnoreCase(localName))
        {
            setDefaultFlag(Boolean.parseBoolean(handler.getText()));
        }
        else if (handler.getCurrentPath().endsWith("." + localName))
        {
            handler.popElement();
        }
    }
}
