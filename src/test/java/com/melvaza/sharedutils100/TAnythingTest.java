/*
 * Tests TAnything: keyed and unkeyed entries, the Export text and Import reading it back,
 * case-insensitive keys, clone depth, scalars turning into arrays, and equality.
 */
package com.melvaza.sharedutils100;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import org.junit.jupiter.api.Test;

class TAnythingTest {
	/**
	 * Builds an integer from its text so that the written form, octal or hex, survives Export.
	 */
	private static TAnything Int(String text) {
		return new TAnything(new TAnythingIntegerImpl(text), null);
	}

	private static String Export(TAnything a) {
		StringWriter writer = new StringWriter();
		a.Export(writer);
		return writer.toString();
	}

	private static TAnything Import(String text) throws IOException {
		return TAnything.Import(new StringReader(text));
	}

	@Test
	void exportWritesTheImplsTextAndImportReadsItBack() throws IOException {
		TAnything line = new TAnything();
		line.Append(new TAnything(1));
		line.Append(new TAnything("s"));
		TAnything sub = new TAnything();
		sub.Append(line);
		sub.SetAt("Oct", Int("017"));
		sub.SetAt("hex", Int("0x1f"));
		TAnything a = new TAnything();
		a.SetAt("name", new TAnything("say \"hi\" c:\\x"));
		a.Append(new TAnything(17));
		a.Append(new TAnything(2.5));
		a.SetAt("sub", sub);
		a.SetAt("my key", line);
		// No braces at top level; unkeyed scalars end in a comma, a keyed array puts its key on
		// its own line, an inner unkeyed array stays on one line, and a key with a space is
		// quoted.
		String text = "name = \"say \\\"hi\\\" c:\\\\x\"\n17,\n2.5,\nsub\n{\n\t{ 1, \"s\"}\n\tOct = 017\n\thex = 0x1f\n}\n"
				+ "\"my key\" = { 1, \"s\"}\n";
		assertEquals(text, Export(a));

		TAnything b = Import(text);
		assertEquals(text, Export(b));
		assertEquals("say \"hi\" c:\\x", b.TryAt("name").toString());
		assertEquals(2, b.TryAt(1).GetType());
		assertEquals(3, b.TryAt(2).GetType());
		assertEquals("my key", b.GetKey(4));
		// The lookup "oct" finds key "Oct"; 017 is octal 15 and 0x1f is 31.
		assertEquals(15, b.TryAt("sub").TryAt("oct").ToLong());
		assertEquals(31, b.TryAt("sub").TryAt("hex").ToLong());
		assertEquals(4, b.TryAt("my key").TryAt(1).GetType());
	}

	@Test
	void commentsAndRepeatedKeysReadIntoNamedKeysAndExportBack() throws IOException {
		// Repeated "server" keys with element names a and b gather into one named array, and each
		// '#' comment is written back before its entry.
		String text = "# servers\nserver = a\n{\n\tport = 1\n}\n# second\nserver = b\n{\n\tport = 0x10\n}\n"
				+ "name\n\"x\"\nname\n\"y\"\n";
		TAnything a = Import(text);
		assertEquals(2, a.GetSize());
		TAnything servers = a.TryAt("SERVER");
		assertEquals(2, servers.GetSize());
		assertEquals("b", servers.GetKey(1));
		assertEquals(16, servers.TryAt("b").TryAt("port").ToLong());
		assertEquals("y", a.TryAt("name").TryAt(1).toString());
		assertEquals(text, Export(a));
	}

	@Test
	void importTopLevel() throws IOException {
		// A comment alone gives no entries, so the null anything of type 0.
		assertEquals(0, Import(" # only a comment\n").GetType());
		assertEquals(4, Import("word").GetType());
		// The trailing comma keeps the array; 1.0E20 fails the integer pattern but Double.valueOf
		// takes it, so it is a number.
		TAnything a = Import("1.0E20,");
		assertEquals(1, a.GetType());
		assertEquals(1e20, a.TryAt(0).ToNumber());
		assertEquals(0, Import("k = {}").TryAt("k").GetSize());
	}

	@Test
	void keysAndEntries() {
		TAnything a = new TAnything();
		a.SetAt("Key", new TAnything(1));
		a.SetAt("KEY", new TAnything(2));
		// Keys match without regard to case, so "KEY" replaces the value while the key keeps its
		// first spelling "Key".
		assertEquals(1, a.GetSize());
		assertEquals(2, a.TryAt("key").ToLong());
		a.SetAt("b", new TAnything("B"));
		TAnything list = new TAnything();
		list.Append(new TAnything(1));
		a.SetAt("list", list);

		// The clone is deep: later changes to list reach a, which holds list itself, but not c.
		TAnything c = (TAnything) a.clone();
		a.InsertAt(0, new TAnything(0));
		assertEquals("", a.GetKey(0));
		assertEquals("Key", a.GetKey(1));
		assertEquals("B", a.TryAt("b").toString());
		// Entry 1 is now "Key", so removing it leaves "b" at index 1 and no "key".
		a.RemoveAt(1);
		assertEquals("b", a.GetKey(1));
		assertNull(a.TryAt("key"));
		list.Append(new TAnything(2));
		assertEquals(2, a.TryAt("list").GetSize());
		assertEquals("Key", c.GetKey(0));
		assertEquals(3, c.GetSize());
		assertEquals(1, c.TryAt("list").GetSize());
		assertNull(a.TryAt(99));
	}

	@Test
	void scalarsAndNull() {
		TAnything n = new TAnything(2.5);
		assertEquals(2, n.ToLong());
		assertEquals(2.5, n.ToNumber());
		assertEquals(17, new TAnything("17").ToLong());
		assertNull(n.TryAt(0));
		// Appending to a scalar wraps it as entry 0 of a new array.
		n.Append(new TAnything("x"));
		assertEquals(1, n.GetType());
		assertEquals(2.5, n.TryAt(0).ToNumber());
		assertEquals("x", n.TryAt(1).toString());

		TAnything none = new TAnything();
		assertEquals("", none.toString());
		assertNull(none.TryAt("x"));
		assertEquals(new TAnything(), none);
		assertNotEquals(new TAnything(0), none);
		// The integer 17 and the string "17" compare equal, while 0 and the null anything do not.
		assertEquals(new TAnything(17), new TAnything("17"));
		none.SetAt("k", new TAnything(3));
		assertEquals(1, none.GetType());
		assertEquals(3, none.TryAt("K").ToLong());
	}

	@Test
	void arraysEqualByKeysAndEntries() throws IOException {
		String text = "name = \"x\"\nsub\n{\n\t{ 1, 2.5}\n\tport = 0x10\n}\n17,\n";
		TAnything a = Import(text);
		TAnything c = (TAnything) a.clone();
		assertEquals(a, c);
		assertEquals(a, Import(text));
		assertEquals(a, Import(text.replace("name", "NAME")));
		c.TryAt("sub").SetAt("port", new TAnything(17));
		assertNotEquals(a, c);

		TAnything b = new TAnything();
		b.SetAt("k", new TAnything(1));
		TAnything d = new TAnything();
		d.SetAt("j", new TAnything(1));
		assertNotEquals(b, d);
		// An array and a scalar differ, compared from either side.
		assertNotEquals(b, new TAnything(1));
		assertNotEquals(new TAnything(1), b);
	}
}
