/*
 * Checks Base64RotorEncoding, which puts a rotor over checksummed base64 text, for round trips and
 * for failure on damaged input. The round trip test also rebuilds the unrotored layer from
 * Base64Encoding and Base64CharacterEncoding and compares it with the JDK encoder.
 */
package com.melvaza.sharedutils100.crypto;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class CryptoTest {
	@Test
	void roundTripsStringsOfSeveralLengths() throws Exception {
		String text = "H\u00e9llo, w\u00f6rld \u00ff!";
		// Lengths 0 to 7 give every remainder modulo three, so each base64 padding case is hit,
		// including the empty string.
		for (int n = 0; n <= 7; n++) {
			String raw = text.substring(0, n);
			String encoded = Base64RotorEncoding.encode(raw, 13);
			assertTrue(encoded.matches("[A-Za-z0-9._=]+"), encoded);
			assertEquals(raw, Base64RotorEncoding.decode(encoded, 13));
			// the rotor counts modulo 64
			assertEquals(encoded, Base64RotorEncoding.encode(raw, 13 + 64));
			// under the rotor lies standard base64 with '.' and '_' for '+' and '/'
			byte[] b = raw.getBytes(StandardCharsets.ISO_8859_1);
			assertEquals(Base64.getEncoder().encodeToString(b).replace('+', '.').replace('/', '_'),
					String.valueOf(Base64CharacterEncoding.encode(Base64Encoding.encode(b))));
		}
		assertNotEquals(Base64RotorEncoding.encode("secret", 1), Base64RotorEncoding.encode("secret", 2));
	}

	@Test
	void damagedStringsFail() {
		String encoded = Base64RotorEncoding.encode("secret", 5);
		// The replacement stays inside the alphabet, so only the checksum can catch the change.
		String body = encoded.charAt(3) == 'A' ? "B" : "A";
		assertThrows(InvalidCheckSumException.class,
				() -> Base64RotorEncoding.decode(encoded.substring(0, 3) + body + encoded.substring(4), 5));
		// A changed first character fails the checksum in the same way.
		assertThrows(InvalidCheckSumException.class,
				() -> Base64RotorEncoding.decode((encoded.charAt(0) == 'A' ? "B" : "A") + encoded.substring(1), 5));
		// a right checksum over a char outside the alphabet
		assertThrows(Base64CharacterEncoding.InvalidBase64CharacterException.class,
				() -> Base64RotorEncoding.decode(CheckSumEncoding.encode("ab!c"), 5));
	}
}
