/*
 * Holds an external id, a name, SVG text, a default flag and a nested list of template attributes,
 * and maps them to and from XML in one namespace. serialize writes each non-null field as a child
 * element and hands the list to its own serialize inside a SymbolTemplateAttributes wrapper.
 * During parsing, the scalar fields come from start-tag attributes or child element text. A
 * SymbolTemplateAttributes start tag creates the list, stores it and pushes it on the handler, and
 * its closing tag pops the handler again.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class SymbolTemplate2 implements WebServiceElement
{
    private String externalId;
    private String name;
    private String svg;
    /**
     * Boxed so that null can mean not given; serialize then omits the Default element.
     */
    private Boolean defaultFlag;
    private SymbolTemplateAttributeArray attributes;

    /**
     * Wrapper tag written only when rootTag is true; it differs from the class name.
     */
    private String elementName = "SymbolTemplate";

    public String getExternalId()
    {
        return externalId;
    }

    public void setExternalId(String externalId)
    {
        this.externalId = externalId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSvg()
    {
        return svg;
    }

    public void setSvg(String svg)
    {
        this.svg = svg;
    }

    public Boolean getDefaultFlag()
    {
        return defaultFlag;
    }

    public void setDefaultFlag(Boolean defaultFlag)
    {
        this.defaultFlag = defaultFlag;
    }

    public SymbolTemplateAttributeArray getAttributes()
    {
        return attributes;
    }

    public void setAttributes(SymbolTemplateAttributeArray value)
    {
        this.attributes = value;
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

        if (getName() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "Name");
            doc.text(getName());
            doc.endTag("http://www.vendor.example/forms", "Name");
        }

        if (getSvg() != null)
        {
            // The field svg maps to an element spelled SVG; reading matches case-insensitively, so
            // svg and SVG are both accepted.
            doc.startTag("http://www.vendor.example/forms", "SVG");
            doc.text(getSvg());
            doc.endTag("http://www.vendor.example/forms", "SVG");
        }

        if (getDefaultFlag() != null)
        {
            // Boolean.toString writes true or false, which Boolean.parseBoolean reads back to the
            // same value when parsing.
            doc.startTag("http://www.vendor.example/forms", "Default");
            doc.text(Boolean.toString(getDefaultFlag()));
            doc.endTag("http://www.vendor.example/forms", "Default");
        }

        if (getAttributes() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "SymbolTemplateAttributes");
            // The list is called with rootTag false so that it leaves wrapping to the
            // SymbolTemplateAttributes tag written around it here.
            getAttributes().serialize(doc, false);
            doc.endTag("http://www.vendor.example/forms", "SymbolTemplateAttributes");
        }

        if(rootTag)
        {
            doc.endTag("http://www.vendor.example/forms", elementName);
        }
    }

    @Override
    public void startElement(String ns, String localName, String name, Attributes attrs, WebServiceHandler handler)
    {
        // The list is stored before being pushed, so this object still holds it after the handler
        // pops it, and the start event is forwarded so the list sees its own opening tag. A second
        // SymbolTemplateAttributes tag replaces the first list.
        if ("SymbolTemplateAttributes".equalsIgnoreCase(localName))
        {
            SymbolTemplateAttributeArray e = new SymbolTemplateAttributeArray();
            setAttributes(e);
            handler.pushElement(e);
            e.startElement(ns, localName, name, attrs, handler);
        }

        for (int i = 0; i < attrs.getLength(); ++i)
        {
            if ("ExternalId".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setExternalId(attrs.getValue(i));
            }
            else if ("Name".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setName(attrs.getValue(i));
            }
            else if ("SVG".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setSvg(attrs.getValue(i));
            }
            else if ("Default".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                // parseBoolean gives true only for the text true in any letter case; any other
                // value, including yes or 1, sets the flag to false rather than leaving it null.
                setDefaultFlag(Boolean.parseBoolean(attrs.getValue(i)));
            }
            else if ("SymbolTemplateAttributes".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                handler.popElement();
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
        else if ("Name".equalsIgnoreCase(localName))
        {
            setName(handler.getText());
        }
        else if ("SVG".equalsIgnoreCase(localName))
        {
            setSvg(handler.getText());
        }
        else if ("Default".equalsIgnoreCase(localName))
        {
            // Same parsing for element text: an empty Default element yields false.
            setDefaultFlag(Boolean.parseBoolean(handler.getText()));
        }
        else if ("SymbolTemplateAttributes".equalsIgnoreCase(localName))
        {
            handler.popElement();
        }
        else if (handler.getCurrentPath().endsWith("." + localName))
        {
            handler.popElement();
        }
    }
}
