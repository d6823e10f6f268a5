package nl.nornemex.webservice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.util.ArrayList;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.base64.Base64OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that passes events to a stack of WebServiceElement objects and can divert one
 * element's text into a pipe read by a second parser thread, or into a base64 temp file.
 */
public class WebServiceHandler extends DefaultHandler {

	private StringBuilder buffer;
	private RootElement root;
	private ArrayList<WebServiceElement> elementStack = new ArrayList<WebServiceElement>();
	private ArrayList elementPath;
	private String currentPath;
	private Pipe pipe;
	private Thread parserThread;
	private boolean piping;
	// fields for internal caching mode
	private FileOutputStream tempOutput = null;
	private File tempFile;
	private boolean caching = false;
	private Base64OutputStream cacheWriter = null;

	/**
	 * Pushes the element at once and leaves root null, so no Envelope tag is needed to start
	 * dispatching.
	 */
	public WebServiceHandler(WebServiceElement rootElement) {
		pushElement(rootElement);
	}

	/**
	 * The root is pushed only when an Envelope start tag arrives while the stack is empty.
	 */
	public WebServiceHandler(RootElement rootElement) {
		setRoot(rootElement);
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		this.buffer = new StringBuilder();

		// Document type, eg. GetCustomer, set '' as root
		this.elementPath = new ArrayList();
		// The empty first entry gives top-level names no leading dot.
		this.elementPath.add("");
		this.currentPath = "";
	}

	/**
	 * Tracks the dotted path of the current element and hands the element
	 * to the element on top of the stack, or pushes the root on an Envelope.
	 */
	public void startElement(String ns, String localName, String qName,
			Attributes atts) throws SAXException {
		super.startElement(ns, localName, qName, atts);

		// Example: Envelope then Body gives "Envelope", then "Envelope.Body".
		currentPath = this.elementPath.get(this.elementPath.size() - 1)
				+ (this.elementPath.size() == 1 ? "" : ".") + localName;
		this.elementPath.add(currentPath);

		// clear buffer only at 'start' of an element
		this.buffer.setLength(0); // reset content

		 // While the stack is empty, every start tag other than Envelope is ignored.
		 if (isStackEmpty()) {
		 // see if we can parse an Envelope here.
		 if ("Envelope".equalsIgnoreCase(localName)) {
		 WebServiceElement root = (RootElement) this.root;
		 pushElement(root);
		 }
		 } else {
			peekElement().startElement(ns, localName, qName, atts, this);
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		this.buffer.append(ch, start, length);

		// handle piping
		if (piping && (this.buffer.length() >= 8192)) {
			flushToPipe(this.pipe);
			this.buffer.setLength(0);
		}
		
		// handle internal caching
		if (caching && (this.buffer.length() >= 8192)) {
			byte[] array = this.buffer.toString().getBytes();
			try {
				cacheWriter.write(array);
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.buffer.setLength(0);
		}
	}

	public void endElement(String ns, String localName, String qName)
			throws SAXException {
		super.endElement(ns, localName, qName);

		currentPath = (String) this.elementPath.get(this.elementPath.size() - 1);
		this.elementPath.remove(this.elementPath.size() - 1);

		// The first end tag after startParsing ends piping, so the piped element must hold text
		// only. Closing the sink ends the inner parse, and join waits for it.
		if (piping) {
			try {
				flushToPipe(this.pipe);
				this.buffer.setLength(0);
				this.pipe.sink().close();
				this.parserThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.piping = false;
		}
		
		// if we been caching, flush latest bytes to cache and close
		if (caching) {
			byte[] array = this.buffer.toString().getBytes();
			try {
				cacheWriter.write(array);
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.buffer.setLength(0);
			// add the filename to the buffer
			this.buffer.append(tempFile.getAbsolutePath());
			
			if (cacheWriter != null){
				try {
					cacheWriter.close();
					cacheWriter = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (tempOutput != null){
				try {
					tempOutput.close();
					tempOutput = null;
					tempFile = null;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			caching = false;
		}
		
		// With one element left, an Envelope or AppSettings end tag pops it. Otherwise the end tag
		// goes to the top element.
		if (this.elementStack.size() == 1
				&& ("Envelope".equalsIgnoreCase(localName) || "AppSettings".equalsIgnoreCase(localName))) {
			popElement();
		} else if (!isStackEmpty()) {
			peekElement().endElement(ns, localName, qName, this);
		}
	}
	
	/**
	 * Writes the buffered text to the given pipe.
	 *
	 * @param pipe the pipe to write to
	 */
	public void flushToPipe(Pipe pipe) {
		byte[] array = this.buffer.toString().getBytes();
		try {
			pipe.sink().write( ByteBuffer.wrap(array) );
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts a parser thread that reads the content of the current element
	 * through a pipe and feeds it to the given handler.
	 *
	 * @param innerHandler the handler that receives the piped content
	 * @return the inner handler, or null when the pipe could not be set up
	 */
	public WebServiceHandler startParsing( WebServiceHandler innerHandler ) {
		try {
			this.pipe = Pipe.open();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Both threads meet here, so the declaration and piping flag are set only once the parser
		// thread is running.
		final CyclicBarrier barrier = new CyclicBarrier(2);
       
		Pipe.SourceChannel source = this.pipe.source();
           
		final XmlParser parser = new XmlParser( innerHandler, source );       
           
		this.parserThread = new ParserThread( this, barrier, parser );
		this.parserThread.start();
           
		try {
			barrier.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			return null;
		} catch (BrokenBarrierException e1) {
			e1.printStackTrace();
			return null;
		}
		
		// The buffer was cleared at the start tag, so the inner parser first receives this
		// declaration.
		this.buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		this.piping = true;
		return innerHandler;
	}
	
	/**
	 * Start caching the content of the current element you are parsing.
	 * the getText() of this element will return the full path to the temp file 
	 * holding the content.
	 */
	public void startCaching(){
		// create tempfile
		File outputDir = BaseApplication.getInstance().getCacheDir();
		try {
			this.tempFile = File.createTempFile("tmpfile", ".dld", outputDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// create output stream
		try {
			tempOutput = new FileOutputStream(this.tempFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Element text is written through Base64OutputStream into a new temp file in the cache
		// dir.
		cacheWriter = new Base64OutputStream(tempOutput, 0, false);
		caching = true;
	}

	/**
	 * Push element on to the element stack
	 */
	public void pushElement(WebServiceElement element) {
		this.elementStack.add(element);
	}

	/**
	 * Pop element from the element stack, the element is removed.
	 */
	public WebServiceElement popElement() {
		// On an empty stack ArrayList.get throws IndexOutOfBoundsException; this also holds for
		// peekElement.
		WebServiceElement lastElement = elementStack.get(this.elementStack
				.size() - 1);
		this.elementStack.remove(this.elementStack.size() - 1);
		return lastElement;
	}

	/**
	 * Peek element on top of the element stack, the element is not removed
	 */
	public WebServiceElement peekElement() {
		return this.elementStack.get(this.elementStack.size() - 1);
	}

	/**
	 * Is the stack empty?
	 */
	public boolean isStackEmpty() {
		return (this.elementStack.size() == 0);
	}

	public String getCurrentPath() {
		return currentPath;
	}

	public String getText() {
		return buffer.toString();
	}

	public RootElement getRoot() {
		return root;
	}

	public void setRoot(RootElement root) {
		this.root = root;
	}
}
