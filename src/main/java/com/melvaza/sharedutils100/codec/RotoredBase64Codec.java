package com.melvaza.sharedutils100.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An encoder and decoder that "rotors" the alphabet used to encode/decode
 * bytes in Base64. Each encoded 6-bit value is shifted, modulo 64, by a
 * running offset that starts from the rotor value and advances by one per
 * encoded char. This makes it less obvious which base 64 string corresponds
 * to a given raw string; it is an obfuscation, not encryption.
 * <p>
 * This is a factory class that provides instances of the Encoders and
 * Decoders via the static {@link #getInstance} method.
 */
public class RotoredBase64Codec {
	private static final Log LOGGER = LogFactory.getLog(RotoredBase64Codec.class);

	/**
	 * Held in the range 0 to 63, as set by the constructor.
	 */
	private byte rotor;
	
	public static class Encoder extends Base64Codec.Encoder {
		private byte runner;
		protected Encoder(OutputStream out, byte padByte, byte rotor) {
			super(out, padByte);
			// Runner is pre-incremented before each use, so the first shift is rotor + 7; the
			// Decoder must start and step the same way, or the shifts stop lining up.
			this.runner = (byte)(rotor + 6);
		}
		
		/**
		 * Map the client provided byte to the proper Base64 byte, adjusting
		 * up for the rotor.
		 */
		@Override
		protected byte base64AlphaMap(byte b) {
			// With rotor 0, a first value of 5 maps to (5 + 7) & 63 = 12. The byte runner wraps
			// past 127, but 256 is a multiple of 64, so the & 63 result is still correct.
			return super.base64AlphaMap((byte) ((b + ++runner) & 63));
		}
	}
	
	public static class Decoder extends Base64Codec.Decoder {
		private byte runner;
		protected Decoder(InputStream in, byte padByte, byte rotor) {
			super(in, padByte);
			this.runner = (byte)(rotor + 6);
		}
		
		/**
		 * Map the client provided byte to the proper Base64 byte, adjusting
		 * down for the rotor.
		 */
		@Override
		protected byte base64AlphaUnmap(byte b) throws Base64Codec.InvalidByteException {
			// Inverse of the encoder shift: (12 - 7) & 63 = 5; the mask brings negative
			// differences back into 0 to 63.
			return (byte) ((super.base64AlphaUnmap(b) - ++runner) & 63);
		}
	}
	
	/**
	 * Create a new RotoredBase64Codec for the given rotor.
	 */
	public static RotoredBase64Codec getInstance(int rotor) {
		return new RotoredBase64Codec(rotor);		
	}
	
	private RotoredBase64Codec(int rotor) {
		// Taken modulo 64, so getInstance(64) acts like 0 and getInstance(-1) like 63.
		this.rotor = (byte) (rotor & 63);
	}
	
	/**
	 * The raw type is {@code 1}.
	 */
	public int getRawType() {
		return 1;
	}
	
	/**
	 * The encoded type is {@code 1}.
	 */
	public int getEncodedType() {
		return 1;
	}
	
	/**
	 * Create {@link Encoder} for this rotor.
	 */
	public Encoder getEncoder(OutputStream out) {
		// '=' is the usual Base64 pad byte; the Decoder uses the same value.
		return new Encoder(out, (byte) '=', rotor);
	}
	
	/**
	 * Create {@link Decoder} for this rotor.
	 */
	public Decoder getDecoder(InputStream in) {
		return new Decoder(in, (byte) '=', rotor);
	}
	
	/**
	 * Convenient form of {@link #getEncoder(OutputStream) getEncoder} in
	 * {@link #getInstance}.
	 * If {@code raw} is {@code null}, return {@code null}.
	 * @see #getEncoder(OutputStream)
	 */
    public static String encode(String raw, int rotor) {
            try {
                    // "UTF8" is a charset every Java platform must support, so the catch is not
                    // expected to run.
                    return (raw == null) ? null : encode(raw.getBytes("UTF8"), rotor);
            } catch (UnsupportedEncodingException ruKidding) {
                    ruKidding.printStackTrace();
                    return null;
            }
    }
	
	public static String encode(byte[] raw, int rotor) {
		if (raw == null) return null;
        // every 3 raw bytes (rounded up) become 4 encoded bytes
		int outLength = 4 * (int) Math.ceil(raw.length / 3.0);
        ByteArrayOutputStream out =
        	new ByteArrayOutputStream(outLength);
        Encoder e = getInstance(rotor).getEncoder(out);
        try {
        	e.write(raw);
        	e.close();
        	return new String(out.toByteArray(), "UTF8");
        }
        catch (IOException impossible) {
	    	// ByteArrays don't get checked exceptions:
	    	impossible.printStackTrace();
	    	return null;
        }
	}
	
	/**
	 * Convenient form of {@link #getDecoder(InputStream) getDecoder}.
	 * If {@code enc} is {@code null}, return {@code null}.
	 * @see #getDecoder(InputStream)
	 */
    public static String decode(String enc, int rotor) {
            try {
                    return (enc == null) ? null : decode(enc.getBytes("UTF8"), rotor);
            } catch (UnsupportedEncodingException ruKidding) {
                    ruKidding.printStackTrace();
                    return null;
            }
    }
	
	public static String decode(byte[] encoded, int rotor) {
		if (encoded == null) return null;
		// Only a starting capacity: 16 encoded bytes give 3 * 16 / 4 + 2 = 14.
		int rawLength = 3 * encoded.length / 4 + 2;
        InputStream in =
        	new ByteArrayInputStream(encoded);
        ByteArrayOutputStream out = new ByteArrayOutputStream(rawLength);
        RotoredBase64Codec c = getInstance(rotor);
        Decoder d = c.getDecoder(in);
        try {
        	(new StreamPipe(d, out)).pump();
        	// The decoded bytes are read as UTF8, matching encode(String, int), so a string
        	// survives a round trip with the same rotor.
        	return new String(out.toByteArray(), "UTF8");
    	}
    	catch (IOException badInput) {
	    	LOGGER.error("badInput exception decoding " + encoded, badInput);
	    	// Bad input yields null, the same as a null input.
	    	return null;
    	}
	}
	
}
