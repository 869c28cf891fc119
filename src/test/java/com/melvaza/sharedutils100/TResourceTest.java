package com.melvaza.sharedutils100;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class TResourceTest {
	@Test
	void codePageOfTheLocale() {
		assertEquals(1252, TLocaleInfo.LocaleToCodePage(Locale.ROOT));
		assertEquals(932, TLocaleInfo.LocaleToCodePage(Locale.JAPAN));
	}

	@Test
	void exceptionParametersAreTranslated() {
		String bundle = "com.melvaza.sharedutils100.testmessages";
		TUserMessage inner = new TUserMessage("failed", bundle, new Object[] {"inner"});
		Object[] params = {new TException(inner), new IllegalStateException("plain"), new IllegalStateException()};
		TUserMessage outer = new TUserMessage("three", bundle, params);
		assertEquals("<Failed: inner> <plain> <java.lang.IllegalStateException>", outer.GetLocalizedMessage(Locale.ROOT));
		assertEquals("<Failed: inner> <plain> <java.lang.IllegalStateException>",
			TStringResource.GetStringResource(bundle, Locale.ROOT).GetStringTranslateExceptions("three", params));
	}
}
