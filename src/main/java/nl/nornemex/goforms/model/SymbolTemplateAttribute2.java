/*
 * Holds the settings of one symbol template attribute: an external id and name, an AttributeType,
 * three boolean switches, and free-text field values, default, bounds and tooltip. serialize
 * writes every non-null field as its own child element in a fixed order, optionally inside a
 * SymbolTemplateAttribute wrapper. The two parse callbacks fill the same fields from start-tag
 * attributes or from child element text. Matching is case-insensitive and order-free, and since
 * there are no nested objects, no method here pushes anything on the handler.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class SymbolTemplateAttribute2 implements WebServiceElement
{
    private String externalId;
    private String name;
    /**
     * Written as the enum constant's name and read back through AttributeType.fromName, so the two
     * must agree on spelling.
     */
    private AttributeType type;
    /**
     * The booleans are boxed so null means absent and is not written; once parsed they are never
     * null, because parseBoolean returns only true or false.
     */
    private Boolean enabled;
    private Boolean editMode;
    /**
     * Field values, the default and both bounds are kept as the raw text received, with no
     * conversion or range check here.
     */
    private String fieldValues;
    private String defaultValue;
    private String minValue;
    private String maxValue;
    private String toolTip;
    private Boolean mandatory;

    private String elementName = "SymbolTemplateAttribute";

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

    public AttributeType getType()
    {
        return type;
    }

    public void setType(AttributeType type)
    {
        this.type = type;
    }

    public Boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
    }

    public Boolean getEditMode()
    {
        return editMode;
    }

    public void setEditMode(Boolean editMode)
    {
        this.editMode = editMode;
    }

    public String getFieldValues()
    {
        return fieldValues;
    }

    public void setFieldValues(String fieldValues)
    {
        this.fieldValues = fieldValues;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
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

    public String getToolTip()
    {
        return toolTip;
    }

    public void setToolTip(String toolTip)
    {
        this.toolTip = toolTip;
    }

    public Boolean getMandatory()
    {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory)
    {
        this.mandatory = mandatory;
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

        if (getType() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "Type");
            // name() gives the declared constant name rather than toString(), so an override of
            // toString in AttributeType does not change the output.
            doc.text(getType().name());
            doc.endTag("http://www.vendor.example/forms", "Type");
        }

        if (getEnabled() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "Enabled");
            // Boolean.toString writes true or false, which parseBoolean turns back into the same
            // value when read.
            doc.text(Boolean.toString(getEnabled()));
            doc.endTag("http://www.vendor.example/forms", "Enabled");
        }

        if (getEditMode() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "EditMode");
            doc.text(Boolean.toString(getEditMode()));
            doc.endTag("http://www.vendor.example/forms", "EditMode");
        }

        if (getFieldValues() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "FieldValues");
            doc.text(getFieldValues());
            doc.endTag("http://www.vendor.example/forms", "FieldValues");
        }

        if (getDefaultValue() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "DefaultValue");
            doc.text(getDefaultValue());
            doc.endTag("http://www.vendor.example/forms", "DefaultValue");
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

        if (getToolTip() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "ToolTip");
            doc.text(getToolTip());
            doc.endTag("http://www.vendor.example/forms", "ToolTip");
        }

        if (getMandatory() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "Mandatory");
            doc.text(Boolean.toString(getMandatory()));
            doc.endTag("http://www.vendor.example/forms", "Mandatory");
        }

        if(rootTag)
        {
            doc.endTag("http://www.vendor.example/forms", elementName);
        }
    }

    @Override
    public void startElement(String ns, String localName, String name, Attributes attrs, WebServiceHandler handler)
    {
        // Each start-tag attribute is compared against the eleven known names without regard to
        // case; an unknown name matches none of the branches and is skipped.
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
            else if ("Type".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                // The value is passed to AttributeType.fromName as given, and whatever that lookup
                // returns is stored.
                setType(AttributeType.fromName(attrs.getValue(i)));
            }
            else if ("Enabled".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                // Only true in any letter case gives true; any other text, such as 1 or yes,
                // stores false rather than null.
                setEnabled(Boolean.parseBoolean(attrs.getValue(i)));
            }
            else if ("EditMode".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setEditMode(Boolean.parseBoolean(attrs.getValue(i)));
            }
            else if ("FieldValues".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setFieldValues(attrs.getValue(i));
            }
            else if ("DefaultValue".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setDefaultValue(attrs.getValue(i));
            }
            else if ("MinValue".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setMinValue(attrs.getValue(i));
            }
            else if ("MaxValue".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setMaxValue(attrs.getValue(i));
            }
            else if ("ToolTip".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setToolTip(attrs.getValue(i));
            }
            else if ("Mandatory".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setMandatory(Boolean.parseBoolean(attrs.getValue(i)));
            }
        }
    }

    @Override
    public void endElement(String ns, String localName, String name, WebServiceHandler handler)
    {
        // Child element text is applied at its closing tag, after the start-tag attributes have
        // been read, so an element value replaces an attribute with the same name, e.g.
        // Enabled="false" followed by an Enabled element containing true leaves enabled true.
        if ("ExternalId".equalsIgnoreCase(localName))
        {
            setExternalId(handler.getText());
        }
        else if ("Name".equalsIgnoreCase(localName))
        {
            setName(handler.getText());
        }
        else if ("Type".equalsIgnoreCase(localName))
        {
            // Type text goes through the same fromName lookup as the attribute form.
            setType(AttributeType.fromName(handler.getText()));
        }
        else if ("Enabled".equalsIgnoreCase(localName))
        {
            // As with the attribute form, only true in any letter case yields true; an empty
            // element stores false.
            setEnabled(Boolean.parseBoolean(handler.getText()));
        }
        else if ("EditMode".equalsIgnoreCase(localName))
        {
            setEditMode(Boolean.parseBoolean(handler.getText()));
        }
        else if ("FieldValues".equalsIgnoreCase(localName))
        {
            setFieldValues(handler.getText());
        }
        else if ("DefaultValue".equalsIgnoreCase(localName))
        {
            setDefaultValue(handler.getText());
        }
        else if ("MinValue".equalsIgnoreCase(localName))
        {
            setMinValue(handler.getText());
        }
        else if ("MaxValue".equalsIgnoreCase(localName))
        {
            setMaxValue(handler.getText());
        }
        else if ("ToolTip".equalsIgnoreCase(localName))
        {
            setToolTip(handler.getText());
        }
        else if ("Mandatory".equalsIgnoreCase(localName))
        {
            setMandatory(Boolean.parseBoolean(handler.getText()));
        }
        else if (handler.getCurrentPath().endsWith("." + localName))
        {
            handler.popElement();
        }
    }
}
