/*
 * Checked exception that wraps another exception as its cause, optionally with a reason.
 */
package nl.nornemex.webservice;

public class WebServiceException extends Exception {

    public WebServiceException( Exception ex ){
      super(ex);
    }

    public WebServiceException(String reason, WebServiceException content){
      super(reason, content);
    }
}
