package com.melvaza.sharedutils100;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Implements the neutrally encoded map string.
 */
public class TNeutrallyEncodedMapString
{
	/**
	 * Creates an empty Neutrally Encoded Map String
	 */
	public TNeutrallyEncodedMapString()
	{
	}
	
	/**
	 * Creates a Neutrally Encoded Map String from the given string map in NES format
	 * @param map NES formatted string map
	 */
	public TNeutrallyEncodedMapString(String map)
	{
		// Pieces between "---|---" are pairs. The piece after the last delimiter is always parsed,
		// so "" yields the entry "" -> "" and "a=1---|---b" yields a -> "1" and b -> "".
		int indexOfDelim;
		int indexOfName = 0;
		while((indexOfDelim = map.indexOf(kPairDelimiterString, indexOfName))!=-1)
		{
			ExtractNameValuePair(map, indexOfName, indexOfDelim);			
			indexOfName = indexOfDelim + kPairDelimiterString.length();
		}
		ExtractNameValuePair(map, indexOfName, map.length());
	}
	
	private void ExtractNameValuePair(String map, int indexOfName, int indexOfDelim)
	{
		// Only the first "=" splits a pair, so "a=b=c" gives name "a" and value "b=c".
		int endOfName = map.indexOf(kNameValueDelimiterString, indexOfName);
		int beginOfValue = endOfName + kNameValueDelimiterString.length();
		// no name-value delimiter inside this pair: the whole pair is the name
		if(endOfName==-1 || endOfName > indexOfDelim)
		{
			endOfName = indexOfDelim;
			beginOfValue = indexOfDelim;
		}
			
		String name = map.substring(indexOfName, endOfName);
		String value = map.substring(beginOfValue, indexOfDelim);

		name = DecodeName(name);
		value = DecodeValue(value);
		
		// A repeated name keeps its last value.
		fMap.put(name, value);
	}
	
	/**
	 * Returns the associated value given the name part of a name-value pair.
	 * @param key The name of the name-value pair.
	 * @return The value for the name, or null if the name does not exist.
	 */
	public String Get(String key)
	{
		return (String) fMap.get(key);
	}
	
	/**
	 * Adds a name-value pair to the map.
	 * @param key The name or key.
	 * @param value The associated value for the key.
	 */
	public void Put(String key, String value)
	{
		fMap.put(key, value);
	}
	
	/**
	 * Encodes an enumeration of keys into a string map in NES format using the name-value pairs stored in this object.
	 * @param iter Enumeration of keys to encode.  The ordering of keys determines the ordering of the encoded string map.
	 * @return A string map in NES format representing this object.	 
	 */
	public String ToString(Enumeration iter)
	{
		// Keys absent from the map are skipped, and output order follows the enumeration.
		StringBuffer buff = new StringBuffer();	
		while(iter.hasMoreElements())
		{
			String key = (String) iter.nextElement();
			if(fMap.containsKey(key))
			{
				String value = Get(key);
				if(buff.length()>0)
					buff.append(kPairDelimiterString);
				buff.append(EncodeName(key));
				buff.append(kNameValueDelimiterString);
				if(value != null)
					buff.append(EncodeValue(value));
			}
		}	
		return buff.toString();
	}
	
	/**
	 * Compares encoded text, so the result depends on the key order toString produces.
	 */
	public int compareTo(Object other)
	{
		return toString().compareTo(other.toString());
	}
	
	/**
	 * Encodes the name-value pairs of this object as a string map in NES format
	 * @return A string map in NES format representing this object.
	 */
	public String toString()
	{
		// Hashtable key order is unspecified, so two equal maps may encode to different strings.
		return ToString(fMap.keys());
	}
	
	private String EncodeName(String plain)
	{
		// Doubling "|" means encoded text never holds a lone "|", and so never contains "---|---".
		// The pair splitter therefore sees only real delimiters.
		return Replace(plain, kNameValueReplaceeString, kNameValueReplacementString);
	}
	
	private String DecodeName(String encoded)
	{
		return Replace(encoded, kNameValueReplacementString, kNameValueReplaceeString);
	}
	
	private String EncodeValue(String plain)
	{
		return Replace(plain, kNameValueReplaceeString, kNameValueReplacementString);
	}
	
	private String DecodeValue(String encoded)
	{
		return Replace(encoded, kNameValueReplacementString, kNameValueReplaceeString);
	}
	
	/**
	 * Recursion continues on the text after each match, so inserted text is never rescanned.
	 * Decoding "a||b" gives "a|b", and decoding "|||" gives "||".
	 */
	private static String Replace(String text, String substrToReplace, String newSubstr)
	{
		String newString;
		int index = text.indexOf(substrToReplace);
		
		newString = text;
		if(index != -1)
			newString = 
				text.substring(0, index) +
				newSubstr +
				Replace(text.substring(index + substrToReplace.length()), substrToReplace, newSubstr);
		return newString;
	}
	
	private static final String kPairDelimiterString 		= "---|---";
	private static final String kNameValueDelimiterString	= "=";
	private static final String kNameValueReplaceeString	= "|";
	private static final String kNameValueReplacementString	= "||";	
	private Hashtable fMap 									= new Hashtable();
}
