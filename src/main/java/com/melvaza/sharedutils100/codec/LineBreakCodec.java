package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.Writer;

/**
 * An encoder and decoder that converts the line break of a platform to the
 * Unix line break '\n' and vice versa. If you know that your line breaks have
 * been mixed then use the {@link #getGenericDecoder} Decoder to catch all
 * types of line breaks.
 * <p>
 * The instances are:
 * <ul>
 * <li> UNIX: encodes and decodes '\n'
 * <li> WINDOWS: encodes and decodes "\r\n"
 * <li> MAC: encodes and decodes '\r'
 * </ul>
 */
public class LineBreakCodec implements Codec {
	/**
	 * Three shared instances; the constructor is private, so a caller picks one of these.
	 */
	public static final LineBreakCodec 
		UNIX = new LineBreakCodec("\n"),
		WINDOWS = new LineBreakCodec("\r\n"),
		MAC = new LineBreakCodec("\r");
	
	/**
	 * Returns the argument as given, so null in gives null out.
	 */
	public static LineBreakCodec getInstance(LineBreakCodec platform) {
		return platform;
	}
	
	
	private String lineBreak;
	
	private LineBreakCodec(String platformLineBreak) {
		this.lineBreak = platformLineBreak;
	}
	
	/**
	 * The raw type is {@code 2}.
	 */
	public int getRawType() {
		return 2;
	}
	
	/**
	 * The encoded type is {@code 2}.
	 */
	public int getEncodedType() {
		return 2;
	}
	
	public Encoder getEncoder(Writer out) {
		return new Encoder(out);
	}
    
	/**
	 * @return a {@link Decoder Decoder} for these parameters.
	 */
	public Decoder getDecoder(Reader in) {
		return new Decoder(in);
	}
	
	public class Encoder extends CharEncodingWriter {
		public Encoder(Writer out) {
			super(out);
		}
		
		public void write(int ch) throws IOException {
			// Only '\n' is expanded; a raw '\r' is written as is, so under WINDOWS a raw "\r\n"
			// becomes "\r\r\n".
			if (ch == '\n')
				out.write(lineBreak);
			else
				out.write(ch);
		}
		
	}
	
	/**
	 * @see LineBreakCodec
	 */
	public class Decoder extends CharDecodingReader {
		
		public Decoder(Reader in) {
			// Only the two-char "\r\n" break needs to push back the char read after '\r', so only
			// that case wraps the input in a PushbackReader.
			super(lineBreak.length() == 1 ? in :
					new PushbackReader(in));
		}
		
		public int read() throws IOException {
			int r = in.read();
			// A one-char break maps to '\n'; under MAC a raw '\n' passes through unchanged.
			if (lineBreak.length() == 1 && lineBreak.charAt(0) == r) {
				return '\n';
			}
			else if (r == '\r' && lineBreak.equals("\r\n")) {
                    int s = in.read();
                    switch (s) {
                    	case -1: 
                    		// A '\r' at end of input is returned as is.
                    		return '\r';
                    	case  '\n':
                    		return  '\n';
                    	default:
                    		((PushbackReader)in).unread(s);
                    		return '\r';
                    }
                }
			return r;

		}
	}
	
	public class GenericDecoder extends Decoder {
		protected GenericDecoder(Reader in) {
			super(in);
		}
		
		public int read() throws IOException {
			int r = super.read();
			// A lone '\r' left over after the "\r\n" check becomes '\n', so "a\rb\r\nc" reads as
			// "a\nb\nc".
			return r == '\r' ? '\n' : r;
		}
	}
	
	/**
	 * Returns a Decoder that converts "\r\n", "\r" and "\n" line breaks
	 * to the Unix '\n'.
	 */
	public static Decoder getGenericDecoder(Reader in) {
		// "\r\n" is folded first, then any remaining lone '\r' becomes '\n'
		return (new LineBreakCodec("\r\n")).new GenericDecoder(in);
	}
	
}
