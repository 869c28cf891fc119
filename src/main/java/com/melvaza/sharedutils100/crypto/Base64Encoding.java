/*
 * Converts bytes to 6-bit values 0..63 and back, three bytes to four values, marking unused
 * trailing slots with a pad byte.
 */
package com.melvaza.sharedutils100.crypto;

public class Base64Encoding {
	public static byte[] encode(byte[] raw) {
		return encode(raw, (byte)-1);
	}
	public static byte[] encode(byte[] raw, byte padByte) {
		// For example, 4 raw bytes make 2 groups and so 8 outputs.
		int length = (int)Math.ceil((double)raw.length / (double)3) * 4;
		byte[] encoded = new byte[length];
		for (int i = 0; i < raw.length; i += 3) {
			int block = 0;
			int slack = raw.length - i - 1;
			int end = (slack >= 2) ? 2 : slack;
			for (int blockIndex = 0; blockIndex <= end; blockIndex++) {
				byte b = raw[i + blockIndex];
				// Makes the byte 0..255, e.g. -1 becomes 255.
				int neuter = (b < 0) ? (int)b + 256 : (int)b;
				block += (neuter << (8 * (2 - blockIndex)));
			}
			for (int j = 0; j < 4; j++) {
				byte sixbit = (byte)((block >>> (6 * (3 - j))) & 0x3F);
				encoded[4*i/3 + j] = sixbit;
			}
			// One byte 0x4D gives values 19, 16, 0, 0, then slots 2 and 3 become padByte.
			if (slack < 1) {
				encoded[4*i/3 + 2] = padByte;
			}
			if (slack < 2) {
				encoded[4*i/3 + 3] = padByte;
			}
		}
		return encoded;
	}
	public static byte[] decode(byte[] encoded) {
		return decode(encoded, (byte)-1);
	}
	public static byte[] decode(byte[] encoded, byte padByte) {
		int numPadBytes = 0;
		// Trailing pad bytes are overwritten with 0 in the caller's array before unpacking.
		for (int i = encoded.length - 1; i >= 0 && encoded[i] == padByte; i--) {
			numPadBytes++;
			encoded[i] = 0;
		}
		// For example, 8 values with one pad give 6 - 1 = 5 bytes.
		int length = encoded.length * 6/8 - numPadBytes;
		byte[] decoded = new byte[length];
		int rawIndex = 0;
		for (int i = 0; i < encoded.length; i += 4) {
			int block = (encoded[i] << 18) + (encoded[i + 1] << 12)
					+ (encoded[i + 2] << 6) + encoded[i + 3];
			// The bound stops writing bytes that came from padding.
			for (int j = 0; j < 3 && (rawIndex + j) < decoded.length; j++) {
				decoded[rawIndex + j] = (byte)((block >> (8 * (2 - j))) & 0xFF);
			}
			rawIndex += 3;
		}
		return decoded;
	}
}
