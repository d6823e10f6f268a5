/*
 * Models a request that carries one optional form-id query and converts it to and from XML in a
 * fixed schema namespace. serialize writes the query under a queryFormIdList tag and lets the
 * query write its own content. During parsing, startElement creates the query object and pushes it
 * on the handler when that tag opens, and endElement pops it again when the tag closes.
 */
package nl.nornemex.goforms.model;

import java.io.IOException;

import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AppsGetFormIdList implements WebServiceElement {

    private nl.nornemex.goforms.model.QueryFormIdList query;
    private String elementName = "APPSGetFormIdList";

    public AppsGetFormIdList() {
    }

    public nl.nornemex.goforms.model.QueryFormIdList getQuery() {
        return query;
    }

    public void setQuery(nl.nornemex.goforms.model.QueryFormIdList query) {
        this.query = query;
    }

    @Override
    public void serialize(XmlSerializer serializer, boolean writeRoot) throws IOException {
        // With writeRoot false only the children are written, so the caller supplies the wrapping
        // tag; with no query and writeRoot true the output is an empty APPSGetFormIdList element.
        if(writeRoot) serializer.startTag("http://www.dataservice.example/schema", "APPSGetFormIdList");

        // Serialize field <Query>
        if(getQuery() != null) {
            serializer.startTag("http://www.dataservice.example/schema", "queryFormIdList");
            getQuery().serialize(serializer, false);
            serializer.endTag("http://www.dataservice.example/schema", "queryFormIdList");
        }

        if(writeRoot) serializer.endTag("http://www.dataservice.example/schema", "APPSGetFormIdList");
    }

    @Override
    public void startElement(String namespaceURI, String elementName, String elementQName, Attributes atts, WebServiceHandler handler) {
        // Tag names match ignoring case, so QueryFormIdList also opens the child, and the child is
        // given the same start call so it can read that tag's attributes.
        if("queryFormIdList".equalsIgnoreCase(elementName)) {
            nl.nornemex.goforms.model.QueryFormIdList el = new nl.nornemex.goforms.model.QueryFormIdList();
            setQuery(el);
            handler.pushElement(el);
            el.startElement(namespaceURI, elementName, elementQName, atts, handler);
        }

        for (int i = 0; i < atts.getLength(); i++) {
            if (("queryFormIdList").equalsIgnoreCase(atts.getLocalName(i)))
                handler.popElement();
        }
    }

    @Override
    public void endElement(String namespaceURI, String elementName, String elementQName, WebServiceHandler handler) {
        if ("queryFormIdList".equalsIgnoreCase(elementName)) {
            handler.popElement();
        } else if(handler.getCurrentPath().endsWith("." + elementName)) {
            handler.popElement();
        }
    }
}
