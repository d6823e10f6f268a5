/*
 * Decodes base64 text chunk by chunk into the shared output array. process maps each input byte
 * through the values table, packs six bits per alphabet character into value, and writes three
 * bytes each time state reaches four. The partial group (state, value) and the padded flag persist
 * across calls, so the chunks of one stream must go to the same instance in order, with finish set
 * only on the last. flushGroup turns a short group into one or two bytes, both at the first '='
 * and at finish.
 */
package nl.nornemex.base64;

/**
 * Streaming base64 decoder for Base64OutputStream. Characters are taken in groups of four; a
 * group cut off at the end of a chunk is completed by the next chunk. Whitespace is skipped,
 * '=' ends the data, and any other character outside the alphabet makes process return false.
 * Flag 8 (as in android.util.Base64) selects the URL-safe alphabet.
 */
class Base64Decoder extends Base64Coder {
	private static final int SKIP = -1;
	private static final int PAD = -2;
	private static final int BAD = -3;

	/**
	 * Maps every byte value 0..255 to its 6-bit digit or to SKIP, PAD or BAD; indexing with
	 * input[p] & 0xff keeps negative Java bytes inside the 256 slots.
	 */
	private final int[] values = new int[256];

	private int state = 0;		// characters of the current group already read (0..3)
	private int value = 0;		// their bits
	private boolean padded = false;

	public Base64Decoder(int flags, byte[] output) {
		this.output = output;
		String alphabet = (flags & 8) == 0
				? "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
				: "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
		java.util.Arrays.fill(values, BAD);
		for (int i = 0; i < alphabet.length(); i++) {
			values[alphabet.charAt(i)] = i;
		}
		values[' '] = SKIP;
		values['\t'] = SKIP;
		values['\r'] = SKIP;
		values['\n'] = SKIP;
		values['='] = PAD;
	}

	@Override
	public int maxOutputSize(int len) {
		return len * 3 / 4 + 10;
	}

	@Override
	public boolean process(byte[] input, int offset, int len, boolean finish) {
		int op = 0;
		for (int p = offset; p < offset + len; p++) {
			int d = values[input[p] & 0xff];
			if (d == SKIP) {
				continue;
			}
			if (d == BAD) {
				return false;
			}
			if (padded) {
				// after the first '=' only more '=' may follow
				if (d != PAD) {
					return false;
				}
				continue;
			}
			if (d == PAD) {
				// A '=' after zero or one character of a group leaves too few bits for even one
				// byte.
				if (state < 2) {
					return false;
				}
				padded = true;
				op = flushGroup(op);
				continue;
			}
			// Example: "TWFu" gives digits 19, 22, 5, 46; after four shifts value is 0x4D616E,
			// written as the bytes 0x4D, 0x61, 0x6E.
			value = (value << 6) | d;
			if (++state == 4) {
				output[op++] = (byte) (value >> 16);
				output[op++] = (byte) (value >> 8);
				output[op++] = (byte) value;
				state = 0;
				value = 0;
			}
		}

		if (finish) {
			// A lone leftover character carries only six bits, not enough for a byte, so finishing
			// there fails.
			if (state == 1) {
				return false;
			}
			op = flushGroup(op);
		}
		// op restarts at 0 on every call, so each call overwrites output from the start and
		// outputLength counts only this call's bytes.
		outputLength = op;
		return true;
	}

	/** Writes the bytes of a group cut short: two characters give one byte, three give two. */
	private int flushGroup(int op) {
		if (state == 2) {
			output[op++] = (byte) (value >> 4);
		} else if (state == 3) {
			// Three characters hold 18 bits, the last two of them filler; for "TWE" (19, 22, 4)
			// value is 79236, giving 79236 >> 10 = 0x4D and the low byte of 79236 >> 2 = 0x61.
			output[op++] = (byte) (value >> 10);
			output[op++] = (byte) (value >> 2);
		}
		state = 0;
		value = 0;
		return op;
	}
}
