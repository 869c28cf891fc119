package com.melvaza.sharedutils100.crypto;

public class CheckSumEncoding {
	/* Takes a string and prepends a "check sum", which is 1 character in the
	 * range [a-zA-Z0-9._]. This is computed by taking the sum of all the 
	 * characters modulo 64. 
	 */
	public static String encode(String raw) {
		byte checksum = 0;
		for (int i = 0; i < raw.length(); i++) {
			checksum = (byte)((checksum + raw.charAt(i)) % 64);
		}
		char checksumChar = Base64CharacterEncoding.encode(checksum);
		return checksumChar + raw;
	}
	public static String decode(String encoded) throws InvalidCheckSumException {
		char encodedChecksum = encoded.charAt(0);
		String decoded = encoded.substring(1);
		byte checksum = 0;
		for (int i = 0; i < decoded.length(); i++) {
			checksum = (byte)((checksum + decoded.charAt(i)) % 64);			
		}
		char decodedChecksum = Base64CharacterEncoding.encode(checksum);
		if (decodedChecksum != encodedChecksum) {
			throw new InvalidCheckSumException(encodedChecksum, decodedChecksum, encoded);
		} else {
			return decoded;
		}
	}
}
