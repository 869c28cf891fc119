package com.melvaza.sharedutils100.codec;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import org.junit.jupiter.api.Test;

import com.melvaza.sharedutils100.TVPath;

class CodecTest {
	@Test
	void base64RoundTripsAndRejectsBadInput() throws Exception {
		for (String raw : new String[] {"", "a", "ab", "abc", "abcd\u00ff\u0000"})
			assertEquals(raw, Base64Codec.decode(Base64Codec.encode(raw)));
		assertEquals("YWJj", Base64Codec.encode("abc"));
		assertEquals("_w==", Base64Codec.encode(new byte[] {(byte) 0xff}));
		assertNull(Base64Codec.decode("YW*j"));
		assertNull(Base64Codec.decode("YWJjY"));
		InputStream oneByteAtATime = new FilterInputStream(new ByteArrayInputStream("YWJjZA==".getBytes())) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		};
		assertArrayEquals("abcd".getBytes(), Base64Codec.getInstance().getDecoder(oneByteAtATime).readAllBytes());
	}

	@Test
	void checkSumRoundTripsAndRejectsAWrongSum() throws Exception {
		String enc = CheckSumCodec.encode("hello");
		assertEquals("hello", enc.substring(1));
		assertEquals("hello", CheckSumCodec.decode(enc));
		char wrong = enc.charAt(0) == 'A' ? 'B' : 'A';
		assertThrows(CheckSumCodec.InvalidCheckSumException.class, () -> CheckSumCodec.decode(wrong + "hello"));
		assertThrows(CheckSumCodec.InvalidCheckSumException.class, () -> CheckSumCodec.decode("*hello"));
		assertThrows(CheckSumCodec.InvalidCheckSumException.class, () -> CheckSumCodec.decode(""));
	}

	@Test
	void rotoredBase64NeedsTheSameRotor() {
		String raw = "a rotor \u00e9";
		String enc = RotoredBase64Codec.encode(raw, 5);
		assertNotEquals(Base64Codec.encode(raw), enc);
		assertEquals(raw, RotoredBase64Codec.decode(enc, 5));
		assertEquals(raw, RotoredBase64Codec.decode(enc, 69));
		assertNotEquals(raw, RotoredBase64Codec.decode(enc, 6));
	}

	@Test
	void javaAndJavaScriptEscapes() throws Exception {
		String raw = "a\\b\n\t\"'+%\u00e9\u4e2d";
		assertEquals("a\\\\b\\n\\t\"'+%\\u00e9\\u4e2d", JavaCodec.encode(raw));
		assertEquals(raw, JavaCodec.decode(JavaCodec.encode(raw)));
		assertEquals("q\\", JavaCodec.decode("\\q\\"));
		assertNull(JavaCodec.decode("\\u12g4"));

		String js = "a\\\\b\\n\\t\\x22\\x27\\x2B\\x25\\u00e9\\u4e2d";
		assertEquals(js, JavaScriptCodec.encodeString(raw));
		assertEquals(js, new String(JavaScriptCodec.encode(raw), "8859_1"));
		assertEquals(raw, JavaScriptCodec.decode(JavaScriptCodec.encode(raw)));
		StringWriter out = new StringWriter();
		Writer w = JavaScriptCodec.getInstance().getEncoder(out);
		w.write("\"\u00e9");
		w.close();
		assertEquals("\\x22\\u00e9", out.toString());
		assertEquals("\"\u00e9", read(JavaScriptCodec.getInstance().getDecoder(new StringReader(out.toString()))));
	}

	@Test
	void urlUtf8EncodesMultiByteChars() {
		String raw = "a b/-._~\u00e9\u4e2d";
		String enc = "a+b/-._%7e%c3%a9%e4%b8%ad";
		assertEquals(enc, URLUTF8Codec.encodeString(raw));
		assertEquals(enc.replace("_", "%5f"), new String(URLUTF8Codec.encode(raw)));
		assertEquals(raw, URLUTF8Codec.decodeString(enc));
		assertEquals(raw, URLUTF8Codec.decode(URLUTF8Codec.encode(raw)));
		assertEquals("\u00e9", URLUTF8Codec.decodeString("%C3%A9"));
		assertNull(URLUTF8Codec.decodeString("%c3a9"));
		assertNull(URLUTF8Codec.decodeString("%c3%29"));
		assertNull(URLUTF8Codec.decodeString("%zz"));
	}

	@Test
	void lineBreaksOfEachPlatform() throws Exception {
		String raw = "a\nb\n";
		assertEquals("a\r\nb\r\n", encode(LineBreakCodec.WINDOWS, raw));
		assertEquals("a\rb\r", encode(LineBreakCodec.MAC, raw));
		assertEquals(raw, encode(LineBreakCodec.UNIX, raw));
		assertEquals("a\nb\rc\n\r", read(LineBreakCodec.WINDOWS.getDecoder(new StringReader("a\r\nb\rc\n\r"))));
		assertEquals("a\nb\n\n", read(LineBreakCodec.MAC.getDecoder(new StringReader("a\rb\r\n"))));
		assertEquals("a\nb\nc\nd", read(LineBreakCodec.getGenericDecoder(new StringReader("a\r\nb\rc\nd"))));
	}

	@Test
	void htmlEntitiesThroughVPathFlags() {
		TVPath path = new TVPath("/s/a&b/<c>/\"d\"");
		assertEquals("/s/a&amp;b/&lt;c&gt;/&quot;d&quot;", path.GetPath(TVPath.kHTML));
		assertEquals("/s/a&amp;b/&lt;c&gt;/&quot;d&quot;", path.GetPath(TVPath.kJavaScript));
		assertEquals("&#x22;\\x22", new String(JavaScriptCodec.encode("&#x22;\"")));
		TVPath decoded = new TVPath();
		decoded.SetPath("/s/a&amp;b/&lt;c&gt;/&quot;d&quot;/&zz;", TVPath.kHTML);
		assertEquals(path.GetPath() + "/&zz;", decoded.GetPath());
	}

	private static String encode(LineBreakCodec codec, String raw) throws Exception {
		StringWriter out = new StringWriter();
		Writer w = codec.getEncoder(out);
		w.write(raw);
		w.close();
		return out.toString();
	}

	private static String read(java.io.Reader reader) throws Exception {
		BufferedReader in = new BufferedReader(reader);
		StringWriter out = new StringWriter();
		in.transferTo(out);
		return out.toString();
	}
}
