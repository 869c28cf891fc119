package com.melvaza.sharedutils100.util;

import com.melvaza.sharedutils100.codec.URLUTF8Codec;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A representation of a URL with parameters.  
 * <p>URLBean adopts the same convention as Servlet, i.e. in constructor and all methods, URL path shall be URL-encoded 
 * (without using parameters) while parameter keys and values shall NOT be URL-encoded. Note that there is one exception 
 * that URLBean(URL) constructor uses URL path that is already encoded.
 * Here the reason we keep the encoding convention in the method signatures is what user provides in the method arguments. 
 * If the arguments are already encoded, encoding would generate incorrect URL string.
 * When URLBean internally stores URL path, however, the stored URL path is not encoded for easier manipulation 
 * (by means of appendPath, setBase, etc.). Same for parameter keys and values. 
 * 
 * TODO perhaps we should change the above line to
 * <p>URLBean adopts the same convention as Servlet, i.e. in constructor and all methods, URL path and parameter keys 
 * and values shall be URL-encoded. </p>
 */
public class URLBean {
    /**
     * Holds only the path part; parameters live in params, which is created lazily.
     */
    private StringWriter baseURL;
    /**
     * A TreeMap, so parameters are emitted in key order. Each value is a String, a List of
     * Strings, or null for a key given without '='.
     */
    private Map<String, Object> params;

    /**
     * Constructs a URLBean from another URLBean.
     */
    public URLBean(URLBean other) {
        baseURL = new StringWriter();
        baseURL.write(other.baseURL.toString());
        if (other.params != null) {
            this.params = new TreeMap<String, Object>(other.params);
            // each list of values gets its own copy, so adding to one bean leaves the other alone
            for (Map.Entry<String, Object> entry : this.params.entrySet()) {
                if (entry.getValue() instanceof List) {
                    entry.setValue(new ArrayList<String>((List<String>) entry.getValue()));
                }
            }
        }
    }

    /**
     * Constructs a URLBean from a URL string.
     */
    public URLBean(String initial) {
        // A null URL string leaves the base empty, since appendPath ignores null.
        baseURL = new StringWriter(initial != null ? initial.length() + 20 : 60);
        setBase(initial);
    }
    
    /**
     * Constructs a URLBean from a <code>java.net.URL</code>. This
     * constructor uses UTF-8 encoding for the <code>URL.toExternalForm()</code>.
     * 
     * <p>This method requires a URL. It is strongly recommended used this constructor with the proper encoding only.
     * Suppose we want to create an URLBean with value "http://domain/test with space normal.jsp", we shall NOT use the
     * following code since it is incorrect:
     * <pre>
     * URLBean bean = new URLBean("http://domain/test with space normal.jsp");
     * </pre> 
     * If we can generate a URL with the above value, theoretically the correct approach to build the URLBean object 
     * would be the following:  
     * <pre>
     * URL url = new URL("http://domain/test%20with%20space%20normal.jsp");
     * URLBean bean = new URLBean(url);
     * </pre> 
     * Notes that an <code>MalformedURLException</code> would be raised for
     * building the URL. In fact, however, <code>java.net.URL</code> does not forces the encoding of the URL string. 
     * In other words, we actually have how we can build a URL with unencoded value and then use this URL to build an 
     * URLBean with it. If we do that, strange behaviours may happen.</p> 
     * 
     * <p>For example, suppose we want the URLBean to be "http://domain/test with space normal.jsp", strictly we shall
     * write:
     * <pre>
     * URLBean bean = new URLBean("http://domain/test%20with%20space%20normal.jsp");
     * </pre>
     * One may write this instead:
     * <pre>
     * URL url = new URL("http://domain/test with space normal.jsp");
     * URLBean bean = new URLBean(url);
     * </pre>
     * It would work fine. If, however, the URL value contains other non-URL-encoded characters, such as alphabets, the
     * resulting URLBean value would also be weird, which can be encoded again. For example, 
     * <pre>
     * URL url = new URL("http://domain/test with space éàçô.jsp");
     * URLBean bean = new URLBean(url);
     * </pre> 
     * would result in a bean bean.url() = <code>java.net.URL</code> with value "http://domain/test with space éàçô.jsp".
     * Internally, the raw byte array would be something like
     * <pre>
     *(byte)104,(byte)116,(byte)116,(byte)112,(byte)58,(byte)47,(byte)47,(byte)100,(byte)111,(byte)109,
     *(byte)97,(byte)105,(byte)110,(byte)47,(byte)116,(byte)101,(byte)115,(byte)116,(byte)32,(byte)119,
     *(byte)105,(byte)116,(byte)104,(byte)32,(byte)115,(byte)112,(byte)97,(byte)99,(byte)101,(byte)32,
     *(byte)195,(byte)169,(byte)195,(byte)160,(byte)195,(byte)167,(byte)195,(byte)180,(byte)46,(byte)106,
     *(byte)115,(byte)112
     * </pre>
     * If the value "http://domain/..." is encoded again into this byte array, and the JSP is processed by Servlet
     * which would decode the byte array automatically once, the above non-ASCII characters would be automatically
     * interpreted.</p>
     * 
     */
    public URLBean(URL initial) {
        baseURL = new StringWriter();
        try {
            // append splits these bytes at the first '?' into path and parameters.
            byte[] urlAsBytes = initial.toExternalForm().getBytes("UTF-8");
            append(urlAsBytes);
        } catch (UnsupportedEncodingException ruKidding) {
            ruKidding.printStackTrace();
        }
    }

   /**
     * Constructs a URLBean from a raw, byte array URL. The bytes are assumed
     * to be ascii. If this is not the case, or if you just don't want to deal with
     * bytes, use the String constructor which assumes that the string is already correctly
     * encoded.
     *
     * I put this in to make it perfectly clear that the constructor argument is not
     * the same thing as an encoded string.
     *
     * @param initial a raw, byte array URL without parameters. The parameters will be parsed out.
     */
    public URLBean(byte[] initial) {
        baseURL = new StringWriter(initial != null ? initial.length + 20 : 60);
        setBase(initial);
    }    
    
    
    /**
     * Appends a path to the base URL.
     * 
     * <p>Note the string parameter <code>path</code> shall NOT contain any
     * question mart (?). You can only use addParameter or addParameters methods 
     * to add url parameters, since the internal algorithm of this class relies on 
     * the fact that ? indicates the start of the parameter. </p>
     * <p>Note that <code>path</code> will be encoded when checking ? character.
     * If <code>path</code> is not URL-encoded, there is a high chance the 
     * parsing of ? would be incorrect.  
     */
    public void appendPath(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        if (this.baseURL.getBuffer().length() > 0
            && this.baseURL.getBuffer().charAt(this.baseURL.getBuffer().length() - 1) != '/'
            && !path.startsWith("/")) {
            this.baseURL.write('/');
        }
        // Passing through this codec keeps ':' and writes ' ' as %20.
        Writer enc = SimpleURLUTF8Codec.getInstance().getStringEncoder(this.baseURL);
        try {
            enc.write(path);
        } catch (IOException impossible) {
            impossible.printStackTrace();
        }
        
    }

    /**
     * Appends a URL byte array (in UTF-8) to the base URL.
     * Notes that the path in <code>pathAndParams</code> must be MURL-encoded. 
     */
    public void append(byte[] pathAndParams) {

        if (pathAndParams == null || pathAndParams.length == 0) {
            return;
        }

        // No separator is inserted before bytes that start with '/' or '?'.
        if (this.baseURL.getBuffer().length() > 0
            && this.baseURL.getBuffer().charAt(this.baseURL.getBuffer().length() - 1) != '/'
            && pathAndParams[0] != '/' // / terminator, no need to add one.
            && pathAndParams[0] != '?') // ? terminator
        {
            this.baseURL.write('/');
        }
        //find '?'
        int paramDelim = indexOf(pathAndParams, (byte) '?', 0);

        //only want to pass up the path portion here.
        //there's a chance we might want to check the data for
        //valid utf8 data here
        if (paramDelim < pathAndParams.length) {
            this.baseURL.write(new String(pathAndParams, 0, paramDelim, StandardCharsets.UTF_8));
            // The query after '?' is parsed into params; "a/b?x=1&y=2" gives path "a/b" with x=1
            // and y=2. A trailing '?' adds nothing.
            addParameters(new String(pathAndParams, paramDelim + 1, pathAndParams.length - (paramDelim + 1)));
        } else {
            this.baseURL.write(new String(pathAndParams, StandardCharsets.UTF_8));
        }
    }

    /**
     * Adds a parameter to the URL.
     * <p>Note that both key and value must be decoded. </p>
     */
    public void addParameter(String key, String val) {
        // Created on the first parameter, so a bean without parameters keeps params null.
        if (this.params == null) {
            this.params = new TreeMap<String, Object>();
        }
        // A first value is stored as a plain String and a second promotes it to a List, so
        // insertion order of repeated values is kept.
        Object o = this.params.get(key);
        if (o instanceof String) {
            List<String> l = new ArrayList<String>();
            l.add((String) o);
            l.add(val);
            this.params.put(key, l);
        } else if (o instanceof List) {
            ((List<String>) o).add(val);
        } else if (this.params.containsKey(key)) {
            // The key exists with a null value, so that null is kept as the first list element.
            List<String> l = new ArrayList<String>();
            l.add((String) o);
            l.add(val);
            this.params.put(key, l);
        } else {
            this.params.put(key, val);
        }

    }

    /**
     * Adds several parameters to the URL.
     * <p>params shall contains decoded parameter key-value pairs. </p>
     * <p>Note that <code>params</code> will be NOT encoded when checking = and & character.
     * If <code>params</code> is not properly MURL-encoded, there is a high chance the 
     * parsing of = and & would be incorrect.  (If key or value contains = or &, they 
     * need to be encoded, which makes them not = and & anymore. We can safely assume
     * the characters are used as delimiter.</p>
     *
     * @param parameters Map of the parameters to add. Values may be strings, lists of strings or string arrays.
     */
    public void addParameters(Map parameters) {

        //adding a string to the parameter string
        Iterator<String> paramNames = parameters.keySet().iterator();

        // Every value must be a String, a List or a String[]; a null or any other type throws
        // ClassCastException after earlier entries were already added.
        while (paramNames.hasNext()) {
            String name = paramNames.next();

            Object value = parameters.get(name);
            if (value instanceof String) {
                addParameter(name, (String) value);
            } else if (value instanceof List) {
                Iterator<String> it = ((List<String>) value).iterator();
                while (it.hasNext()) {
                    addParameter(name, it.next());
                }
            } else if (value instanceof String[]) {
                String[] values = (String[]) value;
                for (int i = 0; i < values.length; i++) {
                    addParameter(name, values[i]);
                }
            } else {
                throw new ClassCastException("expected String or List for values");
            }
        }
    }

    /**
     * Adds parameters from &amp; delimited string to the URL.
     * <p>Note that <code>paramString</code> is MURL-encoded. </p>
     */
    
    public void addParameters(String paramString) {
        if (paramString == null) {
            return;
        }
        int currentPairIndex = 0;
        int nextPairIndex = 0;
        while (currentPairIndex < paramString.length()) {
            // The current pair ends at the next '&' or at the end of the string.
            nextPairIndex = paramString.indexOf('&', currentPairIndex);

            if (nextPairIndex < 0) {
                nextPairIndex = paramString.length();
            }

            int nextSep = paramString.indexOf('=', currentPairIndex);
            // Only an '=' inside the current pair separates key and value; in "a&b=1" the pair "a"
            // has none and becomes a key with a null value.
            if (nextSep >= 0 && nextSep < nextPairIndex) {
                String key = paramString.substring(currentPairIndex, nextSep);
                String value = paramString.substring(nextSep + 1, nextPairIndex);
                addParameter(URLUTF8Codec.decode(key.getBytes()), URLUTF8Codec.decode(value.getBytes()));
            } else if (nextPairIndex > currentPairIndex) {
                //only add the key
                String key = paramString.substring(currentPairIndex, nextPairIndex);
                addParameter(URLUTF8Codec.decode(key.getBytes()), null);
            }

            // Steps past the '&'; after the last pair this passes the string length and ends the
            // loop.
            currentPairIndex = nextPairIndex + 1;
        }
    }    
    
    /**
     * Sets a parameter in the URLBean.
     *
     * Any parameters with the same key in the URLBean will be deleted. Note that both <code>key</code>
     * and <code>val</code> must be decoded. 
     *
     * @param key name of the paramter to set
     * @param val value of the paramter to set
     */
    public void setParameter(String key, String val) {
        // Removing first makes the key hold exactly one String value afterwards.
        removeParameters(key);
        addParameter(key, val);
    }

    /**
     * Removes any parameters whose key matches this string.
     * <p>Note that <code>key</code> must be decoded. </p>
    */
    
    public void removeParameters(String key) {
        if (this.params != null) {
            this.params.remove(key);
        }
    }

    /**
     * @return A string representing the URL's base.
     */
    public String getBase() {
        // Returns the path only, without parameters.
        return this.baseURL.toString();
    }

    /**
     * Returns this URL as a <code>java.net.URL</code>.
     * @throws MalformedURLException
     */
    public URL url() throws MalformedURLException {
        
        // Throws MalformedURLException when the base carries no protocol.
        return new URL(this.toString());
    }

    /**
     * Sets the base URL to the passed in path. Note that
     * the path will be encoded again to ensure URL safeness.
     * Only ASCII strings are supported.
     * The passed in string will be cleared. This corresponds
     * to calling setBase("") then URLBean.appendPath();
     * @param base An ASCII string to parse a URL out of.
     */
    public void setBase(String base) {
        // With the buffer emptied, appendPath inserts no leading '/'.
        this.baseURL.getBuffer().setLength(0);
        appendPath(base);
    }

    /**
     * Sets the base URL to the passed in path, and adds in and query
     * parameters found in the string. The path will be cleared first.
     * Note that the byte array may contain multi-bytes encoded chars.
     * @param base The path byte array
     */
    public void setBase(byte[] base) {
        this.baseURL.getBuffer().setLength(0);
        append(base);
    }
    
    /**
     * @return A clone of the parameter map for this URL representation.
     * The Value in this map will be Strings[]'s representing all of the values for this paramter.
     * Do not modify the map or the strings in it.
     */
    public Map getParameters() {
        if (this.params == null) {
            return new HashMap<String, Object>();
        }
        // Values are converted to String[]: a single value becomes a one-element array, and a key
        // without a value becomes {null}. The copy is a HashMap, so key order is not kept.
        Map<String, Object> result = new HashMap<String, Object>(this.params);
        Iterator<Map.Entry<String, Object>> entries = result.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Object> entry = entries.next();
            Object value = entry.getValue();

            if (value instanceof List) {
                List<String> l = (List<String>) value;
                String[] stringArray = new String[l.size()];
                // setValue during entry iteration is not a structural change, so the iterator
                // stays valid.
                entry.setValue(l.toArray(stringArray));
            } else {
                entry.setValue(new String[] { (String)value });
            }
        }
        return result;
    }

    /**
     * Gets a String[] of values for this parameter.
     * @param key parameter key
     * @return a String[] of values for this parameter, or null if there are no parameters at all.
     */
    public String[] getParameter(String key) {
        if (this.params == null) {
            return null;
        }
        // An absent key gives a null value here and returns {null}, not null.
        Object value = this.params.get(key);
        if (value instanceof List) {
            List<String> l = (List<String>) value;
            String[] stringArray = new String[l.size()];

            return l.toArray(stringArray);
        }
        return new String[] { (String) value };
    }

    /**
     * Returns a, at least partially, url encoded
     * parameter string.
     * @return a parameter string or null if there are none
     */
    public String getParameterString() {
        // Null rather than "" lets toString omit the '?'.
        if (this.params == null || this.params.size() == 0) {
            return null;
        }
        StringWriter sw = new StringWriter(512);
        try {
            // This uses the plain codec, not SimpleURLUTF8Codec, so the ':' and space rules of
            // that class do not apply to parameters.
            URLUTF8Codec.StringEncoder enc = URLUTF8Codec.getInstance().getStringEncoder(sw);
            Iterator<Map.Entry<String, Object>> entries = this.params.entrySet().iterator();
            boolean isFirstEntry = true;
            while (entries.hasNext()) {
                Map.Entry<String, Object> entry = entries.next();
                // Each list value repeats the key, so x=[1, 2] is written as "x=1&x=2".
                if (entry.getValue() instanceof List) {
                    List<String> l = (List<String>) entry.getValue();
                    Iterator<String> i = l.iterator();
                    while (i.hasNext()) {
                        String value = i.next();
                        if (!isFirstEntry) {
                            sw.write('&');
                        }

                        enc.write(entry.getKey());
                        sw.write('=');

                        // A null value is written as "key=", so a key-only parameter comes back
                        // with a trailing '='.
                        if (value != null) {
                            enc.write(value);
                        }

                        isFirstEntry = false;
                    }
                } else {
                    if (!isFirstEntry) {
                        sw.write('&');
                    }

                    enc.write(entry.getKey());
                    sw.write('=');
                    if (entry.getValue() != null) {
                        enc.write((String) entry.getValue());
                    }

                    isFirstEntry = false;
                }
            }
        } catch (IOException shouldNeverHappen) {
            shouldNeverHappen.printStackTrace();
        }
        return sw.toString();
    }

    /**
     * Returns String representation of this URL.
     * @return String representation of this URL.
     */
    @Override
    public String toString() {
        String params = getParameterString();

        if (params == null) {
            return this.baseURL.toString();
        } else {
            StringBuffer b = new StringBuffer(this.baseURL.getBuffer().length() + params.length() + 2);
            b.append(this.baseURL.getBuffer());
            b.append('?');
            b.append(params);
            return b.toString();
        }
    }

    /**
     * Locates a byte within a byte array
     */
    private static int indexOf(byte[] array, byte toFind, int start) {
        for (int i = start; i < array.length; i++) {
            if (array[i] == toFind) {
                return i;
            }
        }
        // Returns the array length rather than -1 when the byte is absent; callers compare against
        // the length.
        return array.length;
    }



    /**
     * url encoding codec that keeps ':' unencoded and always encodes ' ' as %20.
     * Spaces would otherwise be represented as '+' chars, which
     * messes the parsing operations in and around this class,
     * so we always encode the spaces. This codec takes care of it.
     */
    static class SimpleURLUTF8Codec extends URLUTF8Codec {
        private static final URLUTF8Codec INSTANCE = new SimpleURLUTF8Codec();

        /**
         * Singleton accessor for the SimpleURLUTF8Codec class.
         * 
         * @return a static instance of the Codec
         */
        public static URLUTF8Codec getInstance() {
            return INSTANCE;
        }

        /**
         * overridden to keep :'s unencoded and encode spaces as %20
         */
        @Override
        public URLUTF8Codec.StringEncoder getStringEncoder(Writer out) {
            // A new encoder is created for each call, wrapping the given writer.
            return new URLUTF8Codec.StringEncoder(out) {
                @Override
                protected int writeChar(char ch, int index, char[] buf)
                    throws IOException
                {
                    if (ch == ':') {
                        // Returns the index after the last char written; ':' advances by one.
                        buf[index++] = ch;
                        return index;
                    } else if (ch == ' ') {
                        // A space advances by three, so index 5 returns 8.
                        buf[index++] = '%';
                        buf[index++] = '2';
                        buf[index++] = '0';
                        return index;
                    } else {
                        return super.writeChar(ch, index, buf);
                    }
                }
            };
        }
    }
}
