/*
 * Formats and parses dates as yyyy-MM-dd'T'HH:mm:ss text in GMT through one shared static
 * formatter.
 */
package nl.nornemex.webservice;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WebServiceDate {

	private static final SimpleDateFormat dformat;

	static {
		// Locale.US keeps the text independent of the device locale.
		dformat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss", Locale.US );
		dformat.setTimeZone( TimeZone.getTimeZone("GMT") );
	}
	
    public static String formatDate(final Date value){
		return dformat.format( value );
	}
	
    public static Date parseDate(String text, String attribute){
        Date result = null;
        try {
			// try to parse
			result = dformat.parse( text );
		} catch (ParseException e) {
			Log.w("WebServiceDate", "Error parsing a date for " + attribute + " ["+ text +"]");
		}
        
        // Null when the text does not parse; the failure is only logged with the attribute name.
        return result;
    }
}
