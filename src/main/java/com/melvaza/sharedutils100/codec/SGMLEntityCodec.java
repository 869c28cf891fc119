package com.melvaza.sharedutils100.codec;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.Writer;

/**
 * A family of codecs for translating strings from raw form to HTML entity
 * encoding, where HTML entities take the form: {@code &}<var>aNameOrCode</var>
 * {@code ;}
 * and these codecs are defined by their mapping of chars to the entity names
 * in <var>aNameOrCode</var>.
 */
public abstract class SGMLEntityCodec implements Codec {
	/**
	 * Parallel arrays, where charsToCheck[i] encodes as entityStrings[i]. lastChar is the largest
	 * mapped char, so the encoder can skip the search for anything above it.
	 */
	static class EntityMap {
    	final int lastChar;
    	final int[] charsToCheck;
		final String[] entityStrings;
		
		EntityMap(Object[][] entities) {
	        this.charsToCheck = new int[entities.length];
			this.entityStrings = new String[entities.length];
	        for (int i = 0; i < entities.length; i++) {
	        	this.charsToCheck[i] = ((Character)entities[i][0]).charValue();
				this.entityStrings[i] = (String)entities[i][1];
	        }
	        // With no entities, lastChar stays 0 and the search loops never run.
	        int max = 0;
	        for (int i = 0; i < this.charsToCheck.length; i++)
	        	if (charsToCheck[i] > max) max = charsToCheck[i];
	        lastChar = max;
		}
	}
	
	private final EntityMap entityMap;
	private final int maxEntityLength;
	
	/**
	 * @param entities an array of mappings. Each map is a 2-element array where
	 * <var>entity</var>[0] is a {@link Character} of the char to encode and
	 * <var>entity</var>[1] is the String of that char's encoded value.
	 * @param maxEntityLength the maximum length of an entity, including
	 * the leading '&amp;' and the trailing ';'.
	 */
	protected SGMLEntityCodec(Object[][] entities, int maxEntityLength) {
		entityMap = new EntityMap(entities);
		this.maxEntityLength = maxEntityLength;
	}
	
	/**
	 * The raw type is {@code 2}.
	 */
	public int getRawType() {
		return 2;
	}
	
	/**
	 * The encoded type is {@code 2}.
	 */
	public int getEncodedType() {
		return 2;
	}
	
	public Encoder getEncoder(Writer out) {
		return new Encoder(out);
	}
	
	public Decoder getDecoder(Reader in) {
		return new Decoder(in);
	}
	
	public class Encoder extends FastCharEncodingWriter {
		  protected Encoder(Writer out) {
		  	super(out);
		  }

		public void write(int ch) throws IOException {
			EntityMap entityMap = SGMLEntityCodec.this.entityMap;
			if (ch <= entityMap.lastChar) {
				// The search runs from the end, so when a char is listed twice, the later row
				// wins.
				for (int i = entityMap.charsToCheck.length - 1; i >= 0; i--)
					if (ch == entityMap.charsToCheck[i]) {
						out.write(entityMap.entityStrings[i]);
						return;
					}
			}
			out.write(ch);
		}
		
		protected int writeChar(String str, int current, int lastWritten,
				/*ignored*/ char[] helperBuf) throws IOException {
			EntityMap entityMap = SGMLEntityCodec.this.entityMap;
			char ch = str.charAt(current);
			if (ch <= entityMap.lastChar) {
				for (int i = entityMap.charsToCheck.length - 1; i >= 0; i--)
					if (ch == entityMap.charsToCheck[i]) {
						// The pending run of unchanged chars before this one is flushed first, so
						// output order is kept; unmatched chars just leave lastWritten as is.
						lastWritten = flush(str, current, lastWritten);
						out.write(entityMap.entityStrings[i]);
						return lastWritten;
					}
			}
			return lastWritten;
		}

		protected int writeChar(char[] cbuf, int current, int lastWritten,
				/*ignored*/ char[] helperBuf) throws IOException {
			EntityMap entityMap = SGMLEntityCodec.this.entityMap;
			char ch = cbuf[current];
			if (ch <= entityMap.lastChar) {
				for (int i = entityMap.charsToCheck.length - 1; i >= 0; i--)
					if (ch == entityMap.charsToCheck[i]) {
						lastWritten = flush(cbuf, current, lastWritten);
						out.write(entityMap.entityStrings[i]);
						return lastWritten;
					}
			}
			return lastWritten;
		}
	}
	
	/**
	 * Invariants:
	 * <ul>
	 * <li> If the current char is not part of an entity then
	 * exactly one char has been consumed from {@code in}.
	 * <li> If the current char is decoded from an entity then
	 * all the entity characters have been consumed.
	 * </ul>
	 */
	public class Decoder extends CharDecodingReader {
		protected Decoder(Reader in) {
			// The pushback buffer must hold the chars read ahead after '&'.
			super(new PushbackReader(in, maxEntityLength));
		}
		
		public int read() throws IOException {
			PushbackReader in = (PushbackReader)this.in;
			int r = in.read();
			switch (r) {
				case '&': {
					CharArrayWriter buffer = new CharArrayWriter(maxEntityLength);
					buffer.write('&');
					// i counts the chars read after '&'; a ';' ends the loop, by return or by
					// break.
					for (int i = 1; i < maxEntityLength; /*i++*/) {
						int s = in.read();
						if (s == -1) break;
						buffer.write(s);
						if (s == ';') {
							int c = charForEntity(buffer.toString());
							// Zero means "not found", so an entity mapped to char 0 can never be
							// decoded.
							if (c != 0) return c;
							break;
						}
						else {
							++i;
						}
					}
					// It doesn't match any entity: we read too far ahead, so unread it:
					char[] badEntity = buffer.toCharArray();
					// Chars are pushed back in reverse so later reads return them in their
					// original order; the '&' at index 0 is returned now instead. For an unknown
					// "&zz;", the result is '&' and then 'z', 'z', ';' as plain chars.
					for (int i = badEntity.length - 1; i > 0; i--)
						in.unread(badEntity[i]);
					return '&';
				}
				default:
					return r;
			}
		}
		
		/**
		 * @return the char that corresponds to the input entity string, or zero
		 * if the entity is not defined.
		 */
		private int charForEntity(String entity) {
			EntityMap entityMap = SGMLEntityCodec.this.entityMap;
			// Scans from the end like the encoder, so a duplicated entity string decodes to the
			// later row's char.
			for (int i = entityMap.entityStrings.length - 1; i >= 0; i--)
				if (entityMap.entityStrings[i].equals(entity))
					return entityMap.charsToCheck[i];
			return 0;
		}
	}
		

}
