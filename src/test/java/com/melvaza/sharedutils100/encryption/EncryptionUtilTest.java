/*
 * Checks EncryptionUtil, which loads a key from a file with loadkey and then encrypts and decrypts
 * files, byte arrays and strings. The sizes below show output padded to 8 byte blocks. The keyed
 * helper writes an 8 byte key file and loads it, so every test has a key before it encrypts.
 */
package com.melvaza.sharedutils100.encryption;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncryptionUtilTest {

	private static EncryptionUtil keyed(File dir) throws Exception {
		File key = new File(dir, "des.key");
		Files.write(key.toPath(), "8bytekey".getBytes(StandardCharsets.US_ASCII));
		EncryptionUtil util = new EncryptionUtil();
		util.loadkey(key.getPath());
		return util;
	}

	@Test
	void encryptsAndDecryptsAFile(@TempDir File dir) throws Exception {
		EncryptionUtil util = keyed(dir);
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		File plain = new File(dir, "p"), enc = new File(dir, "e"), dec = new File(dir, "d");
		Files.write(plain.toPath(), data);
		util.encrypt(plain, enc);
		util.decrypt(enc, dec);
		// 3000 is already a multiple of 8, so padding adds a whole block: 3000 + 8 = 3008.
		assertEquals(3008, enc.length());
		assertArrayEquals(data, Files.readAllBytes(dec.toPath()));
		// Encrypting in memory gives the same bytes as the file path, so output is the same each
		// time for a given key and input.
		assertArrayEquals(Files.readAllBytes(enc.toPath()), util.encrypt(data));
	}

	@Test
	void roundTripsBytesAndStrings(@TempDir File dir) throws Exception {
		EncryptionUtil util = keyed(dir);
		byte[] bytes = { 0, -1, 42 };
		byte[] enc = util.encrypt(bytes);
		// Three bytes pad up to one 8 byte block.
		assertEquals(8, enc.length);
		assertArrayEquals(bytes, util.decrypt(enc));
		String text = "Gr\u00fc\u00dfe \u65e5\u672c";
		String encText = util.encrypt(text);
		// String results use only the standard base64 alphabet.
		assertTrue(encText.matches("[A-Za-z0-9+/=]+"), encText);
		assertEquals(text, util.decrypt(encText));
		assertEquals("", util.decrypt(util.encrypt("")));
		// A second instance loaded from the same key file gives the same text.
		assertEquals(encText, keyed(dir).encrypt(text));
	}

	@Test
	void badInputAndMissingKey(@TempDir File dir) throws Exception {
		EncryptionUtil util = keyed(dir);
		// Seven bytes are not a whole block, so decrypt fails before padding is checked.
		assertThrows(IllegalBlockSizeException.class, () -> util.decrypt(new byte[7]));
		byte[] enc = util.encrypt(new byte[] { 1 });
		// Flipping a bit in the last byte changes the decrypted padding, which then fails its
		// check.
		enc[7] ^= 1;
		assertThrows(BadPaddingException.class, () -> util.decrypt(enc));
		// A missing key file is reported as FileNotFoundException by loadkey.
		assertThrows(FileNotFoundException.class, () -> new EncryptionUtil().loadkey(new File(dir, "none").getPath()));
	}
}
