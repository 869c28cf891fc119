package com.melvaza.sharedutils100.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;

/**
 * The StringUtils class provides static utility methods.
 */
public class StringUtils {


    /**
     * Returns the longest common prefix of a list of strings. Returns an empty string if there is no common prefix.
     * 
     * @param strings
     *            An array of strings
     * @return The longest common prefix of an array of string. Note that if no common prefix is found, an empty string
     *         is returned. If the input <code>strings</code> is null, null is returned.
     */
    public static String getCommonPrefix(String[] strings) {
        // Null input gives null, while an empty array gives "".
        if (strings == null) {
            return null;
        }
        int arrayLength = strings.length;
        if (arrayLength == 0) {
            return "";
        }
        if (arrayLength == 1) {
            // A single element is returned as is, even when it is null.
            return strings[0];
        }

        // Any null element makes this 0, so the loop is skipped and the method returns "".
        int shortestLength = getShortestLength(strings);

        int i;
        for (i = 0; i < shortestLength; i++) {
            char c = strings[0].charAt(i);
            for (int j = 1; j < arrayLength; j++) {
                if (strings[j].charAt(i) != c) {
                    // Characters 0..i-1 match in every string, so the prefix can be taken from any
                    // of them; ["abc", "abd"] gives "ab".
                    return strings[j].substring(0, i);
                }
            }
        }
        // The loop ran to the shortest length, so the shortest string is itself the prefix; ["ab",
        // "abc"] gives "ab".
        return strings[0] == null ? "" : strings[0].substring(0, i);
    }

    /**
     * Gets the shortest string length among a list of strings.
     * 
     * @param strings
     *            A list of strings
     * @return The shortest string length or 0 if <code>strings</code> is null or empty or if any of the strings is
     *         null.
     */
    public static int getShortestLength(String[] strings) {
        if (strings == null || strings.length == 0) {
            return 0;
        }
        // Starting at Integer.MAX_VALUE makes the first string's length always win the first
        // comparison.
        int shortestLength = Integer.MAX_VALUE;
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] == null) {
                // A null element counts as length 0, which ends the scan early.
                return 0;
            }
            shortestLength = strings[i].length() < shortestLength ? strings[i].length()
                    : shortestLength;
        }
        return shortestLength;
    }

    /**
     * Checks if this is a safe string to use in a JavaScript. Especially, checks whether the string contains any single
     * quote, double quotes, semicolon or angle brackets. Note that line delimiters are not checked.
     * 
     * @param s
     *            the string to check
     * @return if s is safe for use in a JavaScript, i.e. does not contain any characters &quot; &#39; ; &lt; &gt;.
     *         Returns <code>true</code> by default when s is <code>null</code>.
     */
    public static boolean isSafeJavaScriptString(String s) {
        if (s == null) {
            return true;
        }
        // Only these five characters are rejected; line breaks and all other characters pass.
        return s.indexOf('\"') < 0 && s.indexOf('\'') < 0 && s.indexOf(';') < 0 && s.indexOf('<') < 0
                && s.indexOf('>') < 0;
    }
    
   /**
     * Turn a byte array of text in the platform default encoding to a list of strings (lines).
     * A "line" is terminated by a line feed, a carriage return or a carriage return followed by a line feed.
     * 
     * @param bytes    the byte array.
     * @return a list of strings, or null if the bytes is null.
     */
    public static List<String> bytesToLines(byte[] bytes) throws IOException {
        if (bytes == null) {
            return null;
        }
        // A null encoding selects the platform default encoding.
        return bytesToLines(bytes, 0, bytes.length, null);
    }
    
   /**
     * Turn a byte array of text in the platform default encoding to a list of strings (lines).
     * A "line" is terminated by a line feed, a carriage return or a carriage return followed by a line feed.
     * 
     * @param bytes    the byte array.
     * @param offset   the index of the first byte in the bytes array
     * @param len      the number of bytes to be processed
     * @return         a list of strings, or null if the bytes is null.
     */
    public static List<String> bytesToLines(byte[] bytes, int offset, int len) throws IOException {
        return bytesToLines(bytes, offset, len, null);
    }
    
    /**
     * Turn a byte array of text to a list of strings (lines).
     * A "line" is terminated by a line feed, a carriage return or a carriage return followed by a line feed.
     * 
     * @param bytes    the byte array.
     * @param offset   the index of the first byte in the bytes array
     * @param len      the number of bytes to be processed
     * @param encoding the character encoding of this text, passed to InputStreamReader.
     *                     if null, the default platform encoding is used.
     * @return a list of strings, or null if the bytes is null.
     */
    public static List<String> bytesToLines(byte[] bytes, int offset, int len, String encoding)  throws IOException {
        if (bytes == null) {
            return null;
        }
        InputStream is = new ByteArrayInputStream(bytes, offset, len);
        Reader r = null;
        if (encoding != null) {
            r = new InputStreamReader(is, encoding);
        } else {
            // The reader uses the platform default encoding.
            r = new InputStreamReader(is);
        }
        BufferedReader br = new BufferedReader(r);
        List<String> lines = new LinkedList<String>();
        String line = null;
        // readLine splits on LF, CR or CRLF and strips the terminators; a trailing terminator adds
        // no empty line, and an empty range gives an empty list. "a\r\nb\n" gives ["a", "b"].
        while ((line = br.readLine()) != null) {
            lines.add(line);
        }
        return lines;
    }
}
