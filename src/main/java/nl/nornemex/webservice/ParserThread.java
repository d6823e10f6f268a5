/*
 * Runs an XmlParser on a separate thread; it waits at the shared barrier until the thread that
 * started it also arrives, then parses.
 */
package nl.nornemex.webservice;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

class ParserThread extends Thread {
    final WebServiceHandler handler;
    final CyclicBarrier barrier;
    final XmlParser parser;
	
    ParserThread(WebServiceHandler handler, CyclicBarrier barrier, XmlParser parser) {
        super();
        this.handler = handler;
        this.barrier = barrier;
        this.parser = parser;
    }
	
    public void run(){
        try {
			this.barrier.await();
			parser.parse();
		} catch (XmlParseException e) {
			// Failures are only printed; run then returns without telling the starting thread.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (BrokenBarrierException e) {
			e.printStackTrace();
		}
    }
}
