package nl.nornemex.soap2;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import lombok.SneakyThrows;

import nl.nornemex.soap.settings.GetMobileAppSettingsRequest;
import nl.nornemex.soap.settings.GetMobileAppSettingsResponse;
import nl.nornemex.webservice.ValueHolder;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceException;
import nl.nornemex.webservice.WebServiceHandler;
import nl.nornemex.webservice.XmlParser;

import org.xmlpull.v1.XmlSerializer;

/**
 * Client for the settings SOAP service. lastStatus, lastException and lastRequestBody are
 * overwritten by every call, so they describe only the most recent one.
 */
public class SoapClient {

    /**
     * The SOAP endpoint
     */
    private String endpointUrl;

    /**
     * Holds the last exception occurred while talking to the server
     */
    private Exception lastException;

    /**
     * Holds the response status code and message
     */
    private ValueHolder lastStatus;

    /**
     * Holds the last request body
     * (Only if keepRequestBody is set to true)
     */
    private String lastRequestBody;

    /**
     * The read timeout in milliseconds
     */
    private int timeoutMillis = 30000;

    /**
     * True to keep <code>lastRequestBody</code> up-to-date
     * Set to <code>false</code> by default
     */
    private boolean keepRequestBody = false;

    /**
     * Default ctor; uses the default endpoint
     */
    public SoapClient() {
        // This is the default endpoint; call setEndpointUrl before a request to target another
        // server.
        setEndpointUrl("https://apps.example/MobileAppConfigServer/Service.asmx");
    }

    public void setEndpointUrl(String endpointUrl) {
        this.endpointUrl = endpointUrl;
    }

    /**
     * Posts a serialized XML message over HTTP
     * to the previously configured SOAP endpoint
     *
     * @param xml   The serialized SOAP envelope
     * @param action SOAPAction header
     * @return The response envelope
     */
    @SneakyThrows
    private EnvelopeBodyHandler postAndParse(EnvelopeBodyHandler header, StringWriter xml, String action) {
        EnvelopeBodyHandler response = null;

        // Perform the HTTP operation
        HttpURLConnection con = postEnvelope(xml, action);

        // Check status code here
        lastStatus = new ValueHolder();
        // The status is read here, which can fail with IOException. It is then recorded as -1 with
        // the exception text before rethrowing, so -1 never reaches the range check below.
        try {
            lastStatus.type = con.getResponseCode();
            lastStatus.text = con.getResponseMessage();
        } catch (IOException ex) {
            lastStatus.type = -1;
            lastStatus.text = "Exception: " + ex.toString();
            lastException = ex;
            throw new WebServiceException(ex);
        }

        // If there is an error; stop processing
        if (lastStatus.type / 100 != 2) {
            // Reached for any status outside 200-299, since integer division keeps only the class:
            // 204 / 100 = 2 passes, while 302 / 100 = 3 and 500 / 100 = 5 throw.
            throw new WebServiceException(new Exception("Server error [" + lastStatus.type + "] " + lastStatus.text));
        }

        response = parseResponse(con);
        return response;
    }

    /**
     * Returns null when the connection gives no input stream. Any failure while reading or parsing
     * is wrapped in WebServiceException.
     */
    private EnvelopeBodyHandler parseResponse(HttpURLConnection con) throws WebServiceException {
        EnvelopeBodyHandler response = null;
        try {
            InputStream responseStream = con.getInputStream();
            if (responseStream != null) {
                // Prepare XML parser and response handler
                WebServiceHandler context = new WebServiceHandler(new EnvelopeBodyHandler());
                XmlParser parser = new XmlParser(context, responseStream);

                // Process the response
                parser.parse();

                // Obtain remapped response
                response = (EnvelopeBodyHandler)context.getRoot();
                context.setRoot(null);
            }
        } catch (Exception e) {
            throw new WebServiceException(e);
        }
        return response;
    }

    /**
     * Creates connection and posts data by issueing the POST request
     *
     * @param xml    The serialized XML stringstream
     * @param action SOAPAction value
     * @return The HttpURLConnection
     */
    private HttpURLConnection postEnvelope(StringWriter xml, String action) throws WebServiceException {
        HttpURLConnection con;

        try  {
            // Convert the XML document to binary using UTF-8 encoding
            lastRequestBody = xml.toString();
            // Content-Length below must count these UTF-8 bytes, not string characters. For
            // example, "café" is 4 characters but 5 bytes.
            byte[] data = lastRequestBody.getBytes("UTF-8");

            // Setup URL connection
            URL url = new URL(endpointUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");

            // Set headers
            con.setRequestProperty("SOAPAction", "http://tempuri.org/" + action);
            con.setRequestProperty("Content-type", "text/xml; charset=utf-8");
            con.setRequestProperty("Content-Length", String.valueOf(data.length));
            // Only the read timeout is set here; the connect timeout is left at the connection's
            // default.
            con.setReadTimeout(timeoutMillis);

            // Write request to socket
            OutputStream out = con.getOutputStream();
            ByteArrayOutputStream req = new ByteArrayOutputStream(data.length);
            req.write(data);
            req.writeTo(out);
            req.flush();
            req.close();
        } catch (Exception e) {
            throw new WebServiceException(e);
        } finally {
            // Clear the stored request body unless it is to be kept
            if (!keepRequestBody) {
                // keepRequestBody covers a single request. It is reset in finally whether or not
                // posting succeeded, so it must be set again before each call whose body should be
                // kept.
                lastRequestBody = null;
            }

            // Reset flag
            keepRequestBody = false;
        }

        return con;
    }

    /**
     * Serializes the XML document
     *
     * @param header Optional SOAP Header payload
     * @param body SOAP Body payload
     * @return The XML document stringstream
     */
    @SneakyThrows
    private StringWriter serializeEnvelope(WebServiceElement header, WebServiceElement body, XmlSerializer serializer) {
        // Builds Envelope, then an optional Header, then Body around the request, and returns the
        // filled writer or throws.
        StringWriter xml;
        xml = new StringWriter();
        try {
            // Prepare xml-serializer
            serializer.setOutput(xml);
            // Writes an XML declaration with UTF-8 encoding and standalone="yes".
            serializer.startDocument("UTF-8", true);
            // Prefixes must be bound before the first startTag so the Envelope and every child use
            // soap and gfs instead of generated prefixes.
            serializer.setPrefix("soap", "http://schemas.xmlsoap.org/soap/envelope/");
            serializer.setPrefix("gfs", "http://tempuri.org/");

            // Create envelope tag
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");

            // Create header, if given
            if (header != null) {
                serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Header");
                header.serialize(serializer, true);
                serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Header");
            }

            // Create body tag
            serializer.startTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");

            // Serialize request
            body.serialize(serializer, true);

            // End document
            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Body");

            serializer.endTag("http://schemas.xmlsoap.org/soap/envelope/", "Envelope");
            serializer.endDocument();
        } catch (Exception ex) {
            lastException = ex;
            throw new WebServiceException(ex);
        }
        return xml;
    }

    /**
     * Retrieves the application settings from the configuration service
     *
     * @param request The request entity
     * @return The received response entity
     */
    public GetMobileAppSettingsResponse getMobileAppSettings(GetMobileAppSettingsRequest request) {
        // Returns null when the parsed envelope holds no response handler or no response.
        // Transport, HTTP status and parse failures surface as WebServiceException.
        GetMobileAppSettingsResponse result = null;
        XmlSerializer serializer = Xml.newSerializer();

        // Get serialized envelope data
        StringWriter xml = serializeEnvelope(null, request, serializer);

        // Post xml to endpoint
        EnvelopeBodyHandler response;
        if (xml != null) {
            response = postAndParse(null, xml, "GetMobileAppSettings");
        } else {
            response = null;
        }

        // Map response to entity class
        if (response != null && response.getResponseHandler() != null) {
            result = response.getResponseHandler().getResponse();
        }

        return result;
    }
}
