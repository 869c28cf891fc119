package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Decodes the chars of in to bytes; subclasses write read().
 */
public abstract class CharDecodingInputStream extends InputStream {
	protected Reader in;

	protected CharDecodingInputStream(Reader in) {
		this.in = in;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return ByteDecodingInputStream.read(this, b, off, len);
	}

	public void close() throws IOException {
		in.close();
	}
}
