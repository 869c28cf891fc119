/*
 * Static helpers shared by the TAnything impls, for parsing and formatting numbers, indenting with
 * tabs and writing strings with the quoting they need. Tokenizing, and the characters that break a
 * token, come from one shared TParserHelper instance.
 */
package com.melvaza.sharedutils100;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.PushbackReader;
import java.util.StringTokenizer;

class TAnythingHelper {
	static final void InsertTabs(PrintWriter writer,int tabCount) {
		for (int i = 0; i < tabCount; i++)
			writer.print('\t');
	}
	
	static int NextToken(PushbackReader reader, StringBuffer value, int numCharsToRead, StringBuffer commentBuff) throws IOException  {
		return fgHelper.NextToken(reader,value,numCharsToRead,commentBuff);
	}

	/**
	 * The base follows the literal's prefix: "0x1F" gives 16, "017" gives 8, and "7" or "0" gives
	 * 10.
	 */
	static int StringToBase(String value) {
		int base;
		if ((value.length() < 2) || (value.charAt(0) != '0'))
			base = 10;
		else if ((value.charAt(1) == 'x') || (value.charAt(1) == 'X'))
			base = 16;
		else base = 8;
		return base;
	}

	static long StringToLong(String value) {
		long result = 0;
		
		try {
			// Hex parses the digits after "0x", and octal parses the whole string, since the
			// leading zero is harmless. A two-character "07" is parsed as decimal 7. Text that
			// cannot be parsed gives 0.
			if ((value.length() > 2) && (value.charAt(0) == '0')) {
				if ((value.charAt(1) == 'x') || (value.charAt(1) == 'X'))
					result = Long.valueOf(value.substring(2),16).longValue();
				else
					result = Long.valueOf(value,8).longValue();
			} else
				result = Long.valueOf(value).longValue();
		} catch (NumberFormatException e) {
			result = 0;
		}
		return result;
	}

	static double StringToNumber(String value) {
		double result = 0.0;

		try {
			result = Double.valueOf(value).doubleValue();
		} catch (NumberFormatException e) {
			result = 0.0;
		}
		return result;
	}

	static final String LongToString(long value, int base) {
		String result;
		
		// These prefixes match StringToBase, so the text reads back in the same base: 8 in base 8
		// is written as "010".
		if (base == 8)	// octal
			result = "0" + Long.toOctalString(value);
		else if (base == 16)	// hex
			result = "0x" + Long.toHexString(value);
		else	// decimal
			result = Long.toString(value);
		return result;
	}

	static final String NumberToString (double value) {
		return Double.toString(value);
	}
	static final void ExportString(PrintWriter writer, String value, boolean putQuotes) {
		StringTokenizer tokenizer = new StringTokenizer(value,fgHelper.GetStringBreakers(),true);
		String token;

		// With putQuotes true, quotes are added only when needed, so a value the tokenizer sees as
		// one token is printed bare; with false the value is always quoted.
		if (putQuotes && (tokenizer.countTokens() == 1)) {
			writer.print(value);
		} else {
			writer.print('"');
			tokenizer = new StringTokenizer(value, "\"\\", true);
			while (tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();
				// Quote and backslash get a backslash escape, so a"b is written as "a\"b".
				if ((token.length() == 1) && ((token.charAt(0) == '"') || (token.charAt(0) == '\\'))) {
					writer.print('\\');
					writer.print(token.charAt(0));
				} else 
					writer.print(token);
			}
			writer.print('"');
		}
	}
	private static TParserHelper fgHelper = new TParserHelper();
}
