package com.melvaza.sharedutils100;

import java.util.Locale;

/**
 * Turns an exception into message text for one locale.
 */
public class TExceptionTranslation {
	public static TExceptionTranslation GetExceptionTranslation(Locale locale) {
		return new TExceptionTranslation(locale);
	}

	private TExceptionTranslation(Locale locale) {
		fLocale = locale;
	}

	/**
	 * A TException gives its localized message for the locale; any other exception its localized
	 * message, or its toString where that is null.
	 */
	public String Translate(Throwable exception) {
		String message;
		if (exception instanceof TException)
			message = ((TException) exception).GetLocalizedMessage(fLocale);
		else
			message = exception.getLocalizedMessage();
		return (message != null) ? message : exception.toString();
	}

	private Locale fLocale;
}
