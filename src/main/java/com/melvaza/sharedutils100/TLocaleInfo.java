package com.melvaza.sharedutils100;

import java.util.Locale;

/**
 * TLocaleInfo
 *
 * This class represents a static interface for Locale encoding and decoding
 */
public class TLocaleInfo {

	/**
	 * LocaleToString
	 * 
	 * @param locale - a Locale to translate
	 * @return String 
	 */
	public static String LocaleToString(Locale locale) {
		return (locale.toString());
	}

	/**
	 * StringToLocale
	 * 
	 * @param localeString - a string representing a Locale
	 * @return Locale 
	 */
	public static Locale StringToLocale(String localeString) {
		
		// Null or empty input gives the default locale.
		if ((localeString == null) || (localeString.length() == 0)) return (Locale.getDefault());  // use default if locale is blank
		
		String language = "";
		String country = "";
		String variant = "";
		
		// Splits at the first two underscores. "en_US_X" gives en, US, X, "en__X" gives an empty
		// country, and "a_b_c_d" keeps "c_d" as the variant.
		int index = localeString.indexOf("_");
		if (index < 0)
		{
			language = localeString;
		}
		else
		{
			language = localeString.substring(0, index);
			
			int index2 = localeString.indexOf("_", index + 1);
			
			if (index2 < 0)
			{
				country = localeString.substring(index+1);
			}
			else
			{
				country = localeString.substring(index+1, index2);
				// A trailing underscore, as in "en_US_", leaves the variant empty.
				if (index2 + 1 < localeString.length())
				{
					variant = localeString.substring(index2 + 1);
				}
			}	
		}
		return new Locale(language, country, variant);
	
	}
	
	/**
	 * LocaleToCodePage
	 * 
	 * Get associated codepage based on the locale
	 * 
	 * @param locale - a Locale to translate
	 * @return long 
	 */
	public static long LocaleToCodePage(Locale locale)
	{
		// Reads the code page from the resource key. A "0x" prefix means hex, so "0x10" gives 16,
		// and anything else is decimal.
		String baseName = "com.melvaza.sharedutils100.strings";
		String key = "windows.codepage";
		long codePage = 0;
        TStringResource stringResource = TStringResource.GetStringResource(baseName, locale);
        String codePageStr = stringResource.GetStringIfExists(key);
        if (codePageStr != null)
        {
        	codePageStr = codePageStr.trim();
        	if (codePageStr.length() > 0)
        	{
        		try
        		{
        			if (codePageStr.startsWith("0x"))
        			{
        				codePage = Long.parseLong(codePageStr.substring(2), 16);
        			}
        			else
        			{
        				codePage = Long.parseLong(codePageStr, 10);
        			}
        		}
        		catch (NumberFormatException e)
        		{
        			// Unparseable text, including "0X" with an uppercase X, is reported on stderr
        			// and gives 0. A missing or blank entry gives 0 silently.
        			System.err.println("Error parsing codepage: " + codePageStr);
        			codePage = 0;
        		}
        	}
        		
        }
        return codePage;
	}

}
