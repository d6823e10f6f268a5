/*
 * Encodes bytes to base64 text chunk by chunk into the shared output array. process packs three
 * input bytes into a 24-bit value and putGroup writes four alphabet characters for it, adding a
 * line end through putNewline after every LINE_GROUPS groups. Up to two leftover bytes wait in
 * tail between calls and groupsOnLine keeps counting across calls, so one instance serves one
 * stream and finish belongs only on the last chunk. maxOutputSize gives an upper bound for one
 * call, counting the carried tail.
 */
package nl.nornemex.base64;

/**
 * Streaming base64 encoder for Base64OutputStream. Input bytes that do not fill a group of three
 * are kept until the next chunk, or until the last chunk (finish) writes them with padding.
 * Flags as in android.util.Base64: 1 no padding, 2 no line breaks, 4 CRLF line ends, 8 URL-safe
 * alphabet. Lines are broken after 76 characters.
 */
class Base64Encoder extends Base64Coder {
	/**
	 * 19 groups of four characters make the 76-character line.
	 */
	private static final int LINE_GROUPS = 19;

	private static final byte[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
	private static final byte[] URL_SAFE_ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

	private final boolean doPadding;
	private final boolean doNewline;
	private final boolean doCr;
	private final byte[] alphabet;

	private final byte[] tail = new byte[2];
	private int tailLength = 0;
	private int groupsOnLine = 0;

	public Base64Encoder(int flags, byte[] output) {
		this.output = output;
		doPadding = (flags & 1) == 0;
		doNewline = (flags & 2) == 0;
		doCr = (flags & 4) != 0;
		alphabet = (flags & 8) == 0 ? ALPHABET : URL_SAFE_ALPHABET;
	}

	@Override
	public int maxOutputSize(int len) {
		// Example: len 10 with one tail byte gives 11 / 3 + 1 = 4 groups, so 16 characters plus (4
		// / 19 + 1) * 2 = 2 bytes for a CRLF line end.
		int groups = (len + tailLength) / 3 + 1;
		return groups * 4 + (doNewline ? (groups / LINE_GROUPS + 1) * 2 : 0);
	}

	@Override
	public boolean process(byte[] input, int offset, int len, boolean finish) {
		int op = 0;
		int p = offset;
		int end = offset + len;

		// whole groups of three, the first one completed from the tail of the last chunk
		while (tailLength + (end - p) >= 3) {
			// Tail bytes from the previous chunk come first to keep stream order; the loop
			// condition guarantees enough input bytes for the rest of the group.
			int b0 = tailLength > 0 ? tail[0] : input[p++];
			int b1 = tailLength > 1 ? tail[1] : input[p++];
			int b2 = input[p++];
			tailLength = 0;
			// & 0xff strips the sign extension of Java's signed bytes before packing.
			int v = ((b0 & 0xff) << 16) | ((b1 & 0xff) << 8) | (b2 & 0xff);
			op = putGroup(v, 4, op);
		}
		while (p < end) {
			tail[tailLength++] = input[p++];
		}

		if (finish) {
			if (tailLength > 0) {
				int v = (tail[0] & 0xff) << 16;
				if (tailLength == 2) {
					v |= (tail[1] & 0xff) << 8;
				}
				// One leftover byte needs two characters and two bytes need three; putGroup adds
				// '=' for the missing ones when padding is on.
				op = putGroup(v, tailLength + 1, op);
				tailLength = 0;
			}
			// Skips the extra line end when putGroup has just written one and reset groupsOnLine
			// to 0.
			if (doNewline && groupsOnLine > 0) {
				op = putNewline(op);
			}
			groupsOnLine = 0;
		}
		outputLength = op;
		return true;
	}

	/** Writes the first chars characters of the 24-bit group v, padded to four when padding. */
	private int putGroup(int v, int chars, int op) {
		for (int i = 0; i < 4; i++) {
			if (i < chars) {
				// Character i takes bits 23-6i down to 18-6i; for v = 0x4D616E, i = 0 gives 19,
				// which is 'T'.
				output[op++] = alphabet[(v >> (18 - 6 * i)) & 0x3f];
			} else if (doPadding) {
				output[op++] = '=';
			}
		}
		if (doNewline && ++groupsOnLine == LINE_GROUPS) {
			op = putNewline(op);
			groupsOnLine = 0;
		}
		return op;
	}

	private int putNewline(int op) {
		if (doCr) {
			output[op++] = '\r';
		}
		output[op++] = '\n';
		return op;
	}
}
