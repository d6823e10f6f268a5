/*
 * Collects the typed payload of a SOAP response body while an XML parse runs. For each response
 * element it recognises, it creates the matching model object, stores it in a field and hands it
 * to the WebServiceHandler with pushElement; it pops again on the matching end tag.
 * SoapEnvelopeHandler creates one instance per Body element, and SoapClient reads the stored
 * object back through the getters once parsing has finished. Element names are matched ignoring
 * case, and names it does not know cause no action at all.
 */
package nl.nornemex.soap;

import nl.nornemex.goforms.model.GetErrorMessageResponse;
import nl.nornemex.goforms.model.GetFormsStatusBackResponse;
import nl.nornemex.goforms.model.GetLastErrorResponse;
import nl.nornemex.goforms.model.GetVersionResponse;
import nl.nornemex.goforms.model.LoginResponse;
import nl.nornemex.goforms.model.LogoutResponse;
import nl.nornemex.goforms.model.AppsGetFormTemplatesResponse;
import nl.nornemex.goforms.model.AppsGetFormsResponse;
import nl.nornemex.goforms.model.AppsPutFormsResponse;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Each field holds at most one response object. A second element of the same kind in one body
 * replaces the earlier object. A field stays null when its element never appears, and SoapClient
 * then returns null for that call.
 */
public class SoapBodyHandler implements WebServiceElement {
    
    private AppsGetFormTemplatesResponse formTemplates;
    private nl.nornemex.goforms.model.GetFormIdListResponse formIdList;
    private AppsGetFormsResponse forms;
    private AppsPutFormsResponse putForms;
    private GetFormsStatusBackResponse formsStatusBack;
    private GetVersionResponse version;
    private LoginResponse login;
    private LogoutResponse logout;
    private GetErrorMessageResponse errorMessage;
    private GetLastErrorResponse lastError;

    public AppsGetFormTemplatesResponse getFormTemplates() {
        return formTemplates;
    }
    
    public void setFormTemplates(AppsGetFormTemplatesResponse formTemplates) {
        this.formTemplates = formTemplates;
    }

    public nl.nornemex.goforms.model.GetFormIdListResponse getFormIdList() {
        return formIdList;
    }

    public void setFormIdList(nl.nornemex.goforms.model.GetFormIdListResponse formIdList) {
        this.formIdList = formIdList;
    }

    public AppsGetFormsResponse getForms() {
        return forms;
    }

    public void setForms(AppsGetFormsResponse forms) {
        this.forms = forms;
    }

    public AppsPutFormsResponse getPutForms() {
        return putForms;
    }

    public void setPutForms(AppsPutFormsResponse putForms) {
        this.putForms = putForms;
    }

    public GetFormsStatusBackResponse getFormsStatusBack() {
        return formsStatusBack;
    }

    public void setFormsStatusBack(GetFormsStatusBackResponse formsStatusBack) {
        this.formsStatusBack = formsStatusBack;
    }

    public void setVersion(GetVersionResponse version) {
        this.version = version;
    }

    public LoginResponse getLogin() {
        return login;
    }

    public void setLogin(LoginResponse login) {
        this.login = login;
    }

    public void setLogout(LogoutResponse logout) {
        this.logout = logout;
    }

    public void setErrorMessage(GetErrorMessageResponse errorMessage) {
        this.errorMessage = errorMessage;
    }

    public GetLastErrorResponse getLastError() {
        return lastError;
    }

    public void setLastError(GetLastErrorResponse lastError) {
        this.lastError = lastError;
    }
    
    /**
     * Only the local name is compared, so a namespace prefix on the tag changes nothing: both
     * <gfs:LoginResponse> and <LOGINRESPONSE> take the LoginResponse branch. Each branch stores
     * the new object before pushing it, so the getter returns that same object after the parse.
     * Names outside these ten branches fall through every test and leave both the fields and the
     * handler untouched.
     */
    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes, WebServiceHandler handler) {
        if( "APPSGetFormTemplatesResponse".equalsIgnoreCase(localName) ) {
            AppsGetFormTemplatesResponse re = new AppsGetFormTemplatesResponse();
            setFormTemplates(re);
            handler.pushElement(re);
        }
        else if ("APPSGetFormIdListResponse".equalsIgnoreCase(localName)) {
            nl.nornemex.goforms.model.GetFormIdListResponse re = new nl.nornemex.goforms.model.GetFormIdListResponse();
            setFormIdList(re);
            handler.pushElement(re);
        }
        else if ("APPSGetFormsResponse".equalsIgnoreCase(localName)) {
            AppsGetFormsResponse re = new AppsGetFormsResponse();
            setForms(re);
            handler.pushElement(re);
        }
        else if ("APPSPutFormsResponse".equalsIgnoreCase(localName)) {
            AppsPutFormsResponse re = new AppsPutFormsResponse();
            setPutForms(re);
            handler.pushElement(re);
        }
        else if ("GetFormsStatusBackResponse".equalsIgnoreCase(localName)) {
            GetFormsStatusBackResponse re = new GetFormsStatusBackResponse();
            setFormsStatusBack(re);
            handler.pushElement(re);
        }
        else if ("GetVersionResponse".equalsIgnoreCase(localName)) {
            GetVersionResponse re = new GetVersionResponse();
            setVersion(re);
            handler.pushElement(re);
        }
        else if ("LoginResponse".equalsIgnoreCase(localName)) {
            LoginResponse re = new LoginResponse();
            setLogin(re);
            handler.pushElement(re);
        }
        else if ("LogoutResponse".equalsIgnoreCase(localName)) {
            LogoutResponse re = new LogoutResponse();
            setLogout(re);
            handler.pushElement(re);
        }
        else if ("GetErrorMessageResponse".equalsIgnoreCase(localName)) {
            GetErrorMessageResponse re = new GetErrorMessageResponse();
            setErrorMessage(re);
            handler.pushElement(re);
        }
        else if ("GetLastErrorResponse".equalsIgnoreCase(localName)) {
            GetLastErrorResponse re = new GetLastErrorResponse();
            setLastError(re);
            handler.pushElement(re);
        }
        
    }

    /**
     * Pops only when the handler's current path ends with a dot followed by this local name. For
     * example, localName "LoginResponse" pops for a path ending ".LoginResponse" but not for one
     * ending ".LoginResult". Unlike startElement, this endsWith test is case sensitive.
     */
    @Override
    public void endElement(String namespaceUri, String localName, String qName, WebServiceHandler handler) {
        if( handler.getCurrentPath().endsWith("."+localName) ) {
            handler.popElement();
        }
    }
    
    /**
     * Writes nothing, because this handler is only used while reading responses; request bodies
     * are written by the request objects passed to SoapClient.
     */
    @Override
    public void serialize(XmlSerializer serializer, boolean isRequest) {
    }


}
