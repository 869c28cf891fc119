package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an InputStream to an OutputStream.
 */
public class StreamPipe {
	private final InputStream in;
	private final OutputStream out;

	public StreamPipe(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	/**
	 * Copies until the end of in; any IOException reaches the caller.
	 */
	public void pump() throws IOException {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		out.flush();
	}
}
