/*
 * Checks three StringUtils helpers: the common prefix of a string array, the test for chars unsafe
 * in JavaScript strings, and splitting bytes into lines with an optional charset and byte range.
 */
package com.melvaza.sharedutils100.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class StringUtilsTest {
    @Test
    void commonPrefix() {
        assertEquals("ab", StringUtils.getCommonPrefix(new String[] {"abc", "abd", "abx"}));
        assertEquals("ab", StringUtils.getCommonPrefix(new String[] {"abc", "ab"}));
        assertEquals("", StringUtils.getCommonPrefix(new String[] {"abc", "xbc"}));
        // A null element cuts the prefix to empty, an empty array gives empty, and a null array
        // gives null.
        assertEquals("", StringUtils.getCommonPrefix(new String[] {"abc", null}));
        assertEquals("", StringUtils.getCommonPrefix(new String[0]));
        assertEquals("solo", StringUtils.getCommonPrefix(new String[] {"solo"}));
        assertNull(StringUtils.getCommonPrefix(null));
    }

    @Test
    void safeJavaScriptStrings() {
        // Newline, backslash, parentheses and ampersand pass, as does null, while quotes,
        // semicolon and angle brackets are each rejected.
        assertTrue(StringUtils.isSafeJavaScriptString("alert(1)\n\\ & x"));
        assertTrue(StringUtils.isSafeJavaScriptString(null));
        for (char c : "\"';<>".toCharArray()) {
            assertFalse(StringUtils.isSafeJavaScriptString("a" + c + "b"), String.valueOf(c));
        }
    }

    @Test
    void bytesToLinesSplitsOnLfCrAndCrLf() throws Exception {
        byte[] bytes = "a\nb\rc\r\n\r\nd\u00e9\n".getBytes(StandardCharsets.UTF_8);
        // CRLF counts as one break, so "c\r\n\r\n" gives c and one empty line, and the final break
        // adds no empty line.
        assertEquals(List.of("a", "b", "c", "", "d\u00e9"), StringUtils.bytesToLines(bytes, 0, bytes.length, "UTF-8"));
        // A sub range starting at byte 2, on the b, is split the same way.
        assertEquals(List.of("b", "c"), StringUtils.bytesToLines(bytes, 2, 5));
        assertEquals(List.of(), StringUtils.bytesToLines(new byte[0]));
        assertNull(StringUtils.bytesToLines(null));
    }
}
