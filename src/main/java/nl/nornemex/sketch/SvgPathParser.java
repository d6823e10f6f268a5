package nl.nornemex.sketch;

import android.graphics.Matrix;
import android.util.Log;

import java.util.List;
import java.util.Locale;

import nl.nornemex.gomapforms.logic.SketchLogic;

/**
 * Parses SVG path data into calls on the sink. Handles M, L, A, a and Z/z, and divides every
 * coordinate by scale.
 */
public class SvgPathParser  {

	private TransformTarget sink;
    private float scale;
    private PathDataReader reader;
	
    public SvgPathParser(TransformTarget sink) {
    	this.sink = sink;
    	// Defaults to the display scale; setScale overrides it. A zero scale turns every
    	// coordinate into infinity or NaN.
    	this.scale = SketchLogic.getInstance().getDisplayScale();
    	reader = new PathDataReader();
    }

    public void setScale(float scale) {
    	this.scale = scale;
    }
    
    /**
     * Each transform string may chain several functions. They are pre-concatenated onto one
     * matrix, and the sink is transformed only when transforms exist.
     */
    protected void applyTransform(ElementStyle style) {
    	
    	List<String> tdata = style.getTransforms();
    	Matrix matrix = new Matrix();
    	
    	if (tdata != null){
	    	String data = "";
	    	for (String elem : tdata) {
	    		data = elem.trim().toLowerCase(Locale.US);
	    		// cleared on a transform that is not supported
	    		boolean goEasy = true;
	    		do
	    		{
	    			if (startsWith(data, "translate"))
	    			{
		    			String prms = data.substring("translate".length());
		    			prms = prms.substring(prms.indexOf("(") + 1);
		    			int end = prms.indexOf(")");
		    			String number = prms.substring(0, end);
		    			data = prms.substring(end + 1).trim();
		    			float x = 0, y = 0;
		    			
		    			// the offsets are divided by the scale; a missing y offset stays zero
		    			if (!number.equals("")){
		    				
		    				String split[] = number.trim().split("[\\s,]+");
		    				x = Float.valueOf(split[0]) / scale;
		    				if (split.length > 1)
		    					y = Float.valueOf(split[1]) / scale;
		    			}
		    			if (x != 0 | y != 0)
		    				matrix.preTranslate(x, -y);
	    			}
	    			else if (startsWith(data, "scale"))
	    			{
		    			String prms = data.substring("scale".length());
		    			prms = prms.substring(prms.indexOf("(") + 1);
		    			int end = prms.indexOf(")");
		    			String sx = prms.substring(0, end);
		    			data = prms.substring(end + 1).trim();
		    			// "scale(2)" gives preScale(2, 2) and "scale(2,3)" preScale(2, 3); a zero
		    			// factor is ignored.
		    			String split[] = sx.trim().split("[\\s,]+");
		    			float x = Float.valueOf(split[0]);
		    			float y = split.length > 1 ? Float.valueOf(split[1]) : x;
		    			
		    			if (x != 0)
		    				matrix.preScale(x, y);
	    			} 
	    			else if (startsWith(data, "rotate"))
	    			{
		    			String prms = data.substring("rotate".length());
		    			prms = prms.substring(prms.indexOf("(") + 1);
		    			int end = prms.indexOf(")");
		    			String ang = prms.substring(0, end);
		    			data = prms.substring(end + 1).trim();
		    			
		    			// The angle is in degrees about the origin. Extra arguments such as
		    			// "rotate(45,10,10)" throw NumberFormatException.
		    			float a = Float.valueOf(ang);
		    			
		    			if (a != 0)
		    				matrix.preRotate(a);
	    			}
	    			else 
	    				goEasy = false;
	    		} while (goEasy && data.length() != 0);
	    	}

			try {
				sink.transform(matrix);
			} catch (SvgException e) {
				e.printStackTrace();
			}
    	}
    }

    private boolean startsWith(String data, String search)
    {
    	// Returns false instead of throwing when data is shorter than search.
    	return data.length() < search.length() ? 
    			false : data.substring(0, search.length()).equals(search);
    }
    
    /**
     * Moves to the first point and draws a line to the second one,
     * both divided by the scale.
     */
    protected void addLine(String x1, String y1, String x2, String y2)
    {
    	// A malformed value throws NumberFormatException before anything is sent to the sink.
    	float xx1 = Float.valueOf(x1);
    	float yy1 = Float.valueOf(y1);
    	float xx2 = Float.valueOf(x2);
    	float yy2 = Float.valueOf(y2);

		try {
			sink.moveTo(xx1 / scale, yy1 / scale);
			sink.lineTo(xx2 / scale, yy2 / scale);
		} catch (SvgException e) {
			e.printStackTrace();
		}
    }


    /**
     * Receive the data to parse.
     * @param pathData  the SVG data to parse 
     */
    public void parsePathData(String pathData)
    {
    	// The sink is reset first so an earlier path does not carry into this one. Parsing runs
    	// until the reader reports '\0'.
    	reader.setData(pathData);
    	
    	try {
			sink.reset();
		} catch (SvgException e) {
			e.printStackTrace();
		}

    	char cmd;
    	
    	
    	while (true)
    	{
    		try 
    		{
    			cmd = reader.current();
      		
    			switch (cmd)
    			{
    				// The reader signals end of data with '\0', so a literal NUL in the data also
    				// ends parsing.
    				case '\0':		// EOF
    					return;
    				case ' ':
    				case '\r':
    				case '\n':
    				case '\t':
    					// ignore 
    					reader.advance();
    					break;
    				case 'Z':
    				case 'z':
    					reader.advance();
    					sink.close();
    					break;
    				// Only absolute M and L are handled; lowercase m and l fall to the default
    				// branch.
    				case 'M':
    					parseMoveTo();
    					break;
    				case 'L':
    					parseLineTo();
    					break;
    				case 'a':
    					parseRelativeArc();
    					break;
    			    case 'A':
    			        parseArc();
    			        break;
    				// An unsupported command skips one character, so its arguments are then logged
    				// and skipped one character at a time.
    				default: 
    					Log.e("PathParser", "Unsupported command: " + reader.current());
    					reader.advance();
    					break;
    			}
    		} catch (SvgException se) {
    			// After a parse error, everything up to the next M, m or end of data is dropped.
    			skipToNextCommand();
    		}
    	}
    }


    /**
     * Skip to the next command character.  If no numbers, lines, arcs
     * etc are recognised, then call this method to skip to another
     * directive char in an effort to render the bits that we can draw.
     */
    protected void skipToNextCommand()
    {
    	char chr;
    	
    	while (true )
    	{
    		chr = reader.current();
    		
    		switch (chr){
    			case '\0':
    			case 'm':
    			case 'M':
    				return;
    			default:
    				reader.advance();
    		}
    	}
    }

    /**
     * Pairs after the first are drawn as lines. With scale 2, "M10 20 30 40" gives moveTo(5, 10)
     * and lineTo(15, 20).
     */
    protected void parseMoveTo() throws SvgException {
    	reader.advance();
    	skipWhitespace();
    	
    	float x;
    	float y;

    	x = reader.readFloat() / scale;
    	skipCommaWhitespace();
    	y = reader.readFloat() / scale;
    	
		sink.moveTo(x, y);
		
    	boolean more = hasMoreArguments();
		// The flag does not gate parsing; any following number character starts another line.
		parseLineArgs(more);
    }

    /**
     *  Parses an individual line to instruction.
     *  L100 100  50 300
     */
    protected void parseLineTo() throws SvgException
    {
        reader.advance();
        skipWhitespace();
        parseLineArgs(true);
    }


    /**
     * Receives parameters for a line function, and repeats the line operation 
     * while values follow.
     * @param more  whether a separating comma was read before the next values.
     */
    protected void parseLineArgs(boolean more) throws SvgException
    {
    	// Reads x,y pairs until a character that cannot start a number. That character is left for
    	// parsePathData.
    	float x, y;
    	char chr;
    	
    	while (true)
    	{
    		switch (reader.current())
    		{
    			case '1':
    			case '2':
    			case '3':
    			case '4':
    			case '5':
    			case '6':
    			case '7':
    			case '8':
    			case '9':
    			case '0':
    			case '.':		// anything that can start a value.
    			case '+':
    			case '-':
    				x = reader.readFloat() / scale;
    		    	skipCommaWhitespace();
    		    	y = reader.readFloat() / scale;
    		    	
    				sink.lineTo(x, y);
    				
    		    	// New set of coords?
    		    	more = hasMoreArguments();
    				break;
    			default:
    				if (more)
    					chr = reader.current();
    				return;
    		}
		}
    	
    }

    /**
     *  Parses an individual relative arc spec element.
     */
    protected void parseRelativeArc() throws SvgException
    {
    	float rx;       // radius x
        float ry;       // radius y
        float ar;        // x axis rotation
        float x;        // relative coords: new X coord
        float y;        // relative coords: new Y coord
        boolean los;    // large arc flag: false = smaller, true = larger
        boolean ss;     // sweep flag: true = clockwise, false = anti-clockwise

        reader.advance();          // move past the a
        skipWhitespace();
        
        boolean moreItems = true;
        
        while (true)
        {
	    	// Read in the next values.  They may be a negative or positive float.
	        switch (reader.current()) {
	        	case '+':
				case '-':
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case '.':
	                rx = reader.readFloat() / scale;
	                skipCommaWhitespace();
	                ry = reader.readFloat() / scale;
	                skipCommaWhitespace();
	                ar = reader.readFloat();
	                skipCommaWhitespace();
	                // Only the first character of a flag is tested: '0' is false and anything else
	                // is true. The rest of its token is skipped, so each flag needs a following
	                // space or comma. Compact "11" counts as one flag.
	                los = reader.current() == '0' ? false : true;
	                reader.advance();
	                while (!Character.isWhitespace(reader.current()) && reader.current() != ',' && reader.current() != '\0')
	                	reader.advance();
	                skipCommaWhitespace();
	                ss = reader.current() == '0' ? false : true;
	                reader.advance();
	                while (!Character.isWhitespace(reader.current()) && reader.current() != ',' && reader.current() != '\0')
	                	reader.advance();
	                skipCommaWhitespace();
	                x = reader.readFloat() / scale;
	                skipCommaWhitespace();
	                y = reader.readFloat() / scale;
	                
	                sink.relativeArcTo(rx, ry, ar, los, ss, x, y);
	                
	                // See if there are more points in here.
	                moreItems = hasMoreArguments();
	                
	                break;
				default:
                    if (moreItems) {
                        reader.current();
                    }
                    return;
	        }
        }
    }
    
    /**
     *  Parses an individual absolute arc spec element.
     */
    protected void parseArc() throws SvgException
    {
    	float rx;       // radius x
        float ry;       // radius y
        float ar;        // x axis rotation
        float x;        // new X coord
        float y;        // new Y coord
        boolean los;    // large arc flag: false = smaller, true = larger
        boolean ss;     // sweep flag: true = clockwise, false = anti-clockwise

        reader.advance();          // move past the A
        skipWhitespace();
        
        boolean moreItems = true;
        
        while (true)
        {
	    	// Read in the next values.  They may be a negative or positive float.
	        switch (reader.current()) {
	        	case '+':
				case '-':
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case '.':
	                rx = reader.readFloat() / scale;
	                skipCommaWhitespace();
	                ry = reader.readFloat() / scale;
	                skipCommaWhitespace();
	                ar = reader.readFloat();
	                skipCommaWhitespace();
	                los = reader.current() == '0' ? false : true;
	                reader.advance();
	                while (!Character.isWhitespace(reader.current()) && reader.current() != ',' && reader.current() != '\0')
	                	reader.advance();
	                skipCommaWhitespace();
	                ss = reader.current() == '0' ? false : true;
	                reader.advance();
	                while (!Character.isWhitespace(reader.current()) && reader.current() != ',' && reader.current() != '\0')
	                	reader.advance();
	                skipCommaWhitespace();
	                x = reader.readFloat() / scale;
	                skipCommaWhitespace();
	                y = reader.readFloat() / scale;
	                
	                sink.arcTo(rx, ry, ar, los, ss, x, y);
	                
	                // See if there are more points in here.
	                moreItems = hasMoreArguments();
	                
	                break;
				default:
                    if (moreItems) {
                        reader.current();
                    }
                    return;
	        }
        }
    }
    
    /**
     * Skips all whitespace characters.
     */
    protected void skipWhitespace()
    {
    	// Skips only space, CR, LF and tab; a comma stops it.
    	char chr;
    	
    	while (true)
    	{
    		chr = reader.current();
    		
    		switch (chr)
    		{
    			case ' ':
    			case '\r':
    			case '\n':
    			case '\t': 
    				reader.advance(); 
    				break;
    			default:
    				return;
    		}
    	}
    }
    
    /**
     * Skips any comma plus whitespace combination.
     */
    protected void skipCommaWhitespace()
    {
    	// Skips whitespace, then at most one comma and the whitespace after it. A second comma
    	// stops it with the pointer on that comma.
    	char chr;
    	
    	while (true)
    	{
    		// Skip whitespace chars first.
    		switch (reader.current())
    		{
    			case ' ':
    			case '\r':
    			case '\n':
    			case '\t':
    				reader.advance();
    				break;
    			default:
    				if (reader.current() == ',')
    				        	// We got a comma then skip all whitespace after it.
    				{
        				while (true)
        				{
        					chr = reader.next();
        					
        					switch (chr)
        					{
        						case ' ':
        						case '\r':
        						case '\n':
        						case '\t':
        							// Advance pointer and loop.
        							break;
        						default:
        							// Pointer now is on the first non-whitespace char.
        							return;	// we have skipped the whitespace.
        					}
        				} // end while.
    				} else
    					return; // we have a value so let caller use it.    				 
    		}
    	}
    }


    /**
     * Skips whitespace and checks whether a comma follows, skipping it
     * and the whitespace after it.
     * We query this before moving on to parse the next command in the list.
     * @return true if a comma was found.
     */
    protected boolean hasMoreArguments()
    {
        // Reports whether a comma separated the values. " , 5" gives true and " 5" gives false,
        // both leaving the pointer on '5'. Space-separated values still continue in the line and
        // arc loops.
        char chr;

        while (true)
        {
            // Skip whitespace chars first.
            switch (reader.current())
            {
                case ' ':
                case '\r':
                case '\n':
                case '\t':
                    reader.advance();
                    break;
                default:
                    if (reader.current() == ',')
                    {
							// We got a comma then skip all whitespace after it.
                        while (true)
                        {
                            chr = reader.next();
                            switch (chr)
                            {
                                case ' ':
                                case '\r':
                                case '\n':
                                case '\t':
                                    // Advance pointer and loop.
                                    break;
                                default:
                                    return true; // we have a value so let caller use it.
                            }
                        }
                    } else
                        return false;    // no comma plus more digits.
            }
        }
    }
}
