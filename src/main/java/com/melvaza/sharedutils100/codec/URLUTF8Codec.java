package com.melvaza.sharedutils100.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharConversionException;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * An encoder and decoder for URL parameter/path-encoded Strings.
 * The "UTF8" refers to the character set of the encoded data:
 * codes 0-127 map to a single byte, codes 128-2047 map to a two-byte
 * sequence, and 2048-65535 map to a three-byte sequence.
 * The following characters are not themselves encoded: 
 * <ul>
 * <li>0-9
 * <li>A-Z
 * <li>a-z
 * <li>- and .
 * </ul>
 * The space character maps to plus and '/' as well as '\' map to themselves.
 * <p>
 * This is a factory class that provides instances of the Encoders and
 * Decoders via the static {@link #getInstance} method.
 * <p>
 * The static utilities
 * {@code encode(), encodeString(), decode() and decodeString()} allow
 * code like:
 * <blockquote><pre>
 * String raw = "石の龍が雲に昇る";
 * String encoded = URLUTF8Codec.encodeString(raw);
 * System.out.println(encoded);
 * </pre></blockquote>
 */
public class URLUTF8Codec implements Codec {
	/**
	 * One shared, stateless instance.
	 */
	private static final URLUTF8Codec INSTANCE = new URLUTF8Codec();
	
	public static URLUTF8Codec getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The raw form is characters, so the raw type is {@code 2}.
	 */
	public int getRawType() {
		return 2;
	}
	
	/**
	 * The encoded form is bytes, so the encoded type is {@code 1}.
	 */
	public int getEncodedType() {
		return 1;
	}
	
	public Encoder getEncoder(OutputStream out) {
		return new Encoder(out);
	}
    
	public StringEncoder getStringEncoder(Writer out) {
		return new StringEncoder(out);
	}
	
    public Encoder getEncoder(Writer out) {
        // Each encoded byte value reaches the Writer as one char.
        return new Encoder(new WriterOutputStream(out));
    }
    
	public Decoder getDecoder(InputStream in) {
		return new Decoder(in);
	}
	
	public Decoder getDecoder(Reader in) {
		return new Decoder(new ReaderInputStream(in));
	}
	
	/**
	 * Convenient form of {@link #getEncoder(OutputStream) getEncoder} in {@link #INSTANCE}.
	 * If {@code raw} is {@code null}, return {@code null}.
	 * @see #getEncoder(OutputStream)
	 */
	public static byte[] encode(String raw) {
		if (raw == null) return null;
        // Initial capacity only; each escaped char takes 3 to 9 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length());
        Encoder e = INSTANCE.getEncoder(out);
        try {
        	e.write(raw);
        	e.close();
        }
        catch (IOException impossible) {
	    	// ByteArrays don't get checked exceptions:
	    	impossible.printStackTrace();
	    	return null;
        }
        return out.toByteArray();
	}
	
	/**
	 * Convenient form of {@link #getDecoder(InputStream) getDecoder} in {@link #INSTANCE}.
	 * If {@code encoded} is {@code null}, return {@code null}.
	 * @see #getDecoder(InputStream)
	 */
	public static String decode(byte[] encoded) {
		if (encoded == null) return null;
        // Every decoded char consumes at least one byte, so the byte count bounds the result
        // length.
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
	    	return null;
    	}		
	}
	
	/**
	 * Convenient form of {@link #getStringEncoder(Writer) getStringEncoder} in
	 * {@link #INSTANCE}.
	 * If {@code raw} is {@code null}, return {@code null}.
	 * @see #getStringEncoder(Writer)
	 */
	public static String encodeString(String raw) {
		if (raw == null) return null;
		class JDK11CompatibleStringWriter extends StringWriter {
			JDK11CompatibleStringWriter(int initialCapacity) { super(initialCapacity); }
		}
		// Estimate the size -- that way we don't have to resize too much.
		StringWriter out = new JDK11CompatibleStringWriter(2 * raw.length());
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
	 * Convenient form of {@link #getDecoder(InputStream) getDecoder} in {@link #INSTANCE}.
	 * If {@code encoded} is {@code null}, return {@code null}.
	 * @see #getDecoder(InputStream)
	 */
	public static String decodeString(String encoded) {
		if (encoded == null) return null;
		// First convert the URL encoded String to a pure byte[]:
		byte[] b = encoded.getBytes();
		// Then we decode it just like byte[]:
        StringBuffer resultBuf = new StringBuffer(b.length);
        InputStream in =
        	new ByteArrayInputStream(b);
        Decoder d = INSTANCE.getDecoder(in);
        int r;
        try {
            while ((r = d.read()) != -1)
            	resultBuf.append((char)r);
       		return resultBuf.toString();
    	}
    	catch (IOException badlyEncoded) {
	    	badlyEncoded.printStackTrace();
	    	return null;
    	}		
	}
	
	public static class Encoder extends ByteEncodingWriter {
		/**
		 * HEX_BYTE[i] holds the bytes of "%xx" in lowercase hex, so HEX_BYTE[0xE3] is "%e3".
		 */
		private static final byte[][] HEX_BYTE = new byte[256][];
	    static {
	    	for (int i = 0; i < 256; i++)
	        	HEX_BYTE[i] = new byte[]{ '%',
	        		(byte)Character.forDigit(i >> 4, 16),
	        		(byte)Character.forDigit(i & 0xF, 16) };
	    }

		/**
		 * Constructor.
		 */
		public Encoder(OutputStream out) {
			super(out);
		}
		
		public void write(int ch) throws IOException {
			// The unchanged set is letters, digits, '-', '.', '/' and '\'; unlike StringEncoder,
			// '_' is escaped here.
			if (('A' <= ch && ch <= 'Z') ||
					('a' <= ch && ch <= 'z') ||
					('0' <= ch && ch <= '9') || ch == '-' ||
					ch == '.' || ch == '/' || ch == '\\')
				out.write(ch);
			else if (ch == ' ')
				out.write('+');
			else if (ch <= 0x7F)
				out.write(HEX_BYTE[ch]);
			else if (ch <= 0x7FF) {
				// First byte
				out.write(HEX_BYTE[0xC0 | (ch >> 6)]);
				// Second byte
				out.write(HEX_BYTE[0x80 | (ch & 0x3F)]);
			}
			else {
				// First byte
				out.write(HEX_BYTE[0xE0 | (ch >> 12)]);
				// Second byte
				out.write(HEX_BYTE[0x80 | ((ch >> 6) & 0x3F)]);
				// Third byte
				out.write(HEX_BYTE[0x80 | (ch & 0x3F)]);
			}
		}
	}
	
	/**
	 * This class is like {@link Encoder}, except it writes
	 * chars to a Writer, not bytes to an OutputStream.
	 * @see Encoder
	 */
	public static class StringEncoder extends FastCharEncodingWriter2 {
		  // The chars that are to be written to the raw form as-is:
		  private static final String EXTRA_UNCHANGED_CHARS = "-./\\_";
		  /**
		   * Besides letters and digits, EXTRA_UNCHANGED_CHARS adds "-./\_"; space is left false so
		   * writeChar turns it into '+'.
		   */
		  private static final boolean[] UNCHANGED = new boolean[128];
		  static {
			  for (char ch = 0; ch < 0x80; ch++)
				  if (('A' <= ch && ch <= 'Z') ||
					('a' <= ch && ch <= 'z') ||
					('0' <= ch && ch <= '9') ||
					EXTRA_UNCHANGED_CHARS.indexOf(ch) != -1)
					  UNCHANGED[ch] = true;
				  else if (ch == ' ')
					  UNCHANGED[ch] = ' ' == 0; // yes, this will always be false
		  }
		  
		  private static final char[] HEXC = {
			  '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			  'a', 'b', 'c', 'd', 'e', 'f' };
		/**
		 * Constructor.
		 */
		public StringEncoder(Writer out) {
			super(out);
		}
		
		/**
		 * Nine chars is the longest output for one char: three "%xx" groups.
		 */
		protected int getMaxCharSize() { return 9; }

		/**
		 * Writes into buf starting at index and returns the next free index; the caller must leave
		 * getMaxCharSize() free slots.
		 */
		protected int writeChar(char ch, int index, char[] buf)
				throws IOException {
			if (ch <= 0x7F) {
				if (UNCHANGED[ch])
					buf[index++] = ch;
				else if (ch == ' ')
					buf[index++] = '+';
				else {
					buf[index++] = '%';
					buf[index++] = HEXC[ch >> 4];
					buf[index++] = HEXC[ch& 0x0F];
				}
			}
			else if (ch <= 0x7FF) {
				buf[index++] = '%';
				// First byte
				buf[index++] = HEXC[0xC | ((ch >> 10) & 0x1)];
				buf[index++] = HEXC[(ch >> 6) & 0x0F];
				buf[index++] = '%';
				// Second byte
				buf[index++] = HEXC[0x8 | ((ch >> 4) & 0x3)];
				buf[index++] = HEXC[ch & 0x0F];
			}
			else {
				buf[index++] = '%';
				// First byte
				buf[index++] = 'e';
				buf[index++] = HEXC[(ch >> 12) & 0x0F];
				buf[index++] = '%';
				// Second byte
				buf[index++] = HEXC[0x8 | ((ch >> 10) & 0x3)];
				buf[index++] = HEXC[(ch >> 6) & 0x0F];
				buf[index++] = '%';
				// Third byte
				buf[index++] = HEXC[0x8 | ((ch >> 4) & 0x3)];
				buf[index++] = HEXC[ch & 0x0F];
			}
			return index;
		}

	}
	
	/**
	 * Decodes URL/UTF8 encoded bytes from an InputStream into chars.
	 * @see Encoder
	 */
	public static class Decoder extends ByteDecodingReader {
		/**
		 * Constructor.
		 */
		public Decoder(InputStream in) {
			super(in);
		}
		
        public int read() throws IOException {
        	int r = in.read();
        	if (r == -1)
        		return -1;
        	// A byte other than '%' or '+' is returned as its value; bytes 0x80 and up are
        	// sign-extended by the byte cast into chars 0xFF80 to 0xFFFF.
        	byte b = (byte) r;
			if (b == '%') {
				int result = internalReadByte(in);
				// A lead byte of 0xE0 or more starts three bytes, 0xC0 to 0xDF starts two, and
				// anything lower, including bare continuation bytes, is returned as is.
				if (result >= 0xE0) {
					// encoded like 1110zzzz 10yyyyyy 10xxxxxx
					result = (result & 0x0F) << 12;
					// Every continuation byte must be written as its own "%xx"; any other char in
					// between throws.
					internalReadPercent(in);
					int second = internalReadByte(in);
					if ((second & 0xC0) != 0x80)
						throw new CharConversionException(
						"URL/UTF8 decode: improper byte 2 of 3");
					result |= ((second & 0x3F) << 6);
					internalReadPercent(in);
					int third = internalReadByte(in);
					if ((third & 0xC0) != 0x80)
						throw new CharConversionException(
						"URL/UTF8 decode: improper byte 3 of 3");
					result |= (third & 0x3F);
				}
				else if (result >= 0xC0) {
					// encoded like 110yyyyy 10xxxxxx
					result = (result & 0x1F) << 6;
					internalReadPercent(in);
					int second = internalReadByte(in);
					if ((second & 0xC0) != 0x80)
						throw new CharConversionException(
						"URL/UTF8 decode: improper byte 2 of 2");
					result |= (second & 0x3F);
				}
				//else it's a single byte: 0xxxxxxx
				return result;
			}
			else {
				// '+' decodes to space, matching both encoders.
				if (b == '+') return ' ';
				else return (char) b;
			}

        }
    	
    	/**
    	 * Read the '%' that starts the next encoded byte.
    	 * @param in the InputStream to read.
    	 * @exception IOException If anything else goes awry.
    	 * @throws CharConversionException If the char read is not '%'.
    	 * @throws EOFException If the InputStream was exhausted.
    	 */
        private static final void internalReadPercent(InputStream in) throws
        		IOException, CharConversionException, EOFException {
			int r = in.read();
			if (r == -1)
				throw new EOFException();
			if ((char)r != '%')
				throw new CharConversionException("Expected % character");
        }
        
    	/**
    	 * Parse a 2-digit hex string into a byte. The first digit read
    	 * gives the most significant four bits, the second the least
    	 * significant four bits.
    	 * @param in the InputStream to read.
    	 * @return the number represented by the two hex digits, 0-255.
    	 * @exception IOException If anything else goes awry.
    	 * @throws CharConversionException If the two reads don't
    	 * represent hex digits.
    	 * @throws EOFException If the InputStream was exhausted.
    	 */
        private static final int internalReadByte(InputStream in) throws
        		IOException, CharConversionException, EOFException {
            // The first digit is the high nibble, so "a9" gives 0xA0 | 9 = 0xA9.
            int b = readHexDigit(in) << 4;
            b = b | readHexDigit(in);
            return b;
        }

    	/**
    	 * @return the hex digit represented by next char.
    	 * @exception IOException If anything else goes awry.
    	 * @throws CharConversionException If the read is not a hex digit.
    	 * @throws EOFException If the InputStream was exhausted.
    	 */
        private static final int readHexDigit(InputStream in) throws
        		IOException, CharConversionException, EOFException {
			int r = in.read();
			if (r == -1)
				throw new EOFException();
			// Character.digit accepts upper and lower case, so "%C3" and "%c3" decode the same.
			int result = Character.digit((char)r, 16);
			if (result < 0 || result > 15)
            	throw new CharConversionException(
            			"URL/UTF8 decode: not hex digit: " + (char)r);
			return result;
        }

	}
		
}
