/*
 * Wraps a Reader, echoing each character read to a PrintStream (standard error by default, none if
 * null), marking end of stream with "[EOF]", and keeping every character read plus the last 32 of
 * them.
 */
package com.melvaza.sharedutils100.debug;

import java.io.FilterReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;

/**
 * Class that wraps a Reader and snoops on it as its read from.
 *
 */
public class TSnoopReader extends FilterReader {
	private String fRecent32Chars;
    /**
     * Never trimmed, so it grows with everything read.
     */
    private StringBuffer fHistory;
    private PrintStream fOut;

	public TSnoopReader(Reader r) {
		this(r, System.err);
	}

    public TSnoopReader(Reader r, PrintStream out) {
        super(r);
        fOut = out;
        fHistory = new StringBuffer();
    }

    public int read() throws IOException {
        int i = super.read();
		if (i < 0) {
			EOF();
		} else {
			fHistory.append((char)i);
			int hLen = fHistory.length();
			fRecent32Chars = fHistory.toString();
			// After 40 characters this is substring(8), the last 32; up to 32 characters are kept
			// whole.
			fRecent32Chars = fRecent32Chars.substring(((hLen < 33) ? 0 : hLen - 32));
			if (fOut != null) {
				fOut.print((char)i);
				fOut.flush();
			}
		}
        return i;
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        int charsRead = super.read(cbuf, off, len);
		if (charsRead < 0) {
			EOF();
		}
        // At end of stream charsRead is -1, so this loop does nothing.
        for (int i = off; i < off + charsRead; i++) {
            fHistory.append(cbuf[i]);
			if (fOut != null) {
				fOut.print(cbuf[i]);
				fOut.flush();
			}
        }
		int hLen = fHistory.length();
		fRecent32Chars = fHistory.toString();
		fRecent32Chars = fRecent32Chars.substring(((hLen < 33) ? 0 : hLen - 32));
        return charsRead;
    }

	private void EOF() {
		if (fOut != null) {
			fOut.println("[EOF]");
			fOut.flush();
		}
	}
}
