package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Encodes bytes to the chars of out; subclasses write at least write(int).
 */
public abstract class CharEncodingOutputStream extends OutputStream {
	protected Writer out;

	protected CharEncodingOutputStream(Writer out) {
		this.out = out;
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		out.close();
	}
}
