package nl.nornemex.base64;

import android.util.Base64DataException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {
	private final int flags;
	private final Base64Coder coder;
	private byte[] buffer = null;
	private int bufferPos = 0;

	/**
	 * A true algorithm wraps the stream in an encoder; false wraps it in a decoder.
	 */
	public Base64OutputStream(OutputStream out, int flags, boolean algorithm) {
		super(out);
		this.flags = flags;
		if (algorithm) {
			coder = new Base64Encoder(flags, null);
		} else {
			coder = new Base64Decoder(flags, null);
		}
	}

	@Override
	public void write(int oneByte) {
		// The buffer is allocated only on the first single-byte write.
		if (buffer == null) {
			buffer = new byte[1024];
		}
        // A full buffer is pushed through the coder before the next byte is stored, so single-byte
        // writes reach the coder in 1024-byte chunks.
        if (bufferPos >= buffer.length) {
            try {
                writeChunk(buffer, 0, bufferPos, false);
            } catch (IOException e) {
                // Rethrows the checked IOException undeclared, because this override declares
                // none.
                throw sneakyThrow(e);
            }
            bufferPos = 0;
        }

        buffer[bufferPos++] = (byte) oneByte;
    }

	private void flushBuffer() throws IOException {
		if (bufferPos > 0) {
			writeChunk(buffer, 0, bufferPos, false);
			bufferPos = 0;
		}
	}
	
	@Override
	public void write(byte[] buffer, int offset, int count) {
		if (count > 0) {
			// Flush the buffer before processing this block.
			try {
				// Bytes from earlier single-byte writes must reach the coder before this block, or
				// output order would change.
				flushBuffer();
				writeChunk(buffer, offset, count, false);
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
		}
	}

	@Override
	public void close() throws IOException {
		IOException thrown = null;
		try {
			flushBuffer();
			// An empty chunk with finish set lets the coder emit whatever input it still holds.
			writeChunk(EMPTY_BYTES, 0, 0, true);
		} catch (IOException e) {
			thrown = e;
		}

		try {
			// flag 0x10: keep the wrapped stream open and only flush it
			if ((flags & 0x10) == 0) {
				out.close();
			} else {
				out.flush();
			}
		} catch (IOException e) {
			// The first failure wins, but the wrapped stream is still closed or flushed.
			if (thrown == null) {
				thrown = e;
			}
		}

		if (thrown != null) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Processes the given chunk of input. {@code finish} indicates whether
     * this is the last chunk.
	 */
	private void writeChunk(byte[] input, int offset, int count, boolean finish) throws IOException {
		// Grows the shared output array to the worst case for count and reuses it otherwise.
		coder.output = ensureCapacity(coder.output, coder.maxOutputSize(count));
		if (!coder.process(input, offset, count, finish)) {
			// process returning false means the input was rejected and surfaces as
			// Base64DataException.
			throw new Base64DataException("bad base-64");
		}
		out.write(coder.output, 0, coder.outputLength);
	}

	/**
     * Ensures that {@code buffer} has length at least {@code min}, by possibly allocating a new
     * array. Used to avoid allocating a new array on every read/write if the encoder
     * happens to produce a variable number of output bytes for each chunk of input.
     */
	private byte[] ensureCapacity(byte[] buffer, int min) {
		return (buffer == null || buffer.length < min) ? new byte[min] : buffer;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	private static byte[] EMPTY_BYTES = new byte[0];
}
