/*
 * Base for writers that encode chars onto an OutputStream; a subclass supplies write(int), and
 * flush and close pass straight to out.
 */
package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Encodes chars to the bytes of out; subclasses write at least write(int).
 */
public abstract class ByteEncodingWriter extends Writer {
	protected OutputStream out;

	protected ByteEncodingWriter(OutputStream out) {
		this.out = out;
	}

	public abstract void write(int ch) throws IOException;

	/**
	 * Sends each char through write(int) in order.
	 */
	public void write(char[] cbuf, int off, int len) throws IOException {
		for (int i = off; i < off + len; i++)
			write(cbuf[i]);
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		out.close();
	}
}
