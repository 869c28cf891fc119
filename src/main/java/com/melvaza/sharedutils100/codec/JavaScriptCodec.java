package com.melvaza.sharedutils100.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * An encoder and decoder for JavaScript-formatted Strings. This codec handles
 * the string literal escape sequences of the Java language, plus the
 * <code>\xDD</code> hex escape sequence of the JavaScript language.
 * Quotes, '+' and '%' are encoded as <code>\xDD</code> hex escapes.
 */
public class JavaScriptCodec extends JavaCodecBase {
	/**
	 * Each row pairs a raw char with the escape text the encoder writes for it; the table is
	 * handed to JavaCodecBase.
	 */
	private static final Object[][] ESCAPES = {
        { new Character('\"'), "\\x22" },
        { new Character('\''), "\\x27" },
        { new Character('+'), "\\x2B" },
        { new Character('%'), "\\x25" },
        { new Character('\\'), "\\\\"},
        { new Character('\b'), "\\b" },
        { new Character('\f'), "\\f" },
        { new Character('\n'), "\\n" },
        { new Character('\r'), "\\r" },
		{ new Character('\t'), "\\t" },
    };
    
	private static final JavaScriptCodec INSTANCE = new JavaScriptCodec();
	
	/**
	 * One shared instance; the constructor is private, so this is the only way to get one.
	 */
	public static JavaScriptCodec getInstance() {
		return INSTANCE;
	}
	
	private JavaScriptCodec() {
		super(ESCAPES);
	}
	
	public Encoder getEncoder(OutputStream out) {
		return new Encoder(out);
	}
	
	public Encoder getEncoder(Writer out) {
        // WriterOutputStream passes each value straight to the Writer, so every encoded byte value
        // arrives as one char.
        return new Encoder(new WriterOutputStream(out));
	}
	
	public StringEncoder getStringEncoder(Writer out) {
		return new StringEncoder(out);
	}
	
	public Decoder getDecoder(InputStream in) {
		return new Decoder(in);
	}
	
	public Decoder getDecoder(Reader in) {
		return new Decoder(new ReaderInputStream(in));
	}
	
	/**
	 * Convenient form of {@link #getEncoder(OutputStream) getEncoder} in
	 * {@link #INSTANCE}.
	 * If {@code raw} is {@code null}, return {@code null}.
	 * @see #getEncoder(OutputStream)
	 */
	public static byte[] encode(String raw) {
		if (raw == null) return null;
        // Initial capacity is the raw length; each escaped char grows the output past it.
        ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length());
        Encoder e = INSTANCE.getEncoder(out);
        try {
        	e.write(raw);
        	e.close();
        }
        catch (IOException impossible) {
	    	// ByteArrays don't get checked exceptions:
	    	impossible.printStackTrace();
	    	// A failure returns null, the same as a null input, so callers cannot tell the two
	    	// apart.
	    	return null;
        }
        return out.toByteArray();
	}
	
	/**
	 * Convenient form of {@link #getStringEncoder(Writer) getStringEncoder} in
	 * {@link #INSTANCE}.
	 * If {@code raw} is {@code null}, return {@code null}.
	 * @see #getStringEncoder(Writer)
	 */
	public static String encodeString(String raw) {
		if (raw == null) return null;
		// Estimate the size -- that way we don't have to resize too much.
		StringWriter out = new StringWriter(raw.length() + raw.length() / 2);
        StringEncoder e = INSTANCE.getStringEncoder(out);
        try {
        	e.write(raw);
        	e.close();
        }
        catch (IOException impossible) {
	    	// StringWriters don't get checked exceptions:
	    	impossible.printStackTrace();
	    	return null;
        }
        return out.toString();
	}
	
	/**
	 * Convenient form of {@link #getDecoder(InputStream) getDecoder} in
	 * {@link #INSTANCE}.
	 * If {@code encoded} is {@code null}, return {@code null}.
	 * @see #getDecoder(InputStream)
	 */
	public static String decode(byte[] encoded) {
		if (encoded == null) return null;
        // Every decoded char uses at least one input byte, so the input length bounds the result.
        StringBuffer resultBuf = new StringBuffer(encoded.length);
        InputStream in =
        	new ByteArrayInputStream(encoded);
        Decoder d = INSTANCE.getDecoder(in);
        int r;
        try {
            while ((r = d.read()) != -1)
                resultBuf.append((char)r);
            return resultBuf.toString();
    	}
    	catch (IOException badlyEncoded) {
	    	badlyEncoded.printStackTrace();
	    	// A badly formed escape prints the trace and yields null instead of a partial string.
	    	return null;
    	}		
	}
	
	public static class Decoder extends JavaCodec.Decoder {
		public Decoder(InputStream in) {
			super(in);
		}

		@Override
		int handleReadAfterBackslash(int r) throws IOException {
            // deviate from java, handle xDD data
            if(r == 'x'){
                    char c = 0;
                    for(int i = 0; i < 2; i++) {
                        int b = readHexDigit(in);
                        c = (char)((c << 4) | b);
                    }
                    return c;
            }
            else
                return super.handleReadAfterBackslash(r);
       }

	}

}
