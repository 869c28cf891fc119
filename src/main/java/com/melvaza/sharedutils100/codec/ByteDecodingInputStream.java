package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the bytes of in to bytes; subclasses write read().
 */
public abstract class ByteDecodingInputStream extends InputStream {
	protected InputStream in;

	protected ByteDecodingInputStream(InputStream in) {
		this.in = in;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return read(this, b, off, len);
	}

	/**
	 * Fills b through stream.read(), one byte at a time, so that its errors reach the caller.
	 */
	static int read(InputStream stream, byte[] b, int off, int len) throws IOException {
		for (int i = 0; i < len; i++) {
			int r = stream.read();
			if (r == -1)
				return i == 0 ? -1 : i;
			b[off + i] = (byte) r;
		}
		return len;
	}

	public void close() throws IOException {
		in.close();
	}
}
