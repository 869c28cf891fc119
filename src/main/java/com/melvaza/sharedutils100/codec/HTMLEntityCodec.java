/*
 * Encodes and decodes strings with an SGML entity codec built on the four-entry table of '&', '<',
 * '>' and '"'; both static methods work through one shared instance, writing through its encoder
 * or reading its decoder char by char.
 */
package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * The entities of '&amp;', '&lt;', '&gt;' and '&quot;'.
 */
public class HTMLEntityCodec extends SGMLEntityCodec {
	private static final Object[][] ENTITIES = {
		{ new Character('&'), "&amp;" },
		{ new Character('<'), "&lt;" },
		{ new Character('>'), "&gt;" },
		{ new Character('"'), "&quot;" },
	};

	private static final HTMLEntityCodec INSTANCE = new HTMLEntityCodec();

	public static HTMLEntityCodec getInstance() {
		return INSTANCE;
	}

	private HTMLEntityCodec() {
		super(ENTITIES, 6);
	}

	/**
	 * If {@code raw} is {@code null}, return {@code null}.
	 */
	public static String encode(String raw) {
		if (raw == null) return null;
		StringWriter out = new StringWriter(raw.length());
		try {
			Encoder e = INSTANCE.getEncoder(out);
			e.write(raw);
			e.close();
		}
		catch (IOException impossible) {
			// An IOException prints its stack trace and yields null, the same result as a null
			// input.
			impossible.printStackTrace();
			return null;
		}
		return out.toString();
	}

	/**
	 * If {@code encoded} is {@code null}, return {@code null}.
	 */
	public static String decode(String encoded) {
		if (encoded == null) return null;
		StringBuffer resultBuf = new StringBuffer(encoded.length());
		Decoder d = INSTANCE.getDecoder(new StringReader(encoded));
		int r;
		try {
			// Reads until the decoder answers -1, appending each char it returns.
			while ((r = d.read()) != -1)
				resultBuf.append((char) r);
			return resultBuf.toString();
		}
		catch (IOException impossible) {
			impossible.printStackTrace();
			return null;
		}
	}
}
