/*
 * Base for readers that decode an InputStream into chars: a subclass supplies the one-char read(),
 * and the array read and close build on it.
 */
package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Decodes the bytes of in to chars; subclasses write read().
 */
public abstract class ByteDecodingReader extends Reader {
	protected InputStream in;

	protected ByteDecodingReader(InputStream in) {
		this.in = in;
	}

	public abstract int read() throws IOException;

	public int read(char[] cbuf, int off, int len) throws IOException {
		return CharDecodingReader.read(this, cbuf, off, len);
	}

	public void close() throws IOException {
		in.close();
	}
}
