/*
 * Holds a form template external id plus two nested lists, one of query attributes and one of
 * return attributes, and maps them to and from XML. serialize writes the id as text and delegates
 * each list to its own serialize inside a queryAttributes or returnAttributes wrapper, passing
 * false so that the list leaves wrapping to this class. While parsing, a start tag for either
 * wrapper creates the matching array, stores it here and pushes it on the handler. Closing tags
 * for the wrappers, or a closing tag matching the end of the handler's current path, pop the
 * handler again.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

public class QueryFormIdList implements WebServiceElement
{
    private String formTemplateExternalId;
    /**
     * Both lists stay null until set or until their wrapper tag is parsed; serialize skips a null
     * list entirely.
     */
    private QueryAttributeArray queryAttributes;
    private ReturnAttributeArray returnAttributes;

    private String elementName = "QueryFormIdList";

    public String getFormTemplateExternalId()
    {
        return formTemplateExternalId;
    }

    public void setFormTemplateExternalId(String formTemplateExternalId)
    {
        this.formTemplateExternalId = formTemplateExternalId;
    }

    public QueryAttributeArray getQueryAttributes()
    {
        return queryAttributes;
    }

    public void setQueryAttributes(QueryAttributeArray value)
    {
        this.queryAttributes = value;
    }

    public ReturnAttributeArray getReturnAttributes()
    {
        return returnAttributes;
    }

    public void setReturnAttributes(ReturnAttributeArray value)
    {
        this.returnAttributes = value;
    }

    @Override
    public void serialize(XmlSerializer doc, boolean rootTag) throws IOException
    {
        if(rootTag)
        {
            doc.startTag("http://www.vendor.example/forms", elementName);
        }

        if (getFormTemplateExternalId() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "FormTemplateExternalId");
            doc.text(getFormTemplateExternalId());
            doc.endTag("http://www.vendor.example/forms", "FormTemplateExternalId");
        }

        if (getQueryAttributes() != null)
        {
            // The wrapper tag is written here and the list is called with rootTag false, so the
            // list does not add a wrapper of its own around its entries.
            doc.startTag("http://www.vendor.example/forms", "queryAttributes");
            getQueryAttributes().serialize(doc, false);
            doc.endTag("http://www.vendor.example/forms", "queryAttributes");
        }

        if (getReturnAttributes() != null)
        {
            doc.startTag("http://www.vendor.example/forms", "returnAttributes");
            getReturnAttributes().serialize(doc, false);
            doc.endTag("http://www.vendor.example/forms", "returnAttributes");
        }

        if(rootTag)
        {
            doc.endTag("http://www.vendor.example/forms", elementName);
        }
    }

    @Override
    public void startElement(String ns, String localName, String name, Attributes attrs, WebServiceHandler handler)
    {
        // The new array is stored before it is pushed, so this object keeps a reference to it
        // after the handler later pops it. The start event is then forwarded so the array also
        // sees its own opening tag and attributes. A repeated queryAttributes tag replaces the
        // earlier array.
        if ("queryAttributes".equalsIgnoreCase(localName))
        {
            QueryAttributeArray e = new QueryAttributeArray();
            setQueryAttributes(e);
            handler.pushElement(e);
            e.startElement(ns, localName, name, attrs, handler);
        }
        else if ("returnAttributes".equalsIgnoreCase(localName))
        {
            ReturnAttributeArray e = new ReturnAttributeArray();
            setReturnAttributes(e);
            handler.pushElement(e);
            e.startElement(ns, localName, name, attrs, handler);
        }

        // Attributes are read after any nested array has been created; a FormTemplateExternalId
        // attribute sets the id directly, matched without regard to case.
        for (int i = 0; i < attrs.getLength(); ++i)
        {
            if ("FormTemplateExternalId".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                setFormTemplateExternalId(attrs.getValue(i));
            }
            else if ("queryAttributes".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                handler.popElement();
            }
            else if ("returnAttributes".equalsIgnoreCase(attrs.getLocalName(i)))
            {
                handler.popElement();
            }
        }
    }

    @Override
    public void endElement(String ns, String localName, String name, WebServiceHandler handler)
    {
        // FormTemplateExternalId element text replaces any value taken from an attribute, since
        // the closing tag is handled after the start tag.
        if ("FormTemplateExternalId".equalsIgnoreCase(localName))
        {
            setFormTemplateExternalId(handler.getText());
        }
        else if ("queryAttributes".equalsIgnoreCase(localName))
        {
            handler.popElement();
        }
        else if ("returnAttributes".equalsIgnoreCase(localName))
        {
            handler.popElement();
        }
        else if (handler.getCurrentPath().endsWith("." + localName))
        {
            handler.popElement();
        }
    }
}
