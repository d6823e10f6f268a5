/*
 * Turns the child elements of a SOAP Body into typed response objects while the XML is parsed.
 * When startElement sees one of the known response element names, compared case-insensitively, it
 * creates the response object for that name. It stores the object in the field of that type and
 * passes it to handler.pushElement. endElement calls popElement when the handler's current path
 * ends in the closing element's name. SoapBodyHandler creates one instance per Body element, and
 * after parsing SoapClient reads results through getLoginResponse, getListKlicMultiScaleResponse
 * and getKlicMultiScaleResponse.
 */
package nl.nornemex.soap3;

import nl.nornemex.klic.soap.CompressionGetKlicMultiScaleResponse;
import nl.nornemex.klic.soap.CompressionGetKlicResponse;
import nl.nornemex.klic.soap.CompressionGetLiteKlicResponse;
import nl.nornemex.klic.soap.CompressionGetTiledKlicResponse;
import nl.nornemex.klic.soap.CompressionListKlicCoupledToAfgemeldProjectsResponse;
import nl.nornemex.klic.soap.CompressionListKlicMultiScaleResponse;
import nl.nornemex.klic.soap.CompressionListKlicResponse;
import nl.nornemex.klic.soap.CompressionListKlicSelectionResponse;
import nl.nornemex.klic.soap.CompressionListLiteKlicResponse;
import nl.nornemex.klic.soap.CompressionListTiledKlicResponse;
import nl.nornemex.klic.soap.CompressionPutKlicResponse;
import nl.nornemex.klic.soap.DeleteKMExtraFilesResponse;
import nl.nornemex.klic.soap.GetAppResponse;
import nl.nornemex.klic.soap.GetAppVersionResponse;
import nl.nornemex.klic.soap.GetErrorMessageResponse;
import nl.nornemex.klic.soap.GetKMExtraFilesListResponse;
import nl.nornemex.klic.soap.GetTiledKlicResponse;
import nl.nornemex.klic.soap.GetVersionResponse;
import nl.nornemex.klic.soap.IsAdminResponse;
import nl.nornemex.klic.soap.KlicConfirmationResponse;
import nl.nornemex.klic.soap.KlicMultiScaleResponse;
import nl.nornemex.klic.soap.KlicResponse;
import nl.nornemex.klic.soap.LastErrorResponse;
import nl.nornemex.klic.soap.ListKlicCoupledToAfgemeldProjectsResponse;
import nl.nornemex.klic.soap.ListKlicMultiScaleResponse;
import nl.nornemex.klic.soap.ListKlicResponse;
import nl.nornemex.klic.soap.ListLiteKlicResponse;
import nl.nornemex.klic.soap.ListTiledKlicResponse;
import nl.nornemex.klic.soap.LoginResponse;
import nl.nornemex.klic.soap.LogoutResponse;
import nl.nornemex.klic.soap.PutExtraFilesResponse;
import nl.nornemex.klic.soap.PutKlicResponse;
import nl.nornemex.klic.soap.SignOffKlicResponse;
import nl.nornemex.klic.soap.SpecificKmExtraFileResponse;
import nl.nornemex.klic.soap.LiteKlicResponse;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceHandler;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Implements WebServiceElement so that WebServiceHandler can deliver start and end events to it.
 * One instance collects the responses of one SOAP Body, and every field stays null until its
 * element has been seen.
 */
public class KlicResponseHandler implements WebServiceElement {

    /**
     * Only startElement fills these fields, each for its own element name. A field stays null when
     * the reply lacks that element, and if the same element appears twice the later object
     * replaces the earlier one, so the last one wins.
     */
    private GetVersionResponse                              versionResponse;

    /**
     * Filled from the IsAdminResponse element; it has a setter but no getter in this class.
     */
    private IsAdminResponse                                 isAdminResponse;
    /**
     * Read back by SoapClient.login through getLoginResponse; it is null when the Body held no
     * LoginResponse element.
     */
    private LoginResponse                                   loginResponse;
    private LogoutResponse                                  logoutResponse;

    /**
     * Filled from the GetErrorMessageResponse element; the field name drops the Get prefix.
     */
    private GetErrorMessageResponse                         errorMessageResponse;
    /**
     * Filled from the GetLastErrorResponse element, although the type and the setter omit the Get
     * prefix.
     */
    private LastErrorResponse                               lastErrorResponse;

    /**
     * List responses come in pairs: the Compression-prefixed element and the plain element each
     * have their own type and field. A Body may carry either one, both or neither, and each lands
     * only in its own field.
     */
    private CompressionListKlicResponse                     compressionListKlicResponse;
    private ListKlicResponse                                listKlicResponse;

    private CompressionListTiledKlicResponse                compressionListTiledKlicResponse;
    private ListTiledKlicResponse                           listTiledKlicResponse;

    private CompressionListLiteKlicResponse                 compressionListLiteKlicResponse;
    private ListLiteKlicResponse                            listLiteKlicResponse;

    /**
     * This group has three fields but only one plain element: CompressionListKlicSelectionResponse
     * has no plain counterpart among the names handled here.
     */
    private CompressionListKlicMultiScaleResponse           compressionListKlicMultiScaleResponse;
    private CompressionListKlicSelectionResponse            compressionListKlicSelectionResponse;
    /**
     * Read by SoapClient.listKlicMultiScale; a CompressionListKlicMultiScaleResponse element fills
     * a different field and is never returned through this one.
     */
    private ListKlicMultiScaleResponse                      listKlicMultiScaleResponse;

    /**
     * The field names shorten the type names to Coupled, while the element names matched in
     * startElement spell out CoupledToAfgemeldProjects in full.
     */
    private CompressionListKlicCoupledToAfgemeldProjectsResponse    compressionListKlicCoupledResponse;
    private ListKlicCoupledToAfgemeldProjectsResponse               listKlicCoupledResponse;

    private CompressionGetKlicResponse                      compressionGetKlicResponse;
    /**
     * Holds a KlicResponse built from the GetKlicResponse element; the field name follows the
     * element name, not the type name.
     */
    private KlicResponse                                    getKlicResponse;

    private CompressionGetTiledKlicResponse                 compressionGetTiledKlicResponse;
    private GetTiledKlicResponse                            getTiledKlicResponse;

    private CompressionGetLiteKlicResponse                  compressionGetLiteKlicResponse;
    /**
     * Built from the GetLiteKlicResponse element, whose type name LiteKlicResponse drops the Get
     * prefix.
     */
    private LiteKlicResponse                                getLiteKlicResponse;

    private CompressionGetKlicMultiScaleResponse            compressionGetKlicMultiScaleResponse;
    /**
     * Returned by a getter that has exactly this name; Java keeps field and method names in
     * separate namespaces, so the two do not clash.
     */
    private KlicMultiScaleResponse                          getKlicMultiScaleResponse;

    /**
     * Filled from the GetKlicBevestigingResponse element, which startElement maps to the
     * KlicConfirmationResponse type.
     */
    private KlicConfirmationResponse                                getKlicBevestigingResponse;

    /**
     * Pair for the CompressionPutKlicResponse and PutKlicResponse elements, filled independently
     * of each other.
     */
    private CompressionPutKlicResponse compressionPutKlicResponse;
    private PutKlicResponse putKlicResponse;

    private PutExtraFilesResponse putExtraFilesResponse;
    private GetKMExtraFilesListResponse getKMExtraFilesListResponse;
    private DeleteKMExtraFilesResponse deleteKMExtraFilesResponse;
    /**
     * Typed SpecificKmExtraFileResponse with a lower-case m, while the element name
     * GetSpecificKMExtraFileResponse spells KM in capitals.
     */
    private SpecificKmExtraFileResponse getSpecificKMExtraFileResponse;

    private SignOffKlicResponse signOffKlicResponse;

    /**
     * Filled from the GetAppVersionResponse and GetAppResponse elements respectively.
     */
    private GetAppVersionResponse getAppVersionResponse;
    private GetAppResponse getAppResponse;

    /**
     * startElement calls these setters right after it creates each response object. Calling one
     * from outside replaces whatever parsing stored in that field.
     */
    public void setVersionResponse(GetVersionResponse versionResponse) {
        this.versionResponse = versionResponse;
    }
    public void setIsAdminResponse(IsAdminResponse isAdminResponse) {
        this.isAdminResponse = isAdminResponse;
    }
    /**
     * Called by SoapClient.login after parsing has finished; before that, or without a
     * LoginResponse element in the reply, it returns null.
     */
    public LoginResponse getLoginResponse() {
        return loginResponse;
    }
    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }
    public void setLogoutResponse(LogoutResponse logoutResponse) {
        this.logoutResponse = logoutResponse;
    }
    public void setErrorMessageResponse(GetErrorMessageResponse errorMessageResponse) {
        this.errorMessageResponse = errorMessageResponse;
    }
    public void setLastErrorResponse(LastErrorResponse lastErrorResponse) {
        this.lastErrorResponse = lastErrorResponse;
    }
    public void setCompressionListKlicResponse(CompressionListKlicResponse compressionListKlicResponse) {
        this.compressionListKlicResponse = compressionListKlicResponse;
    }
    public void setListKlicResponse(ListKlicResponse listKlicResponse) {
        this.listKlicResponse = listKlicResponse;
    }
    public void setCompressionListTiledKlicResponse(CompressionListTiledKlicResponse compressionListTiledKlicResponse) {
        this.compressionListTiledKlicResponse = compressionListTiledKlicResponse;
    }
    public void setListTiledKlicResponse(ListTiledKlicResponse listTiledKlicResponse) {
        this.listTiledKlicResponse = listTiledKlicResponse;
    }
    public void setCompressionListLiteKlicResponse(CompressionListLiteKlicResponse compressionListLiteKlicResponse) {
        this.compressionListLiteKlicResponse = compressionListLiteKlicResponse;
    }
    public void setListLiteKlicResponse(ListLiteKlicResponse listLiteKlicResponse) {
        this.listLiteKlicResponse = listLiteKlicResponse;
    }
    public void setCompressionListKlicMultiScaleResponse(CompressionListKlicMultiScaleResponse compressionListKlicMultiScaleResponse) {
        this.compressionListKlicMultiScaleResponse = compressionListKlicMultiScaleResponse;
    }
    public void setCompressionListKlicSelectionResponse(CompressionListKlicSelectionResponse compressionListKlicSelectionResponse) {
        this.compressionListKlicSelectionResponse = compressionListKlicSelectionResponse;
    }
    /**
     * Called by SoapClient.listKlicMultiScale; it returns null when the reply contained only the
     * compressed variant or no matching element at all.
     */
    public ListKlicMultiScaleResponse getListKlicMultiScaleResponse() {
        return listKlicMultiScaleResponse;
    }
    public void setListKlicMultiScaleResponse(ListKlicMultiScaleResponse listKlicMultiScaleResponse) {
        this.listKlicMultiScaleResponse = listKlicMultiScaleResponse;
    }
    public void setCompressionListKlicCoupledResponse(CompressionListKlicCoupledToAfgemeldProjectsResponse compressionListKlicCoupledResponse) {
        this.compressionListKlicCoupledResponse = compressionListKlicCoupledResponse;
    }
    public void setListKlicCoupledResponse(ListKlicCoupledToAfgemeldProjectsResponse listKlicCoupledResponse) {
        this.listKlicCoupledResponse = listKlicCoupledResponse;
    }
    public void setCompressionGetKlicResponse(CompressionGetKlicResponse compressionGetKlicResponse) {
        this.compressionGetKlicResponse = compressionGetKlicResponse;
    }
    /**
     * Named after the GetKlicResponse element; it stores a KlicResponse, the type startElement
     * creates for that element.
     */
    public void setGetKlicResponse(KlicResponse getKlicResponse) {
        this.getKlicResponse = getKlicResponse;
    }
    public void setCompressionGetTiledKlicResponse(CompressionGetTiledKlicResponse compressionGetTiledKlicResponse) {
        this.compressionGetTiledKlicResponse = compressionGetTiledKlicResponse;
    }
    public void setGetTiledKlicResponse(GetTiledKlicResponse getTiledKlicResponse) {
        this.getTiledKlicResponse = getTiledKlicResponse;
    }
    public void setCompressionGetLiteKlicResponse(CompressionGetLiteKlicResponse compressionGetLiteKlicResponse) {
        this.compressionGetLiteKlicResponse = compressionGetLiteKlicResponse;
    }
    public void setGetLiteKlicResponse(LiteKlicResponse getLiteKlicResponse) {
        this.getLiteKlicResponse = getLiteKlicResponse;
    }
    public void setCompressionGetKlicMultiScaleResponse(CompressionGetKlicMultiScaleResponse compressionGetKlicMultiScaleResponse) {
        this.compressionGetKlicMultiScaleResponse = compressionGetKlicMultiScaleResponse;
    }
    /**
     * SoapClient.getKlicMultiScale calls this getter, which shares its name with the field it
     * returns. It stays null when only CompressionGetKlicMultiScaleResponse arrived.
     */
    public KlicMultiScaleResponse getKlicMultiScaleResponse() {
        return getKlicMultiScaleResponse;
    }
    /**
     * Unlike the field, this setter's name has no Get prefix; startElement calls it for the
     * GetKlicMultiScaleResponse element.
     */
    public void setKlicMultiScaleResponse(KlicMultiScaleResponse getKlicMultiScaleResponse) {
        this.getKlicMultiScaleResponse = getKlicMultiScaleResponse;
    }
    public void setGetKlicBevestigingResponse(KlicConfirmationResponse getKlicBevestigingResponse) {
        this.getKlicBevestigingResponse = getKlicBevestigingResponse;
    }
    public void setCompressionPutKlicResponse(CompressionPutKlicResponse compressionPutKlicResponse) {
        this.compressionPutKlicResponse = compressionPutKlicResponse;
    }
    public void setPutKlicResponse(PutKlicResponse putKlicResponse) {
        this.putKlicResponse = putKlicResponse;
    }

    public void setPutExtraFilesResponse(PutExtraFilesResponse putExtraFilesResponse) {
        this.putExtraFilesResponse = putExtraFilesResponse;
    }
    public void setGetKMExtraFilesListResponse(GetKMExtraFilesListResponse getKMExtraFilesListResponse) {
        this.getKMExtraFilesListResponse = getKMExtraFilesListResponse;
    }
    public void setDeleteKMExtraFilesResponse(DeleteKMExtraFilesResponse deleteKMExtraFilesResponse) {
        this.deleteKMExtraFilesResponse = deleteKMExtraFilesResponse;
    }
    public void setGetSpecificKMExtraFileResponse(SpecificKmExtraFileResponse getSpecificKMExtraFileResponse) {
        this.getSpecificKMExtraFileResponse = getSpecificKMExtraFileResponse;
    }

    public void setSignOffKlicResponse(SignOffKlicResponse signOffKlicResponse) {
        this.signOffKlicResponse = signOffKlicResponse;
    }

    public void setGetAppVersionResponse(GetAppVersionResponse getAppVersionResponse) {
        this.getAppVersionResponse = getAppVersionResponse;
    }

    public void setGetAppResponse(GetAppResponse getAppResponse) {
        this.getAppResponse = getAppResponse;
    }

    /**
     * Only localName is compared, ignoring namespace and prefix, and equalsIgnoreCase also lets
     * getversionresponse match GetVersionResponse. Every literal is distinct, so at most one
     * branch runs and their order does not change the result. An unrecognised name falls through
     * every branch, so nothing is created, stored or pushed.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attrList, WebServiceHandler handler)
    {
        if ("GetVersionResponse".equalsIgnoreCase(localName)) {
            // Each branch follows the same three steps: create, store, push. The field therefore
            // refers to the very object handed to the handler, and whatever is filled in after the
            // push is visible through the field.
            GetVersionResponse response = new GetVersionResponse();
            setVersionResponse(response);
            handler.pushElement(response);
        } else if ("IsAdminResponse".equalsIgnoreCase(localName)) {
            IsAdminResponse response = new IsAdminResponse();
            setIsAdminResponse(response);
            handler.pushElement(response);
        } else if ("LoginResponse".equalsIgnoreCase(localName)) {
            LoginResponse response = new LoginResponse();
            setLoginResponse(response);
            handler.pushElement(response);
        } else if ("LogoutResponse".equalsIgnoreCase(localName)) {
            LogoutResponse response = new LogoutResponse();
            setLogoutResponse(response);
            handler.pushElement(response);
        } else if ("GetErrorMessageResponse".equalsIgnoreCase(localName)) {
            GetErrorMessageResponse response = new GetErrorMessageResponse();
            setErrorMessageResponse(response);
            handler.pushElement(response);
        } else if ("GetLastErrorResponse".equalsIgnoreCase(localName)) {
            LastErrorResponse response = new LastErrorResponse();
            setLastErrorResponse(response);
            handler.pushElement(response);

        } else if ("CompressionListKlicResponse".equalsIgnoreCase(localName)) {
            CompressionListKlicResponse response = new CompressionListKlicResponse();
            setCompressionListKlicResponse(response);
            handler.pushElement(response);
        } else if ("ListKlicResponse".equalsIgnoreCase(localName)) {
            ListKlicResponse response = new ListKlicResponse();
            setListKlicResponse(response);
            handler.pushElement(response);
        } else if ("CompressionListTiledKlicResponse".equalsIgnoreCase(localName)) {
            CompressionListTiledKlicResponse response = new CompressionListTiledKlicResponse();
            setCompressionListTiledKlicResponse(response);
            handler.pushElement(response);
        } else if ("ListTiledKlicResponse".equalsIgnoreCase(localName)) {
            ListTiledKlicResponse response = new ListTiledKlicResponse();
            setListTiledKlicResponse(response);
            handler.pushElement(response);
        } else if ("CompressionListLiteKlicResponse".equalsIgnoreCase(localName)) {
            CompressionListLiteKlicResponse response = new CompressionListLiteKlicResponse();
            setCompressionListLiteKlicResponse(response);
            handler.pushElement(response);
        } else if ("ListLiteKlicResponse".equalsIgnoreCase(localName)) {
            ListLiteKlicResponse response = new ListLiteKlicResponse();
            setListLiteKlicResponse(response);
            handler.pushElement(response);
        } else if ("CompressionListKlicMultiScaleResponse".equalsIgnoreCase(localName)) {
            CompressionListKlicMultiScaleResponse response = new CompressionListKlicMultiScaleResponse();
            setCompressionListKlicMultiScaleResponse(response);
            handler.pushElement(response);
        } else if ("CompressionListKlicSelectionResponse".equalsIgnoreCase(localName)) {
            CompressionListKlicSelectionResponse response = new CompressionListKlicSelectionResponse();
            setCompressionListKlicSelectionResponse(response);
            handler.pushElement(response);
        } else if ("ListKlicMultiScaleResponse".equalsIgnoreCase(localName)) {
            ListKlicMultiScaleResponse response = new ListKlicMultiScaleResponse();
            setListKlicMultiScaleResponse(response);
            handler.pushElement(response);
        } else if ("CompressionListKlicCoupledToAfgemeldProjectsResponse".equalsIgnoreCase(localName)) {
            CompressionListKlicCoupledToAfgemeldProjectsResponse response = new CompressionListKlicCoupledToAfgemeldProjectsResponse();
            setCompressionListKlicCoupledResponse(response);
            handler.pushElement(response);
        } else if ("ListKlicCoupledToAfgemeldProjectsResponse".equalsIgnoreCase(localName)) {
            ListKlicCoupledToAfgemeldProjectsResponse response = new ListKlicCoupledToAfgemeldProjectsResponse();
            setListKlicCoupledResponse(response);
            handler.pushElement(response);

        } else if ("CompressionGetKlicResponse".equalsIgnoreCase(localName)) {
            CompressionGetKlicResponse response = new CompressionGetKlicResponse();
            setCompressionGetKlicResponse(response);
            handler.pushElement(response);
        } else if ("GetKlicResponse".equalsIgnoreCase(localName)) {
            KlicResponse response = new KlicResponse();
            setGetKlicResponse(response);
            handler.pushElement(response);
        } else if ("CompressionGetTiledKlicResponse".equalsIgnoreCase(localName)) {
            CompressionGetTiledKlicResponse response = new CompressionGetTiledKlicResponse();
            setCompressionGetTiledKlicResponse(response);
            handler.pushElement(response);
        } else if ("GetTiledKlicResponse".equalsIgnoreCase(localName)) {
            GetTiledKlicResponse response = new GetTiledKlicResponse();
            setGetTiledKlicResponse(response);
            handler.pushElement(response);
        } else if ("CompressionGetLiteKlicResponse".equalsIgnoreCase(localName)) {
            CompressionGetLiteKlicResponse response = new CompressionGetLiteKlicResponse();
            setCompressionGetLiteKlicResponse(response);
            handler.pushElement(response);
        } else if ("GetLiteKlicResponse".equalsIgnoreCase(localName)) {
            LiteKlicResponse response = new LiteKlicResponse();
            setGetLiteKlicResponse(response);
            handler.pushElement(response);
        } else if ("CompressionGetKlicMultiScaleResponse".equalsIgnoreCase(localName)) {
            CompressionGetKlicMultiScaleResponse response = new CompressionGetKlicMultiScaleResponse();
            setCompressionGetKlicMultiScaleResponse(response);
            handler.pushElement(response);
        } else if ("GetKlicMultiScaleResponse".equalsIgnoreCase(localName)) {
            KlicMultiScaleResponse response = new KlicMultiScaleResponse();
            setKlicMultiScaleResponse(response);
            handler.pushElement(response);
        } else if ("GetKlicBevestigingResponse".equalsIgnoreCase(localName)) {
            KlicConfirmationResponse response = new KlicConfirmationResponse();
            setGetKlicBevestigingResponse(response);
            handler.pushElement(response);
        } else if ("CompressionPutKlicResponse".equalsIgnoreCase(localName)) {
            CompressionPutKlicResponse response = new CompressionPutKlicResponse();
            setCompressionPutKlicResponse(response);
            handler.pushElement(response);
        } else if ("PutKlicResponse".equalsIgnoreCase(localName)) {
            PutKlicResponse response = new PutKlicResponse();
            setPutKlicResponse(response);
            handler.pushElement(response);
        } else if ("PutExtraFilesResponse".equalsIgnoreCase(localName)) {
            PutExtraFilesResponse response = new PutExtraFilesResponse();
            setPutExtraFilesResponse(response);
            handler.pushElement(response);
        } else if ("GetKMExtraFilesListResponse".equalsIgnoreCase(localName)) {
            GetKMExtraFilesListResponse response = new GetKMExtraFilesListResponse();
            setGetKMExtraFilesListResponse(response);
            handler.pushElement(response);
        } else if ("DeleteKMExtraFilesResponse".equalsIgnoreCase(localName)) {
            DeleteKMExtraFilesResponse response = new DeleteKMExtraFilesResponse();
            setDeleteKMExtraFilesResponse(response);
            handler.pushElement(response);
        } else if ("GetSpecificKMExtraFileResponse".equalsIgnoreCase(localName)) {
            SpecificKmExtraFileResponse response = new SpecificKmExtraFileResponse();
            setGetSpecificKMExtraFileResponse(response);
            handler.pushElement(response);
        } else if ("SignOffKlicResponse".equalsIgnoreCase(localName)) {
            SignOffKlicResponse response = new SignOffKlicResponse();
            setSignOffKlicResponse(response);
            handler.pushElement(response);
        } else if ("GetAppVersionResponse".equalsIgnoreCase(localName)) {
            GetAppVersionResponse response = new GetAppVersionResponse();
            setGetAppVersionResponse(response);
            handler.pushElement(response);
        } else if ("GetAppResponse".equalsIgnoreCase(localName)) {
            GetAppResponse response = new GetAppResponse();
            setGetAppResponse(response);
            handler.pushElement(response);
        }
    }

    /**
     * Unlike startElement, this does not check the closing name against the known list; it pops
     * whenever the handler's current path ends with a dot followed by localName. That endsWith
     * comparison is case-sensitive, whereas matching in startElement ignores case.
     */
    @Override
    public void endElement(String uri, String localName, String qualifiedName, WebServiceHandler handler)
    {
        // The leading dot stops a closing name from matching just the tail of a longer segment.
        // For example, a path ending in .ListKlicResponse does not pop for KlicResponse, because
        // .KlicResponse is not its suffix; a path ending in .LoginResponse pops for LoginResponse.
        if (handler.getCurrentPath().endsWith("." + localName)) {
            handler.popElement();
        }
    }

    /**
     * Left empty because this element is only ever parsed from replies; buildEnvelope serializes
     * request objects and headers, never this handler.
     */
    @Override
    public void serialize(XmlSerializer xmlSerializer, boolean required)
    {
        // none of interest to be serialized as response
    }
}
