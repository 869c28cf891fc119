/*
 * Checks URLBean, which holds a base and named parameters that may each have several values. It
 * renders them as a URL with names sorted and values encoded. The tests build beans from strings,
 * bytes, URLs and other beans, edit the parameters and the path, and compare the rendered string
 * or URL.
 */
package com.melvaza.sharedutils100.util;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class URLBeanTest {
    @Test
    void buildsEditsAndWritesBackUrl() throws Exception {
        // A space in the base becomes %20, while a space in a value becomes +.
        URLBean bean = new URLBean("http://host/my page.jsp");
        bean.addParameter("q", "a b&c=d");
        bean.addParameter("q", "2");
        bean.addParameter("id", "7");
        // Names print in sorted order, not the order they were added, and hex escapes are lower
        // case: & gives %26 and = gives %3d.
        assertEquals("http://host/my%20page.jsp?id=7&q=a+b%26c%3dd&q=2", bean.toString());
        // setParameter replaces every value of q, and é is written as its UTF-8 bytes %c3%a9.
        bean.setParameter("q", "\u00e9");
        bean.removeParameters("id");
        assertEquals(new URL("http://host/my%20page.jsp?q=%c3%a9"), bean.url());
        bean.removeParameters("q");
        assertEquals("http://host/my%20page.jsp", bean.toString());
    }

    @Test
    void parsesQueryFromBytesAndUrl() throws Exception {
        // An empty name, a name with no = and a name with an empty value are all kept.
        URLBean bean = new URLBean("http://host/p?=v&b=2&a=1&a=x+y%26&k&c=".getBytes());
        assertEquals("http://host/p", bean.getBase());
        assertArrayEquals(new String[] {"1", "x y&"}, bean.getParameter("a"));
        // k without = holds null, while c= holds an empty string; both print as name= in toString.
        assertArrayEquals(new String[] {null}, bean.getParameter("k"));
        assertArrayEquals(new String[] {""}, bean.getParameter("c"));
        assertArrayEquals(new String[] {"v"}, bean.getParameter(""));
        assertArrayEquals(new String[] {"2"}, (String[]) bean.getParameters().get("b"));
        assertEquals("http://host/p?=v&a=1&a=x+y%26&b=2&c=&k=", bean.toString());
        // The copy has its own value lists, so adding to it leaves bean unchanged.
        URLBean copy = new URLBean(bean);
        copy.addParameter("a", "3");
        assertArrayEquals(new String[] {"1", "x y&"}, bean.getParameter("a"));
        // Only the part before ? becomes the base, read as UTF-8.
        bean.setBase("/p\u00e9?z=1".getBytes(StandardCharsets.UTF_8));
        assertEquals("/p\u00e9", bean.getBase());

        // A query from a URL is decoded on the way in and re-encoded in lower case on the way out.
        URLBean fromUrl = new URLBean(new URL("http://host:8080/d/e.jsp?q=%C3%A9"));
        assertEquals("http://host:8080/d/e.jsp", fromUrl.getBase());
        assertArrayEquals(new String[] {"\u00e9"}, fromUrl.getParameter("q"));
        assertEquals("http://host:8080/d/e.jsp?q=%c3%a9", fromUrl.toString());
    }

    @Test
    void pathsJoinWithOneSlash() {
        URLBean bean = new URLBean("http://host/a");
        // Parts join with exactly one slash whether or not they start with one, and ':' is kept as
        // is.
        bean.appendPath("b:c");
        bean.appendPath("/d");
        // A query in appended bytes merges into the parameters, even when the path part is empty.
        bean.append("e?x=1".getBytes());
        bean.append("?y=2".getBytes());
        assertEquals("http://host/a/b:c/d/e?x=1&y=2", bean.toString());
        // A null base gives null for a parameter lookup.
        assertNull(new URLBean((String) null).getParameter("x"));
    }

    @Test
    void addsParametersFromMap() {
        URLBean bean = new URLBean("p");
        bean.addParameter("k", null);
        // Values may be a String, a List or a String array, and they add to values already
        // present; the earlier null prints as k=.
        bean.addParameters(Map.of("k", "v", "l", List.of("1", "2"), "s", new String[] {"3"}));
        assertArrayEquals(new String[] {null, "v"}, bean.getParameter("k"));
        assertEquals("p?k=&k=v&l=1&l=2&s=3", bean.toString());
        // Any other value type fails with ClassCastException.
        assertThrows(ClassCastException.class, () -> bean.addParameters(Map.of("n", 1)));
    }
}
