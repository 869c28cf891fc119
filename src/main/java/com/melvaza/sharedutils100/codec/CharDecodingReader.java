package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.Reader;

/**
 * Decodes the chars of in to chars; subclasses write read().
 */
public abstract class CharDecodingReader extends Reader {
	protected Reader in;

	protected CharDecodingReader(Reader in) {
		this.in = in;
	}

	public abstract int read() throws IOException;

	public int read(char[] cbuf, int off, int len) throws IOException {
		return read(this, cbuf, off, len);
	}

	/**
	 * Fills cbuf through reader.read(), one char at a time.
	 */
	static int read(Reader reader, char[] cbuf, int off, int len) throws IOException {
		for (int i = 0; i < len; i++) {
			int r = reader.read();
			if (r == -1)
				return i == 0 ? -1 : i;
			cbuf[off + i] = (char) r;
		}
		return len;
	}

	public void close() throws IOException {
		in.close();
	}
}
