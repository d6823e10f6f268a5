/*
 * Sends SOAP requests over HTTP and returns the typed response parsed from the reply. Each public
 * call serializes its request and optional AuthenticationToken header with buildEnvelope, and
 * sendRequest posts that envelope through openConnection2. sendRequest then checks for a 2xx
 * status and parses the body in readResponse with a SoapBodyHandler root, from which the typed
 * response is taken. Failures surface as WebServiceException, rethrown unchecked through
 * sneakyThrow. The fields result, lastException and requestBody are overwritten by each call and
 * so describe only the latest request.
 */
package nl.nornemex.soap3;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import nl.nornemex.klic.soap.AuthenticationToken;
import nl.nornemex.klic.soap.KlicMultiScale;
import nl.nornemex.klic.soap.KlicMultiScaleResponse;
import nl.nornemex.klic.soap.ListKlicMultiScale;
import nl.nornemex.klic.soap.ListKlicMultiScaleResponse;
import nl.nornemex.klic.soap.Login;
import nl.nornemex.klic.soap.LoginResponse;
import nl.nornemex.webservice.ValueHolder;
import nl.nornemex.webservice.WebServiceElement;
import nl.nornemex.webservice.WebServiceException;
import nl.nornemex.webservice.WebServiceHandler;
import nl.nornemex.webservice.XmlParser;

import org.xmlpull.v1.XmlSerializer;

public class SoapClient {

    /**
     * Applied only through setReadTimeout in openConnection2; 30000 ms is 30 seconds.
     */
    private int timeoutMillis = 30000;
    private String url = null;
    private Exception lastException = null;
    /**
     * Status code and message of the latest request; type becomes -1, with the exception text,
     * when the status could not be read.
     */
    private ValueHolder result = null;

    private String requestBody  = null;
    /**
     * One-shot flag: when true, requestBody survives the next openConnection2 call, which then
     * resets the flag to false.
     */
    private boolean keepRequestBody = false;


	public SoapClient() {
	    setUrl("https://server.example/SoapServer/Service.asmx");
	}

	public SoapClient(String url) {
	    setUrl(url);
	}

    /**
     * Declares no checked exceptions, so it rethrows WebServiceException through sneakyThrow; the
     * public callers declare WebServiceException, which keeps it catchable for them.
     */
    private SoapBodyHandler sendRequest(SoapBodyHandler response, java.io.StringWriter request,  String soapActionMethodName)
    {
        try
        {
            HttpURLConnection conn = openConnection2(request, soapActionMethodName);

            result = new ValueHolder();
            try
            {
                result.type = conn.getResponseCode();
                result.text = conn.getResponseMessage();
            }
            catch (IOException e)
            {
                result.type = -1;
                result.text = "Exception: " + e.toString();

                lastException = e;
                throw new WebServiceException(e);
            }

            // Integer division groups status codes by family: 200 and 204 give 2 and pass, while
            // 302 gives 3 and 404 gives 4, and both are thrown as server errors with their code
            // and message.
            int family = result.type / 100;
            if (family != 2) {
                throw new WebServiceException(new Exception("Server error [" + result.type + "] " + result.text));
            }

            response = readResponse(conn);

            return response;
        }
        catch (WebServiceException ex)
        {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Returns null when the connection yields no input stream; any I/O or parse failure is wrapped
     * in WebServiceException.
     */
    private SoapBodyHandler readResponse(HttpURLConnection conn) throws WebServiceException
    {
        SoapBodyHandler responseHandler = null;
        try {

            InputStream in = conn.getInputStream();
            if (in != null) {

                SoapBodyHandler response = new SoapBodyHandler();
                WebServiceHandler handler = new WebServiceHandler(response);

                new XmlParser(handler, in).parse();

                // The root is the SoapBodyHandler given to the WebServiceHandler constructor, now
                // holding the parsed Body; afterwards setRoot(null) detaches it from the handler.
                responseHandler = (SoapBodyHandler)handler.getRoot();
                handler.setRoot(null);
            }
        }
        catch (Exception e)
        {
            throw new WebServiceException(e);
        }
        return responseHandler;
    }


    /**
     * Writes the request but reads nothing; sendRequest reads the status code from the returned
     * connection afterwards.
     */
    private HttpURLConnection openConnection2(java.io.StringWriter request, String soapActionMethodName) throws WebServiceException
    {
        HttpURLConnection conn = null;
        try
        {
            this.requestBody = request.toString();

            // Content-Length must count UTF-8 bytes, not characters: a body containing é counts it
            // as one char but two bytes, which is why buf.length is used.
            byte[] buf = requestBody.getBytes("UTF-8");

            URL u = new URL(this.url);
            conn = (HttpURLConnection)u.openConnection();

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            String soapServiceActionURL = "http://tempuri.org/";

            String soapActionURL = soapServiceActionURL + soapActionMethodName;
            conn.setRequestProperty("SOAPAction", soapActionURL);
            conn.setRequestProperty("Content-type", "text/xml; charset=utf-8");
            conn.setRequestProperty("Content-Length", String.valueOf(buf.length));
            conn.setReadTimeout(timeoutMillis);
            OutputStream out = conn.getOutputStream();

            ByteArrayOutputStream bos = new ByteArrayOutputStream(buf.length);
            bos.write(buf);
            bos.writeTo(out);

            bos.flush();
            bos.close();
        }
        catch (Exception ex)
        {
            throw new WebServiceException(ex);
        }
        finally
        {
            // Runs on success and on failure alike: the stored body is dropped unless
            // keepRequestBody was set, and the flag is cleared so that it covers one request only.
            if (keepRequestBody == false)
                requestBody = null;
            else
                keepRequestBody = false;
        }
        return conn;
    }


	/**
	 * Writes the envelope into a new StringWriter. Header is emitted only for a non-null header
	 * and Body always, and both objects serialize themselves with required set to true.
	 */
	private java.io.StringWriter buildEnvelope(WebServiceElement header, WebServiceElement body, XmlSerializer ser)
	{
		StringWriter writer = new StringWriter();
		try
		{
			// Hookup XmlSerializer to StringWriter
			ser.setOutput(writer);
			// The XML declaration names UTF-8 and standalone, matching the charset sent in the
			// Content-type header.
			ser.startDocument("UTF-8", true);

			String xmlSaop = "soap";
			String xmlGfs = "gfs";
			String serviceUrl = "http://tempuri.org/";

			String nsenv = "http://schemas.xmlsoap.org/soap/envelope/";

			// Both prefixes are bound before the first startTag, so Envelope is written as
			// soap:Envelope with both namespace declarations on it.
			ser.setPrefix(xmlSaop, nsenv);
			ser.setPrefix(xmlGfs, serviceUrl);

			ser.startTag(nsenv, "Envelope");

			if (header != null)
			{
				ser.startTag(nsenv, "Header");
				header.serialize(ser, true);
				ser.endTag(nsenv, "Header");
			}
			ser.startTag(nsenv, "Body");

			body.serialize(ser, true);

			ser.endTag(nsenv, "Body");

			ser.endTag(nsenv, "Envelope");
			ser.endDocument();
		}
		catch (Exception e)
		{
			this.lastException = e;
			throw sneakyThrow(new WebServiceException(e));
		}
		return writer;
	}

	public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Passes a null header, so the envelope carries no SOAP Header. The result is null when the
     * reply has no Body or no LoginResponse element.
     */
    public LoginResponse login(Login request) throws WebServiceException
	{
        LoginResponse result = null;

        XmlSerializer ser = Xml.newSerializer();


		AuthenticationToken header = null;
		Login login = request;
		StringWriter reqEnvellope = buildEnvelope(header, login, ser);

		SoapBodyHandler response = null;
		if (reqEnvellope != null) {
		    response = sendRequest(response, reqEnvellope, "Login");
		}

		if ((response!= null) && (response.getResponse() != null))
		{
			result = response.getResponse().getLoginResponse();
		}
		return result;
    }

    /**
     * Sends the token as the SOAP Header; only a plain ListKlicMultiScaleResponse element supplies
     * the result, never the compressed variant.
     */
    public ListKlicMultiScaleResponse listKlicMultiScale(AuthenticationToken header, ListKlicMultiScale request) throws WebServiceException
	{
        ListKlicMultiScaleResponse result = null;

        XmlSerializer ser = Xml.newSerializer();


		ListKlicMultiScale rq = request;
		StringWriter reqEnvellope = buildEnvelope(header, rq, ser);

		SoapBodyHandler response = null;
		if (reqEnvellope != null) {
		    response = sendRequest(response, reqEnvellope, "ListKlicMultiScale");
		}

		if ((response!= null) && (response.getResponse() != null))
		{
			result = response.getResponse().getListKlicMultiScaleResponse();
		}
		return result;
    }

    /**
     * The SOAPAction name here is GetKlicMultiScale, and the result comes only from a
     * GetKlicMultiScaleResponse element.
     */
    public KlicMultiScaleResponse getKlicMultiScale(AuthenticationToken header, KlicMultiScale request) throws WebServiceException
	{
        KlicMultiScaleResponse result = null;

        XmlSerializer ser = Xml.newSerializer();


		KlicMultiScale rq = request;
		StringWriter reqEnvellope = buildEnvelope(header, rq, ser);

		SoapBodyHandler response = null;
		if (reqEnvellope != null) {
		    response = sendRequest(response, reqEnvellope, "GetKlicMultiScale");
		}

		if ((response!= null) && (response.getResponse() != null))
		{
			result = response.getResponse().getKlicMultiScaleResponse();
		}
		return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so thrown leaves unchanged. Because T is inferred
        // as RuntimeException at each call site, callers need not declare it, and the
        // RuntimeException return type only lets them write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
