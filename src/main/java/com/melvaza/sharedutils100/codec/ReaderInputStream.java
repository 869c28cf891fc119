package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.Reader;

/**
 * This class exists solely because CharDecodingInputStream is abstract;
 * it passes the chars of a Reader through unchanged.
 */
class ReaderInputStream extends CharDecodingInputStream {
	public ReaderInputStream(Reader in) {
		super(in);
	}
	
    /**
     * Each char value, 0 to 65535, is returned unchanged; -1 marks the end.
     */
    public int read() throws IOException { return in.read(); }
}
