package com.melvaza.sharedutils100.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharConversionException;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class JavaCodec extends JavaCodecBase
{
  /**
   * Each row holds the raw char, its escape as a string, and its escape as bytes. The Decoder
   * matches the second escape byte, and JavaCodecBase builds its tables from the first two
   * columns.
   */
  static final Object[][] ESCAPES =
  {
    {new Character('\\'), "\\\\", new byte[] {'\\','\\'}},
    {new Character('\b'), "\\b",  new byte[] {'\\','b'}},
    {new Character('\f'), "\\f",  new byte[] {'\\','f'}},
    {new Character('\n'), "\\n",  new byte[] {'\\','n'}},
    {new Character('\r'), "\\r",  new byte[] {'\\','r'}},
    {new Character('\t'), "\\t",  new byte[] {'\\','t'}},
  };
  
  private static final JavaCodec INSTANCE = new JavaCodec();
  public static JavaCodec getInstance() { return INSTANCE; }
  private JavaCodec() { super(ESCAPES); }
  
  public Encoder getEncoder(OutputStream out)
  {
    return new Encoder(out);
  }

  public JavaCodecBase.Encoder getEncoder(Writer out)
  {
    return new Encoder(new WriterOutputStream(out));
  }
  
  public Decoder getDecoder(InputStream in)
  {
    return new Decoder(in);
  }
  
  public Decoder getDecoder(Reader in)
  {
    return new Decoder(new ReaderInputStream(in));
  }
  
  public static String encode(String raw)
  {
    if (raw == null)
      return null;
    
    // Capacity is only a hint; escapes make the output longer than the input.
    ByteArrayOutputStream out =
      new ByteArrayOutputStream(raw.length());
    JavaCodecBase.Encoder e = INSTANCE.getEncoder(out);
    
    try
    {
      e.write(raw);
      e.close();
    }
    catch (IOException impossible)
    {
      impossible.printStackTrace();
      return null;
    }
    
    try {
      return new String(out.toByteArray(), "8859_1");
    }
    catch (UnsupportedEncodingException shouldntHappen) {
      return new String(out.toByteArray());
    }
  }
  
  public static String decode(String encoded)
  {
    if (encoded == null)
      return null;
    
    StringBuffer resultBuf = new StringBuffer(encoded.length());
    byte[] encBytes = null;
    try {
      encBytes = encoded.getBytes("8859_1");
    }
    catch (UnsupportedEncodingException shouldntHappen) {
      encBytes = encoded.getBytes();
    }
    InputStream in = new ByteArrayInputStream(encBytes);
    Decoder d = INSTANCE.getDecoder(in);
    
    try
    {
      int r;
      while ((r = d.read()) != -1)
        resultBuf.append((char) r);
      return resultBuf.toString();
    }
    catch (IOException badlyEncoded)
    {
      badlyEncoded.printStackTrace();
      return null;
    }
  }
  
  public static class Decoder extends ByteDecodingReader
  {
    public Decoder(InputStream in)
    {
      super(in);
    }

    int handleReadAfterBackslash(int r) throws IOException
    {
      if (r == 'u')
      {
        char c = 0;
        for (int i = 3; i >= 0; i--)
        {
          int b = readHexDigit(in);
          c = (char) ((c << 4) | b);
        }
        return c;
      }
      for (int i = ESCAPES.length - 1; i >= 0; i--)
        if (r == ((byte[])ESCAPES[i][2])[1])
          return ((Character) ESCAPES[i][0]).charValue();
      return r;
    }
    
    public int read() throws IOException
    {
      int r = in.read();
      switch (r)
      {
        case -1:
          return -1;
          
        case '\\':
          r = in.read();
          // A backslash at the very end of input is returned as itself.
          if (r == -1)
            return '\\';
          return this.handleReadAfterBackslash(r);
          
        default:
          return r;
      }
    }
    
    /**
     * Reads one byte as a hex digit in either case; end of input raises EOFException and any other
     * byte raises CharConversionException.
     */
    static final int readHexDigit(InputStream in) throws IOException, CharConversionException, EOFException
    {
      int r = in.read();
      if (r == -1)
        throw new EOFException();
      int result = Character.digit((char) r, 16);
      if (result < 0 || result > 15)
        throw new CharConversionException("Java decode: not hex digit: " + (char) r);
      return result;
    }
  }
}
