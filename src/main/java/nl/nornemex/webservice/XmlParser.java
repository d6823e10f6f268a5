/*
 * Runs a namespace-aware SAX parse of one input source and sends the events to a single
 * DefaultHandler. Every constructor ends in an InputSource: a stream is wrapped directly, and a
 * pipe source channel is first turned into an input stream, so the parse reads while the pipe's
 * writer fills it. Configuration, SAX and IO failures are logged and rethrown as
 * XmlParseException.
 */
package nl.nornemex.webservice;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParser {
    
    private DefaultHandler handler;
    private InputSource   input;
    
    public XmlParser( DefaultHandler handler, InputSource input ){
                this.handler = handler;
                this.input   = input;
        }
        
        public XmlParser( DefaultHandler handler, InputStream input){
            this( handler, new InputSource( input ) );
        }
    
    /**
     * Reads from this channel block while the pipe holds no data and its sink is still open.
     */
    public XmlParser(WebServiceHandler innerHandler, Pipe.SourceChannel source) {
                this(innerHandler, Channels.newInputStream( source ));
    }

    public void parse() throws XmlParseException{
        // A new factory and parser are built on each call, so an XmlParser keeps no parser state
        // between parses.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        SAXParser sp;
        String className = "XmlParser";
        
        try {
            sp = spf.newSAXParser();
            
            XMLReader xr = sp.getXMLReader();
            // do not resolve external entities where the parser allows turning them off
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
                // keep the parser's defaults
            }
            xr.setContentHandler(this.handler);
            
            // The parse runs on the calling thread and returns only after the handler has received
            // the whole document.
            xr.parse(this.input);
        } catch (ParserConfigurationException e) {
            Log.e( className, "Sax parse error", e );
            throw new XmlParseException( e );
        } catch (SAXException e) {
            Log.e( className, "Sax error", e );
            throw new XmlParseException( e );
        } catch (IOException e) {
            Log.e( className, "Sax parse IO error", e );
            throw new XmlParseException( e );
        }
    }
}
