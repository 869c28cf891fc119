/*
 * Chains Latin-1 bytes, Base64Encoding, a rotor shift, Base64CharacterEncoding and a checksum
 * prefix into a string; decode undoes those steps in reverse order and needs the same rotor.
 */
package com.melvaza.sharedutils100.crypto;

import java.io.UnsupportedEncodingException;

public class Base64RotorEncoding {
	private static final String ENC = "8859_1";
	
	public static String encode(String raw, int rotor) {
		try {
			byte[] rawBytes = raw.getBytes(ENC);
			byte[] base64Bytes = Base64Encoding.encode(rawBytes);
			byte[] rotated = RotorEncoding.encode(base64Bytes, rotor);
			char[] base64Chars = Base64CharacterEncoding.encode(rotated);
			return CheckSumEncoding.encode(String.valueOf(base64Chars));
		} catch (UnsupportedEncodingException messedUp) {
			// Every Java platform must support ISO-8859-1, so this is raised as an error rather
			// than a checked failure.
			throw new InternalError("JVM does not support character encoding \"" + ENC + '"');
		}
	}
	public static String decode(String encoded, int rotor) throws InvalidCheckSumException {
		String checked = CheckSumEncoding.decode(encoded);
		char[] base64Chars = checked.toCharArray();
		// Pad '=' characters come back as -1, which RotorEncoding passes through and
		// Base64Encoding strips.
		byte[] rotated = Base64CharacterEncoding.decode(base64Chars);
		byte[] base64Bytes = RotorEncoding.decode(rotated, rotor);
		byte[] raw = Base64Encoding.decode(base64Bytes);
		try {
			return new String(raw, ENC);
		} catch (UnsupportedEncodingException messedUp) {
			throw new InternalError("JVM does not support character encoding \"" + ENC + '"');
		}
	}
}
