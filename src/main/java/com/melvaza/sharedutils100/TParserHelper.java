package com.melvaza.sharedutils100;

import java.io.IOException;
import java.io.PushbackReader;

class TParserHelper {
	static final int kEOF = 0;
	static final int kWord = 1;
	static final int kQuotedString = 2;
	static final int kOpenBrace = 3;
	static final int kCloseBrace = 4;
	static final int kEquals = 5;
	static final int kComma = 6;

	static final String kWhiteSpace = " \t\r\n";

	/**
	 * Skips white space and '#' comments, appending each comment with its line break to
	 * commentBuff, then reads one token into value: a bare word up to a breaker, a quoted string
	 * without its quotes (a backslash keeps the char after it), or one of { } = ,. At most
	 * numCharsToRead chars are read (negative: no limit); reaching the limit counts as the end.
	 */
	int NextToken(PushbackReader reader, StringBuffer value, int numCharsToRead, StringBuffer commentBuff) throws IOException {
		long left = (numCharsToRead < 0) ? Long.MAX_VALUE : numCharsToRead;
		int c;

		value.setLength(0);
		for (;;) {
			c = (left-- > 0) ? reader.read() : -1;
			if (c == -1)
				return kEOF;
			if (c == '#') {
				while (c != -1) {
					commentBuff.append((char) c);
					if (c == '\n')
						break;
					c = (left-- > 0) ? reader.read() : -1;
				}
			} else if (kWhiteSpace.indexOf(c) < 0)
				break;
		}
		switch (c) {
			case '{':
				value.append('{');
				return kOpenBrace;
			case '}':
				value.append('}');
				return kCloseBrace;
			case '=':
				value.append('=');
				return kEquals;
			case ',':
				value.append(',');
				return kComma;
			case '"':
				for (;;) {
					c = (left-- > 0) ? reader.read() : -1;
					if (c == '\\') {
						c = (left-- > 0) ? reader.read() : -1;
					} else if (c == '"')
						break;
					if (c == -1)
						break;
					value.append((char) c);
				}
				return kQuotedString;
			default:
				while (c != -1) {
					if (GetStringBreakers().indexOf(c) >= 0) {
						reader.unread(c);
						break;
					}
					value.append((char) c);
					c = (left-- > 0) ? reader.read() : -1;
				}
				return kWord;
		}
	}

	String GetStringBreakers() {
		return kWhiteSpace + "{}=,\"#";
	}
}
