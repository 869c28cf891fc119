/*
 * Checked exception raised by CheckSumEncoding.decode, carrying both checksum characters and the
 * whole input in its message.
 */
package com.melvaza.sharedutils100.crypto;

public class InvalidCheckSumException extends Exception {
	public InvalidCheckSumException(char encodedChecksum, char decodedChecksum, String encoded) {
		super("checksum " + encodedChecksum + " did not match " + decodedChecksum + " in string " + encoded);
	}
}
