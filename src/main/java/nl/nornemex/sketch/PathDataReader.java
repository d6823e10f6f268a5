package nl.nornemex.sketch;

/**
 * Reads SVG path data one character at a time for SvgPathParser. current() gives '\0' once the
 * data is used up.
 */
public class PathDataReader {

	private String data = "";
	private int pos;

	public void setData(String data) {
		this.data = data;
		pos = 0;
	}

	public char current() {
		return pos < data.length() ? data.charAt(pos) : '\0';
	}

	public void advance() {
		if (pos < data.length())
			pos++;
	}

	/**
	 * Moves one character on and returns the character there.
	 */
	public char next() {
		advance();
		return current();
	}

	/**
	 * Reads a number such as "-12.5" or "3e-2" at the current position and leaves the reader on
	 * the character after it.
	 */
	public float readFloat() throws SvgException {
		int start = pos;
		if (current() == '+' || current() == '-')
			advance();
		int digits = 0;
		while (Character.isDigit(current())) {
			advance();
			digits++;
		}
		if (current() == '.') {
			advance();
			while (Character.isDigit(current())) {
				advance();
				digits++;
			}
		}
		if (digits == 0) {
			pos = start;
			throw new SvgException();
		}
		if (current() == 'e' || current() == 'E') {
			int mark = pos;
			advance();
			if (current() == '+' || current() == '-')
				advance();
			if (Character.isDigit(current())) {
				while (Character.isDigit(current()))
					advance();
			} else {
				pos = mark;
			}
		}
		return Float.parseFloat(data.substring(start, pos));
	}
}
