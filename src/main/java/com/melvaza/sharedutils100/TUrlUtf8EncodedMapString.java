/*
 * Parses an ampersand-separated string of name=value pairs into a Hashtable, URL/UTF-8 decoding
 * each name and value with URLUTF8Codec, and writes chosen keys back out in encoded form. The
 * constructor splits the input at each '&' and hands each segment to ExtractNameValuePair, which
 * fills the shared map that Get, Put and ToString then use.
 */
package com.melvaza.sharedutils100;

import com.melvaza.sharedutils100.codec.URLUTF8Codec;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class TUrlUtf8EncodedMapString {

    public TUrlUtf8EncodedMapString() {}

    /**
     * The last segment is handled after the loop, so "a=1&b" gives two pairs and input without '&'
     * still gives one.
     */
    public TUrlUtf8EncodedMapString(String rawString) throws IOException {
        int start = 0;
        int end   = rawString.indexOf("&", start);
        while (end != -1) {
            ExtractNameValuePair(rawString, start, end);
            start = end + 1;
            end = rawString.indexOf("&", start);
        }
        ExtractNameValuePair(rawString, start, rawString.length());
    }

    public String Get(String key){
        return (String) fMap.get(key);
    }

    public void Put(String key, String value){
        fMap.put(key,value);
    }

    /**
     * Only keys present in the map are written, joined by '&' with no leading separator.
     */
    public String ToString(Enumeration e){
        StringBuffer buff = new StringBuffer();
        
        while(e.hasMoreElements()){
            String key = (String) e.nextElement();
            if (fMap.containsKey(key)){
                String value = Get(key);
                if (buff.length()>0){
                    buff.append("&");
                }
                buff.append(new String(URLUTF8Codec.encode(key)) + "=");
                if (value != null)
                    buff.append(new String(URLUTF8Codec.encode(value)));
            }
        }
        return buff.toString();

    }

    /**
     * Returns the live map, so changes to it show in this object.
     */
    public Hashtable GetDecodedHashtable(){
        return fMap;
    }

    /**
     * Compares encoded forms, whose key order follows the Hashtable's enumeration.
     */
    public int compareTo(Object obj) {
        return toString().compareTo(obj.toString());
    }
    
    public String toString(){
        return ToString(fMap.keys());
    }
    
    private void ExtractNameValuePair(String rawString, int start, int end) throws IOException {
        int indexOfEquals = rawString.indexOf("=", start);
        // A pair without '=' has an empty value
        if( indexOfEquals == -1 || indexOfEquals > end){
            indexOfEquals = end;
        }
        // ISO-8859-1 turns each char into one byte before decoding.
        byte[] key = rawString.substring(start, indexOfEquals).getBytes("8859_1");
        // Math.min keeps a pair without '=' valid: segment "k" spanning 0..1 gives key "k" and
        // value substring(1,1), which is empty.
        byte[] value = rawString.substring(Math.min(indexOfEquals + 1, end), end).getBytes("8859_1");
        fMap.put(URLUTF8Codec.decode(key), URLUTF8Codec.decode(value));
    }

    private Hashtable fMap = new Hashtable();
}
