/*
 * Holds an escape table and two encoders for Java-style escaping. EscapeMap turns the (char,
 * escape string) rows into parallel arrays for linear search and into tables indexed by char for
 * direct lookup. The byte Encoder searches the arrays for each char, while StringEncoder indexes
 * the tables and fills a block buffer through FastCharEncodingWriter2. Both write other ASCII
 * unchanged and anything from 128 up as backslash-u and four lowercase hex digits.
 */
package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Arrays;

public class JavaCodecBase implements Codec
{
  protected static class EscapeMap
  {
    /**
     * Parallel arrays with one entry per escape row, in table order.
     */
    final int[] charsToCheck;
    final byte[][] encodedBytes;
    final String[] encodedString;
    /**
     * Largest escaped char. stringTable and charTable have lastChar + 1 slots, 93 when the largest
     * is backslash (92), and hold null for chars with no escape.
     */
    final int lastChar;
    final String[] stringTable;
    final char[][] charTable;
    
    EscapeMap(Object[][] escapes)
    {
      charsToCheck = new int[escapes.length];
      encodedBytes = new byte[escapes.length][];
      encodedString = new String[escapes.length];
      int lastChar = 0;
      for (int i = 0; i < escapes.length; i++)
      {
        charsToCheck[i] = ((Character) escapes[i][0]).charValue();
        encodedString[i] = (String) escapes[i][1];
        
        try
        {
          encodedBytes[i] = encodedString[i].getBytes("8859_1");
        }
        catch (UnsupportedEncodingException shouldNeverHappen)
        {
          shouldNeverHappen.printStackTrace();
        }
        
        if (charsToCheck[i] > lastChar)
          lastChar = charsToCheck[i];
      }
      this.lastChar = lastChar;
      
      stringTable = new String[lastChar+1];
      charTable = new char[lastChar+1][];
      Arrays.fill(stringTable, null); // unnecessary
      Arrays.fill(charTable, null);
      
      for (int i = 0; i < escapes.length; i++)
      {
        // If a char appears in two rows, the later row wins here, as in lookupEscape's backward
        // search.
        stringTable[charsToCheck[i]] = encodedString[i];
        charTable[charsToCheck[i]] = encodedString[i].toCharArray();
      }

    }
  }
  
  private final EscapeMap escapeMap;
  
  protected JavaCodecBase(Object[][] escapes)
  {
    escapeMap = new EscapeMap(escapes);
  }
  
  public int getRawType() { return 2; }
  public int getEncodedType() { return 1; }
  
  /**
   * An inner class, so each instance uses the escapes of the codec that created it.
   */
  public class Encoder extends ByteEncodingWriter
  {
    public Encoder(OutputStream out)
    {
      super(out);
    }

    byte[] lookupEscape(int ch)
    {
      EscapeMap escapeMap = JavaCodecBase.this.escapeMap;
      for (int i = escapeMap.charsToCheck.length - 1; i >= 0; i--)
        if (ch == escapeMap.charsToCheck[i])
          return escapeMap.encodedBytes[i];
      return null;
    }

    public void write(int ch) throws IOException
    {
      byte[] esc = this.lookupEscape(ch);
      if (esc != null)
        out.write(esc);
      else if (ch < 128)
        out.write(ch);
      else {
        // convert Unicode to Java equivalents
        esc = new byte[6];
        esc[0] = '\\';
        esc[1] = 'u';
        esc[2] = (byte) Character.forDigit((ch >> 12) & 15, 16);
        esc[3] = (byte) Character.forDigit((ch >> 8) & 15, 16);
        esc[4] = (byte) Character.forDigit((ch >> 4) & 15, 16);
        esc[5] = (byte) Character.forDigit(ch & 15, 16);
        out.write(esc);
      }
    }
  }

  private static final char[] HEX = {'0', '1' ,'2', '3','4','5','6','7','8','9','a','b','c','d','e','f' };
  
  public class StringEncoder extends FastCharEncodingWriter2
  {
    public StringEncoder(Writer out)
    {
      super(out);
    }

    private final char[] HEX = JavaCodecBase.HEX;
    
    @Override
    protected int getMaxCharSize()
    {
      return 6;
    }

    @Override
    protected int writeChar(char ch, int index, char[] buf) throws IOException
    {
      char[] esc = null;
      EscapeMap escapeMap = JavaCodecBase.this.escapeMap;
      // The bound keeps the table index in range; chars above lastChar have no escape.
      if (ch <= escapeMap.lastChar)
        esc = escapeMap.charTable[ch];
      
      // An escape wins over the plain-ASCII case, since escaped chars such as newline are below
      // 128.
      if (esc == null && ch < 128)
        buf[index++] = ch;
      else if (esc != null)
        for (int i = 0; i < esc.length; i++)
          buf[index++] = esc[i];
      else
      {
        buf[index++] = '\\';
      buf[index++] = 'u';
        buf[index++] = HEX[(ch >> 12) & 15];
        buf[index++] = HEX[(ch >> 8) & 15];
        buf[index++] = HEX[(ch >> 4) & 15];
        buf[index++] = HEX[ch & 15]; 
      }
     
      return index;
    }
    
    /**
     * The single-char path writes straight to out without the block buffer, using the string table
     * where writeChar uses the char table.
     */
    public void write(int ch) throws IOException
    {

      
      String esc = null;
      EscapeMap escapeMap = JavaCodecBase.this.escapeMap;
      if (ch <= escapeMap.lastChar)
        esc = escapeMap.stringTable[ch];
      
      if (esc != null)
        out.write(esc);
      else if (ch < 128)
        out.write(ch);
      else {
        // convert Unicode to Java equivalents
        char[] helperBuf = new char[6];
        helperBuf[0] = '\\';
        helperBuf[1] = 'u';
        helperBuf[2] = HEX[(ch >> 12) & 15];
        helperBuf[3] = HEX[(ch >> 8) & 15];
        helperBuf[4] = HEX[(ch >> 4) & 15];
        helperBuf[5] = HEX[ch & 15]; 
        out.write(helperBuf);
      }
    }
  }
}
