/*
 * Parses text to an Integer, returning 0 and logging a warning with the field name when the text
 * is not a number.
 */
package nl.nornemex.webservice;

import android.util.Log;

public class WebServiceInteger {
    public static Integer parseInteger(String value, String name){
        Integer val = 0;
        try{
            val = Integer.parseInt( value );
        }catch(NumberFormatException nfe){
            Log.w("WebServiceInteger", "Error parsing an int for " + name + " [" + value + "]");
        }
        return val;
    }
}
