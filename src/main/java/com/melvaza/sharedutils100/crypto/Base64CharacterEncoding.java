package com.melvaza.sharedutils100.crypto;

public class Base64CharacterEncoding {
	// Encodes the array of bytes for valid base64 characters only, 
	// where a value of -1 represents an '=' and that's it
	/*
	 * e.g. [ -1, 0, 0, 1 ] becomes [ '=', 'A', 'A', 'B' ]
	 */
	public static char[] encode(byte[] base64) {
		return encode(base64, (byte)-1, '=');
	}
	// Encodes the array of bytes for valid base64 characters only, 
	// where a value of padByte represents padChar
	public static char[] encode(byte[] base64, byte padByte, char padChar) {
		char[] encoded = new char[base64.length];
		for (int i = 0; i < base64.length; i++) {
			if (base64[i] == padByte) {
				encoded[i] = padChar;
			} else {
				encoded[i] = encode(base64[i]);
			}
		}
		return encoded;
	}
	public static char encode(byte base64Byte) {
		if (base64Byte >= 0 && base64Byte <= 25) {
			return (char)('A' + base64Byte);
		} else if (base64Byte >= 26 && base64Byte <= 51) {
			return (char)('a' + (base64Byte - 26));
		} else if (base64Byte >= 52 && base64Byte <= 61) {
			return (char)('0' + (base64Byte - 52));
		} else if (base64Byte == 62) {
			return '.';
		} else if (base64Byte == 63) {
			return '_';
		} else {
			throw new InvalidBase64ByteException(base64Byte);
		}
	}
	// Decodes the array of chars for valid base64 bytes only,
	// where a value of -1 represents '='
	/*
	 * e.g. [ '=', 'A', 'A', 'B' ] becomes [ -1, 0, 0, 1 ]
	 */
	public static byte[] decode(char[] encoded) {
		return decode(encoded, (byte)-1, '=');
	}
	// Decodes the array of chars for valid base64 bytes only,
	// where padChar becomes padByte
	public static byte[] decode(char[] encoded, byte padByte, char padChar) {
		byte[] decoded = new byte[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			if (encoded[i] == padChar) {
				decoded[i] = padByte;
			} else {
				decoded[i] = decode(encoded[i]);
			}
		}
		return decoded;
	}
	public static byte decode(char c) {
		if (c >= 'A' && c <= 'Z') {
			return (byte)(c - 'A');
		} else if (c >= 'a' && c <= 'z') {
			return (byte)(c - 'a' + 26);
		} else if (c >= '0' && c <= '9') {
			return (byte)(c - '0' + 52);
		} else if (c == '.') {
			return (byte)62;
		} else if (c == '_') {
			return (byte)63;
		} else if (c == '=') {
			return (byte)0;
		} else {
			throw new InvalidBase64CharacterException(c);
		}
	}
	public static class InvalidBase64ByteException extends RuntimeException {
		protected InvalidBase64ByteException(byte b) {
			super("Could not convert byte " + b + " into a base64 char");
		}
	}
	public static class InvalidBase64CharacterException extends RuntimeException {
		protected InvalidBase64CharacterException(char c) {
			super("Could not convert char " + c + " into a base64 byte");
		}
	}
}
