/*
 * Encrypts and decrypts files, byte arrays and Base64 strings with DES in CBC mode and PKCS5
 * padding. loadkey must run first: it reads a key file and builds one encrypting and one
 * decrypting Cipher with a fixed IV, stored in fields that every other method reads. The file
 * methods stream bytes through CipherOutputStream or CipherInputStream via copy. The string
 * methods wrap the byte-array methods with UTF-8 and Base64 conversion.
 */
package com.melvaza.sharedutils100.encryption;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EncryptionUtil {
	private static Log LOGGER = LogFactory.getLog(EncryptionUtil.class);

	/**
	 * Set only by loadkey, and transient keeps it out of Java serialization. The same instance
	 * serves every encrypt call on this object.
	 */
	private transient Cipher ecipher;

	/**
	 * Decrypting counterpart of ecipher, built from the same key and IV so it reverses its output.
	 */
	private transient Cipher dcipher;

	/**
	 * Input a file,
	 * encrypt it, and output the encrypted file.
	 */
	public void encrypt(File in, File out) throws IOException,
			InvalidKeyException {

		LOGGER.info("encrypting .....");
		// Encrypt
		try (FileInputStream is = new FileInputStream(in);
				CipherOutputStream os = new CipherOutputStream(new FileOutputStream(
						out), ecipher)) {
			// Closing the CipherOutputStream when the try block exits writes the final padded
			// block, so out is complete only after the block ends.
			copy(is, os);
		}

	}

	/**
	 * Input a file,
	 * decrypt it, and output the decrypted file.
	 */
	public void decrypt(File in, File out) throws IOException,
			InvalidKeyException {
		LOGGER.info("decrypting .....");
		// Decrypt
		try (CipherInputStream is = new CipherInputStream(new FileInputStream(in),
				dcipher);
				FileOutputStream os = new FileOutputStream(out)) {
			// CipherInputStream removes the padding from the last block as it reads, so out
			// receives only the original bytes.
			copy(is, os);
		}

	}

	private void copy(InputStream is, OutputStream os) throws IOException {
		// Transfer bytes from in to out
		byte[] b = new byte[1024];
		int i;
		// Only i bytes are written because the last read may fill part of the buffer: a 2500-byte
		// input copies 1024, 1024, then 452.
		while ((i = is.read(b)) != -1) {
			os.write(b, 0, i);
		}
	}

	public byte[] encrypt(byte[] in) throws Exception {
		byte[] out = null;
		// Encrypt
		try {
			// PKCS5 padding rounds up to the next multiple of 8 bytes and adds a full block when
			// the input is already aligned: 13 bytes give 16, and 16 give 24. doFinal also resets
			// the cipher so it can be used again.
			out = ecipher.doFinal(in);
		} catch (IllegalBlockSizeException e) {
			LOGGER.error(e.getLocalizedMessage());
		} catch (BadPaddingException e) {
			LOGGER.error(e.getLocalizedMessage());
		}
		// Unlike decrypt, a block-size or padding error here is only logged, and null is returned.
		return out;

	}

	public byte[] decrypt(byte[] in) throws Exception {
		byte[] out = null;
		// Decrypt
		try {
			out = dcipher.doFinal(in);
		} catch (IllegalBlockSizeException e) {
			LOGGER.error(e.getLocalizedMessage());
			// Errors are logged and rethrown, so damaged input or a key mismatch reaches the
			// caller rather than yielding null.
			throw e;
		} catch (BadPaddingException e) {
			LOGGER.error(e.getLocalizedMessage());
			throw e;
		}
		return out;
	}

	public String encrypt(String in) throws Exception {
		String str = null;
		try {
			byte[] inb = encrypt(in.getBytes("UTF-8"));
			Base64 base64 = new Base64();
			// The ciphertext is Base64-encoded so it can be carried as text: 16 cipher bytes
			// become 24 characters.
			str = new String(base64.encode(inb), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOGGER.error(e.getLocalizedMessage());
		}

		return str;
	}

	public String decrypt(String in) throws Exception {
		String str = null;
		try {
			Base64 base64 = new Base64();
			// Reverses encrypt(String): Base64-decode, decrypt, then read the plaintext bytes as
			// UTF-8.
			byte[] ciphertext = base64.decode(in.getBytes("UTF-8"));
			byte[] inb = decrypt(ciphertext);
			str = new String(inb, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOGGER.error(e.getLocalizedMessage());
		}

		return str;
	}

	public void loadkey(String keyLoc) throws Exception {

		LOGGER.info("loading key...");

		File keyFile = new File(keyLoc);
		try {
			DataInputStream dis = new DataInputStream(new FileInputStream(
					keyFile));
			// The buffer is sized to the whole file. DESKeySpec uses only its first 8 bytes and
			// throws InvalidKeyException if fewer exist.
			byte[] privKeyBytes = new byte[(int) keyFile.length()];
			dis.read(privKeyBytes);
			dis.close();
			DESKeySpec desKeySpec = new DESKeySpec(privKeyBytes);

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
			// The IV is fixed and shared by both ciphers, so data encrypted by one instance
			// decrypts with any instance loaded from the same key file.
			byte[] iv = new byte[] { (byte) 0x8E, 0x12, 0x39, (byte) 0x9C, 0x07,
					0x72, 0x6F, 0x5A };
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
			ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			ecipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);

			dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			dcipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
		} catch (NoSuchAlgorithmException e) {
			LOGGER.error(e.getLocalizedMessage());
			throw e;
		} catch (NoSuchPaddingException e) {
			LOGGER.error(e.getLocalizedMessage());
			throw e;
		} catch (InvalidKeyException e) {
			LOGGER.error(e.getLocalizedMessage());
			throw e;
		}
	}
	
	/**
	 * Round-trips a long sample string through encrypt and decrypt with a key file, printing each
	 * stage so decStr can be compared with str.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException, Exception {
		String keyLoc = "D:/ConfigMgmt/eclipse/UtilityCerts/testCerts/des128.pem"; 
		System.out.println("keyLoc :: " + keyLoc);
		String str = "During your stay at Pilani, you can take accommodation at the BITS VFAST Hostel (which is located near the main entrance to the BITS campus).  No advance booking is required. Please show your Hallticket at the VFAST Hostel reception when you check in. The normal charges for boarding and lodging (air-conditioned room) would be around Rs.600 per person per day for a double-seated room. Single-seated rooms would also be available on request."+ 
							"During your stay at Pilani, you can take accommodation at the BITS VFAST Hostel (which is located near the main entrance to the BITS campus).  No advance booking is required. Please show your Hallticket at the VFAST Hostel reception when you check in. The normal charges for boarding and lodging (air-conditioned room) would be around Rs.600 per person per day for a double-seated room. Single-seated rooms would also be available on request."+
							"During your stay at Pilani, you can take accommodation at the BITS VFAST Hostel (which is located near the main entrance to the BITS campus).  No advance booking is required. Please show your Hallticket at the VFAST Hostel reception when you check in. The normal charges for boarding and lodging (air-conditioned room) would be around Rs.600 per person per day for a double-seated room. Single-seated rooms would also be available on request.";
		System.out.println("str :: " + str);

		EncryptionUtil util = new EncryptionUtil();
		util.loadkey(keyLoc);
		
		String encStr = util.encrypt(str);
		System.out.println("encStr :: " + encStr);
		
		String decStr = util.decrypt(encStr);
		System.out.println("decStr :: " + decStr);
	}
}
