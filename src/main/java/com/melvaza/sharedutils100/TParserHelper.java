package com.melvaza.sharedutils100;

import java.io.IOException;
import java.io.PushbackReader;

class TParserHelper {
	int NextToken(PushbackReader reader, StringBuffer value, int numCharsToRead, StringBuffer commentBuff) throws IOException {
		return 0;
	}

	String GetStringBreakers() {
		return " \t\r\n{}=,\"#";
	}
}
