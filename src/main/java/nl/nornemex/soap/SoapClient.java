/*
 * Sends SOAP 1.1 requests as HTTP POSTs and turns the replies into model objects. Each public call
 * serializes an envelope with serializeEnvelope and passes it to execute. execute uses openPost to
 * write the bytes, checks the HTTP status, and hands the connection to parseResponse, which builds
 * a SoapEnvelopeHandler tree whose SoapBodyHandler holds the typed result. The fields status,
 * requestXml and lastException are overwritten by later calls, so an instance holds details of its
 * latest request only.
 */
package nl.nornemex.soap;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import lombok.SneakyThrows;

import nl.nornemex.goforms.model.AppsGetFormIdList;
import nl.nornemex.goforms.model.AppsGetFormTemplatesRequest;
import nl.nornemex.goforms.model.AppsGetFormTemplatesResponse;
import nl.nornemex.goforms.model.AppsGetFormsRequest;
import nl.nornemex.goforms.model.AppsPutFormsRequest;
import nl.nornemex.goforms.model.AuthenticationToken;
import nl.nornemex.goforms.model.GetFormIdListResponse;
import nl.nornemex.goforms.model.GetFormsStatusBack;
import nl.nornemex.goforms.model.GetFormsStatusBackResponse;
import nl.nornemex.goforms.model.GetLastError;
import nl.nornemex.goforms.model.GetLastErrorResponse;
import nl.nornemex.goforms.model.LoginRequest;
import nl.nornemex.goforms.model.LoginResponse;
import nl.nornemex.goforms.model.AppsGetFormsResponse;
import nl.nornemex.goforms.model.AppsPutFormsResponse;
import nl.nornemex.webservice.ValueHolder;
import nl.nornemex.webservice.RootElement;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceException;
import nl.nornemex.webservice.WebServiceHandler;
import nl.nornemex.webservice.XmlParser;

import org.xmlpull.v1.XmlSerializer;

public class SoapClient {

    /**
     * Read timeout in milliseconds, applied to every connection opened by openPost; 30000 gives a
     * blocked read 30 seconds before it fails.
     */
    private int timeoutMillis = 30000;
    
    private boolean keepBody = false;

    /**
     * Set when reading the HTTP status or serializing an envelope fails, just before the error is
     * rethrown as a WebServiceException.
     */
    private Exception lastException;
    private String endpoint;
    private String requestXml;
    /**
     * HTTP status of the latest exchange: type holds the code and text the reason phrase, or -1
     * and the exception text when the status could not be read.
     */
    private ValueHolder status;

    /**
     * Uses the built-in endpoint; setEndpoint can replace it before any request is made.
     */
    public SoapClient() {
        setEndpoint("https://ws.example/service/endpoint.asmx");
    }

    public SoapClient(String endpoint) {
        setEndpoint(endpoint);
    }
    
    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
    
    @SneakyThrows
    private SoapEnvelopeHandler execute(SoapEnvelopeHandler response, StringWriter body, String func) {
        
        HttpURLConnection connection = openPost(body, func);

        status = new ValueHolder();
        try {
            status.type = connection.getResponseCode();
            status.text = connection.getResponseMessage();
        }
        catch (IOException x) {
            status.type = -1;
            status.text = "Exception: " + x.toString();
            lastException = x;
            throw new WebServiceException(x);
        }

        // Integer division by 100 keeps only the class digit: 200 and 299 give 2 and pass, while
        // 404 gives 4 and 500 gives 5, and both throw with the code and reason in the message.
        if (status.type / 100 != 2) {
            throw new WebServiceException(new Exception("Server error [" + status.type + "] " + status.text));
        }

        return parseResponse(connection);
    }
    
    /**
     * Parses the reply with a fresh SoapEnvelopeHandler as root, so no state carries over from an
     * earlier call. Returns null when the connection yields no input stream. Any failure while
     * opening or parsing the stream is wrapped in a WebServiceException.
     */
    private SoapEnvelopeHandler parseResponse(HttpURLConnection connection) throws WebServiceException {

        try {
            SoapEnvelopeHandler response = null;
            InputStream in = connection.getInputStream();

            if (in != null) {
                
                WebServiceHandler handler = new WebServiceHandler(new SoapEnvelopeHandler());
                XmlParser parser = new XmlParser(handler, in);

                parser.parse();

                response = (SoapEnvelopeHandler) handler.getRoot();
                handler.setRoot((RootElement) null); 
            }
            
            return response;
        } catch (Exception e) {
            throw new WebServiceException(e);
        }
    }

    /**
     * Builds and sends the POST for one request; the connection it returns has its body written
     * but no response read yet. Content-Length counts UTF-8 bytes, not characters: 100 ASCII
     * characters plus one é is 101 characters but 102 bytes.
     */
    private HttpURLConnection openPost(StringWriter body, String action) throws WebServiceException {

        try {
            OutputStream os;

            requestXml = body.toString();

            byte[] bytes = requestXml.getBytes("UTF-8");

            URL url = new URL(endpoint);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // The SOAPAction header is the service base URI, ending in a slash, with the action
            // name appended, so action "Login" puts Login right after that slash.
            connection.setRequestProperty("SOAPAction", "http://ws.example/service/" + action);
            connection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
            connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));

            connection.setReadTimeout(timeoutMillis);

            // Getting the output stream opens the connection, so an unreachable host fails here
            // and is wrapped in the catch below.
            os = connection.getOutputStream();

            // The bytes go through a buffer sized to their exact length and reach the connection
            // in one writeTo call; closing a ByteArrayOutputStream has no effect on the
            // connection's stream.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length);

            bos.write(bytes);
            bos.writeTo(os);
            bos.flush();
            bos.close();

            return connection;
        } catch (Exception e) {
            throw new WebServiceException(e);
        } finally {
            // The finally block runs whether or not sending succeeded. requestXml survives only
            // the one request made while keepBody is true, and the flag is then reset, so later
            // requests clear the text again.
            if (keepBody == false) {
                requestXml = null;
            } else {
                keepBody = false;
            }
        }
    }

    /**
     * Writes the whole envelope into a new StringWriter: an XML declaration with UTF-8 and
     * standalone yes, then Envelope, an optional Header and Body, all in the SOAP envelope
     * namespace. With a null header the Header element is left out entirely, which is what login
     * uses. Failures are stored in lastException and rethrown wrapped.
     */
    @SneakyThrows
    private StringWriter serializeEnvelope(WebServiceElement header, WebServiceElement body, XmlSerializer xmlSerializer) {

        StringWriter bodyWriter = new StringWriter();

        try {
            xmlSerializer.setOutput(bodyWriter);

            xmlSerializer.startDocument("UTF-8", true);

            // XmlPull binds these prefixes to the next start tag, so their declarations appear on
            // Envelope and the gfs prefix is in scope for everything the body writes.
            xmlSerializer.setPrefix("soap", "http://schemas.xmlsoap.org/soap/envelope/");
            xmlSerializer.setPrefix("gfs", "http://ws.example/service");

            xmlSerializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");

            if (header != null) {
                xmlSerializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Header");
                // Each element's serialize runs with isRequest true on the shared serializer. It
                // must close every tag it opens so that the endTag calls here match.
                header.serialize(xmlSerializer, true);
                xmlSerializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Header");
            }

            xmlSerializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");
            body.serialize(xmlSerializer, true);
            xmlSerializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");

            xmlSerializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");

            xmlSerializer.endDocument();

            return bodyWriter;
        } catch (Exception x) {
            lastException = x;
            throw new WebServiceException(x);
        }
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
    
    /**
     * Each public request method uses this pattern with its own SOAPAction name: a new serializer,
     * one round trip, and the matching field of the parsed body as the result. The method returns
     * null when the reply had no input stream, no Body, or no APPSGetFormTemplatesResponse
     * element. It throws WebServiceException on serialization, transport, status or parse errors.
     */
    public AppsGetFormTemplatesResponse getFormTemplates(AuthenticationToken header, AppsGetFormTemplatesRequest body) throws WebServiceException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        
        StringWriter reqWriter = serializeEnvelope(header, body, xmlSerializer);
        SoapEnvelopeHandler response = null;
        
        if( reqWriter != null ) {
            response = execute(null, reqWriter, "APPSGetFormTemplates");
        }
        
        if( response != null && response.getBodyContent() != null ) {
            return response.getBodyContent().getFormTemplates();
        }
        
        return null;    
    }
    
    /**
     * Sends APPSGetFormIdList and returns the object built from APPSGetFormIdListResponse, or null
     * when the body lacks that element.
     */
    public GetFormIdListResponse getFormIdList(AuthenticationToken header, AppsGetFormIdList body) throws WebServiceException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        
        StringWriter reqWriter = serializeEnvelope(header, body, xmlSerializer);
        SoapEnvelopeHandler response = null;
        
        if( reqWriter != null ) {
            response = execute(null, reqWriter, "APPSGetFormIdList");
        }
        
        if( response != null && response.getBodyContent() != null ) {
            return response.getBodyContent().getFormIdList();
        }
        
        return null;    
    }
    
    /**
     * Sends APPSGetForms and returns the parsed APPSGetFormsResponse, with the same null cases as
     * getFormTemplates.
     */
    public AppsGetFormsResponse getForms(AuthenticationToken header, AppsGetFormsRequest body) throws WebServiceException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        
        StringWriter reqWriter = serializeEnvelope(header, body, xmlSerializer);
        SoapEnvelopeHandler response = null;
        
        if( reqWriter != null ) {
            response = execute(null, reqWriter, "APPSGetForms");
        }
        
        if( response != null && response.getBodyContent() != null ) {
            return response.getBodyContent().getForms();
        }
        
        return null;    
    }
    
    /**
     * Sends APPSPutForms and returns the parsed APPSPutFormsResponse, or null when that element is
     * absent.
     */
    public AppsPutFormsResponse putForms(AuthenticationToken header, AppsPutFormsRequest body) throws WebServiceException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        
        StringWriter reqWriter = serializeEnvelope(header, body, xmlSerializer);
        SoapEnvelopeHandler response = null;
        
        if( reqWriter != null ) {
            response = execute(null, reqWriter, "APPSPutForms");
        }
        
        if( response != null && response.getBodyContent() != null ) {
            return response.getBodyContent().getPutForms();
        }
        
        return null;    
    }
    
    /**
     * Sends GetFormsStatusBack and returns the object built from GetFormsStatusBackResponse, or
     * null when the body lacks it.
     */
    public GetFormsStatusBackResponse getFormsStatusBack(AuthenticationToken header, GetFormsStatusBack body) throws WebServiceException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        
        StringWriter reqWriter = serializeEnvelope(header, body, xmlSerializer);
        SoapEnvelopeHandler response = null;
        
        if( reqWriter != null ) {
            response = execute(null, reqWriter, "GetFormsStatusBack");
        }
        
        if( response != null && response.getBodyContent() != null ) {
            return response.getBodyContent().getFormsStatusBack();
        }
        
        return null;    
    }
    
    /**
     * Takes no token and returns the object built from the LoginResponse element, or null when the
     * reply had no body or no such element.
     */
    public LoginResponse login(LoginRequest body) throws WebServiceException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        
        // Login is sent without an authentication header
        StringWriter reqWriter = serializeEnvelope(null, body, xmlSerializer);
        SoapEnvelopeHandler response = null;
        
        if( reqWriter != null ) {
            response = execute(null, reqWriter, "Login");
        }
        
        if( response != null && response.getBodyContent() != null ) {
            return response.getBodyContent().getLogin();
        }
        
        return null;    
    }
    
    /**
     * Sends GetLastError and returns the parsed GetLastErrorResponse, or null under the same
     * conditions as the other request methods.
     */
    public GetLastErrorResponse getLastError(AuthenticationToken header, GetLastError body) throws WebServiceException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        
        StringWriter reqWriter = serializeEnvelope(header, body, xmlSerializer);
        SoapEnvelopeHandler response = null;
        
        if( reqWriter != null ) {
            response = execute(null, reqWriter, "GetLastError");
        }
        
        if( response != null && response.getBodyContent() != null ) {
            return response.getBodyContent().getLastError();
        }
        
        return null;    
    }
    
}
