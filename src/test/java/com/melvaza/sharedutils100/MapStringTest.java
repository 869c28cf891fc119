/*
 * Tests two map-string forms: each writes only the listed keys that are present and parses back to
 * the same map, with its own rules for bare, empty and repeated keys.
 */
package com.melvaza.sharedutils100;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class MapStringTest
{
	@Test
	void NeutralMapEncodesAndParses()
	{
		TNeutrallyEncodedMapString map = new TNeutrallyEncodedMapString();
		map.Put("a|b", "x---|---y|");
		map.Put("n", "1=2");
		String encoded = map.ToString(Collections.enumeration(List.of("a|b", "absent", "n")));
		// A "|" inside text is doubled, entries are joined by "---|---", and "absent" writes
		// nothing.
		assertEquals("a||b=x---||---y||---|---n=1=2", encoded);
		TNeutrallyEncodedMapString parsed = new TNeutrallyEncodedMapString(encoded);
		assertEquals("x---|---y|", parsed.Get("a|b"));
		assertEquals("1=2", parsed.Get("n"));
		assertNull(parsed.Get("absent"));
	}

	@Test
	void NeutralMapParseRules()
	{
		// The later "a" wins, and "k" with no "=" maps to "".
		TNeutrallyEncodedMapString map = new TNeutrallyEncodedMapString("a=1---|---k---|---a=2");
		assertEquals("2", map.Get("a"));
		assertEquals("", map.Get("k"));
		assertEquals("", new TNeutrallyEncodedMapString("").Get(""));
	}

	@Test
	void UrlMapEncodesAndParses() throws Exception
	{
		TUrlUtf8EncodedMapString map = new TUrlUtf8EncodedMapString();
		map.Put("a b", "x&y=z");
		map.Put("\u00e9", "_~");
		String encoded = map.ToString(Collections.enumeration(List.of("a b", "absent", "\u00e9")));
		// Space becomes "+", '&', '=', '_' and '~' become lower-case %xx, and é becomes its two
		// UTF-8 bytes.
		assertEquals("a+b=x%26y%3dz&%c3%a9=%5f%7e", encoded);
		TUrlUtf8EncodedMapString parsed = new TUrlUtf8EncodedMapString(encoded);
		assertEquals("x&y=z", parsed.Get("a b"));
		assertEquals("_~", parsed.Get("\u00e9"));
		assertEquals(2, parsed.GetDecodedHashtable().size());
	}

	@Test
	void UrlMapParseRules() throws Exception
	{
		// Only the first "=" splits, "=e" gives the empty key, and the later x wins after %41
		// decodes to A.
		TUrlUtf8EncodedMapString map = new TUrlUtf8EncodedMapString("k&a=b=c&=e&x=1&x=%41");
		assertEquals("", map.Get("k"));
		assertEquals("b=c", map.Get("a"));
		assertEquals("e", map.Get(""));
		assertEquals("A", map.Get("x"));
	}
}
