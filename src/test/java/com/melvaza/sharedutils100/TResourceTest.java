/*
 * Tests locale helpers and string resources: code page per locale, locale string parsing, lookups
 * and fallbacks for missing keys, and translation of exception parameters into message text.
 */
package com.melvaza.sharedutils100;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class TResourceTest {
	@Test
	void codePageOfTheLocale() {
		assertEquals(1252, TLocaleInfo.LocaleToCodePage(Locale.ROOT));
		assertEquals(932, TLocaleInfo.LocaleToCodePage(Locale.JAPAN));
		assertEquals(new Locale("en", "US", "X"), TLocaleInfo.StringToLocale("en_US_X"));
		// A doubled underscore leaves the country empty while keeping the variant.
		assertEquals(new Locale("en", "", "X"), TLocaleInfo.StringToLocale("en__X"));
		assertEquals(Locale.JAPAN, TLocaleInfo.StringToLocale(TLocaleInfo.LocaleToString(Locale.JAPAN)));
	}

	@Test
	void stringsOfABundle() {
		TStringResource strings = TStringResource.GetStringResource("com.melvaza.sharedutils100.testmessages", Locale.ROOT);
		assertArrayEquals(new String[] {"a", "b"}, strings.GetStrings("list"));
		// A missing key falls back to the key followed by each parameter, joined by " - ".
		assertEquals("missing - 1 - x", strings.GetString("missing", new Object[] {1, "x"}));
		assertNull(strings.GetStringIfExists("missing"));
		assertEquals("missing", strings.GetStringTranslateExceptions("missing", null));
		assertEquals("missing", TStringResource.kNullStringResource.GetString("missing"));
	}

	@Test
	void exceptionParametersAreTranslated() {
		String bundle = "com.melvaza.sharedutils100.testmessages";
		TUserMessage inner = new TUserMessage("failed", bundle, new Object[] {"inner"});
		Object[] params = {new TException(inner), new IllegalStateException("plain"), new IllegalStateException()};
		TUserMessage outer = new TUserMessage("three", bundle, params);
		// The TException gives its localized message, the plain exception its message, and the one
		// without a message its toString, the class name.
		assertEquals("<Failed: inner> <plain> <java.lang.IllegalStateException>", outer.GetLocalizedMessage(Locale.ROOT));
		assertEquals("<Failed: inner> <plain> <java.lang.IllegalStateException>",
			TStringResource.GetStringResource(bundle, Locale.ROOT).GetStringTranslateExceptions("three", params));
	}
}
