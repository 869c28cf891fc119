package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes bytes to the bytes of out; subclasses write at least write(int).
 */
public abstract class ByteEncodingOutputStream extends OutputStream {
	protected OutputStream out;

	protected ByteEncodingOutputStream(OutputStream out) {
		this.out = out;
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		out.close();
	}
}
