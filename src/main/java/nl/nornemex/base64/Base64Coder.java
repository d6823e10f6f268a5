/*
 * Declares the buffer-and-length state and the two abstract operations that a Base64 coder
 * exposes.
 */
package nl.nornemex.base64;

abstract class Base64Coder {
	public byte[] output;
    public int outputLength;

	public abstract boolean process(byte[] input, int offset, int len,
			boolean finish);

	public abstract int maxOutputSize(int len);
}
