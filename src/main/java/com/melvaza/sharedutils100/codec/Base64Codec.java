/*
 * Converts bytes to and from a Base64 text form whose alphabet uses '.' for 62 and '_' for 63,
 * with '=' as padding. The static helpers turn strings into ISO-8859-1 bytes and run them through
 * an Encoder or Decoder from the shared instance. They turn the output bytes back into a string,
 * one char per byte. The Encoder packs three bytes into a 24-bit accumulator and emits four
 * alphabet chars per group, padding the last group on close. The Decoder reverses this one
 * four-char group at a time, using the padding position to know how many bytes the final group
 * holds.
 */
package com.melvaza.sharedutils100.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class Base64Codec implements Codec
{
  private static final Base64Codec INSTANCE = new Base64Codec();
  public static Base64Codec getInstance() { return INSTANCE; }
  
  public int getRawType() { return 1; }
  public int getEncodedType() { return 1; }
  
  public Encoder getEncoder(OutputStream out)
  {
    return new Encoder(out, (byte) '=');
  }

  public Decoder getDecoder(InputStream in)
  {
    return new Decoder(in, (byte) '=');
  }
  
  public static String encode(String raw)
  {
    try
    {
      return (raw == null) ? null : encode(raw.getBytes("8859_1"));
    }
    catch (UnsupportedEncodingException ruKidding)
    {
      ruKidding.printStackTrace(); //should never happen
      return null;
    }
  }
  
  public static String encode(byte[] raw)
  {
    if (raw == null)
      return null;
    
    // Sized exactly for padded output, four chars per started group of three bytes: 4 input bytes
    // give 4*ceil(4/3.0) = 8.
    int outLength = 4*((int)Math.ceil(raw.length/3.0));
    ByteArrayOutputStream out = new ByteArrayOutputStream(outLength);
    Encoder e = INSTANCE.getEncoder(out);
    
    try
    {
      e.write(raw);
      // close emits the final partial group with its padding; without it, 1 or 2 trailing bytes
      // would be lost.
      e.close();
      return new String(out.toByteArray(), "8859_1");
    }
    catch (IOException impossible)
    {
      impossible.printStackTrace();
      return null;
    }
  }
  
  public static String decode(String enc)
  {
    try
    {
      return (enc == null) ? null : decode(enc.getBytes("8859_1"));
    }
    catch (UnsupportedEncodingException ruKidding)
    {
      ruKidding.printStackTrace(); //should never happen
      return null;
    }
  }
  
  public static String decode(byte[] encoded)
  {
    if (encoded == null)
      return null;
    
    int rawLength = 3*encoded.length/4 + 2;
    ByteArrayInputStream in = new ByteArrayInputStream(encoded);
    ByteArrayOutputStream out = new ByteArrayOutputStream(rawLength);
    Decoder d = INSTANCE.getDecoder(in);
    
    try
    {
      // Any IOException from the pipe gives null. That includes an InvalidByteException for a char
      // outside the alphabet, whitespace and line breaks included, and an EOFException for a final
      // group shorter than four chars.
      new StreamPipe(d,out).pump();
      return new String(out.toByteArray(), "8859_1");
    }
    catch (IOException badInput)
    {
      return null; //input isn't base64
    }
  }
  
  public static class Encoder extends ByteEncodingOutputStream
  {
    private byte padByte;
    private int blockAccum;
    /**
     * Count of bytes in the current group, 0 to 3; writeABlock also reads it to decide how many
     * output chars are padding.
     */
    private int blockIndex;
    /**
     * Holds a group's four output chars. write(int) also borrows slot 0 as one byte of input,
     * which works because that byte is copied into blockAccum before writeABlock overwrites the
     * buffer.
     */
    private byte[] blockBuf;
    
    protected Encoder(OutputStream out, byte padByte)
    {
      super(out);
      this.padByte = padByte;
      this.blockBuf = new byte[4];
    }
    
    public void write(byte[] raw) throws IOException
    {
      write(raw, 0, raw.length);
    }
    
    public void write(int i) throws IOException
    {
      blockBuf[0] = (byte) i;
      write(blockBuf,0,1);
    }

    public void write(byte[] raw, int offset, int len) throws IOException
    {
      for (int i = offset; i < offset + len; i++)
      {
        byte b = raw[i];
        int ub = b < 0 ? b + 256 : b; //unsigned byte
        blockAccum |= ub << (8*(2-blockIndex));
        // The post-increment leaves blockIndex at 3 when a group is full, so writeABlock writes no
        // padding for it.
        if (blockIndex++ == 2)
        {
          writeABlock();
        }
      }
    }

    private void writeABlock() throws IOException
    {
      for (int j = 0; j < 4; j++)
      {
        // Takes sextet j from the top, shifting by 18, 12, 6, 0. With one byte held, chars 2 and 3
        // become padding; with two, only char 3. The byte 0x4D alone gives sextets 19 and 16, so
        // the output is TQ==.
        byte b = (byte) ((blockAccum >>> (6*(3-j))) & 0x3f);
        blockBuf[j] = j > blockIndex ? padByte : base64AlphaMap(b);
      }
      out.write(blockBuf);
      blockIndex = 0;
      blockAccum = 0;
    }
    
    public void close() throws IOException
    {
      if (blockIndex > 0)
        writeABlock();
      blockBuf = null;
      super.close();
    }

    public boolean isBuffered()
    {
      return true; //not entirely accurate
    }

    /**
     * Maps a sextet 0..63 to its alphabet byte; CheckSumCodec also uses it for its checksum char.
     */
    protected byte base64AlphaMap(byte b)
    {
      //range lookup
      if (b >= 0 && b <= 25)
        return (byte) (0x41 + b);     //A-Z
      if (b >= 26 && b <= 51)
        return (byte) (0x61 + (b-26)); //a-z
      if (b >= 52 && b <= 61)
        return (byte) (0x30 + (b-52)); //0-9
      if (b == 62)
        return 0x2e;                   //.
      if (b == 63)
        return 0x5f;                   //_
      throw new InternalError("Could not map byte during Base64 encoding: " + (char) b);
    }
  }
  
  public static class Decoder extends ByteDecodingInputStream
  {
    private byte padByte;
    private int blockIndex;
    private byte[] blockBuf;
    /**
     * Count of bytes left before end. It is -1 for a full group, where it only goes further
     * negative and never hits 0; otherwise it is 0, 1 or 2, set from the padding position.
     */
    private int bytesUntilEOF;
    
    protected Decoder(InputStream in, byte padByte)
    {
      super(in);
      this.padByte = padByte;
      this.blockIndex = 3;
      this.blockBuf = new byte[4];
      this.bytesUntilEOF = -1;
    }

    public int read() throws IOException
    {
      // Once end is reached the buffer is dropped, so every later read returns -1 and chars after
      // a padded group are never read.
      if (blockBuf == null)
        return -1;
      if (blockIndex == 3)
        readABlock();
      if (bytesUntilEOF-- == 0)
      {
        blockBuf = null; //this will ensure we never try to read past the end
        return -1;
      }
      return blockBuf[blockIndex++] & 0xff;
    }

    private void readABlock() throws IOException
    {
      // Reads until the block holds 4 bytes. A trailing group of 1 to 3 chars raises EOFException.
      int bytesRead = in.read(blockBuf, 0, 4);
      if (bytesRead < 0)
      {
        bytesUntilEOF = 0;
        return;
      }
      while (bytesRead != 4)
      {
        int more = in.read(blockBuf, bytesRead, 4 - bytesRead);
        if (more < 0)
          throw new EOFException();
        bytesRead += more;
      }
      
      bytesUntilEOF = -1;
      int accum = 0;
      done: for (int j = 0, s = 18; j < 4; j++, s -= 6)
      {
        // Padding at index 2 (XX==) leaves one byte, at index 3 (XXX=) two, and at index 0 or 1
        // none. TQ== gives 19<<18 | 16<<12 = 0x4D0000, so only 0x4D is returned.
        if (blockBuf[j] == padByte)
        {
          switch (j)
          {
            case 2:
              bytesUntilEOF = 1;
              break;
            case 3:
              bytesUntilEOF = 2;
              break;
            default:
              bytesUntilEOF = 0;
              break;
          }
          break done;
        }
        accum |= base64AlphaUnmap(blockBuf[j])<<s;
      }
      // Unpacks the accumulator into three bytes, overwriting the char group in place; bytes past
      // bytesUntilEOF are never returned.
      for (int i = 0, s = 16; i < 3; i++, s -= 8)
      {
        blockBuf[i] = (byte) ((accum >> s) & 0xff);
      }
      blockIndex = 0;
    }
    
    protected byte base64AlphaUnmap(byte b) throws InvalidByteException
    {
      char c = (char) b;
      if (c >= 'A' && c <= 'Z')
        return (byte) (c - 'A');
      if (c >= 'a' && c <= 'z')
        return (byte) (c - 'a' + 26);
      if (c >= '0' && c <= '9')
        return (byte) (c - '0' + (26*2));
      if (c == '.')
        return 62;
      if (c == '_')
        return 63;
      throw new InvalidByteException(b);
    }
    
    public boolean isBuffered()
    {
      return true; //not entirely accurate
    }
  }
  
  /**
   * Being an IOException, Base64Codec.decode turns it into null and CheckSumCodec turns it into a
   * checksum error.
   */
  public static class InvalidByteException extends IOException
  {
    protected InvalidByteException(byte b)
    {
      super("Invalid byte encountered during Base64 decoding: " + (char) b);
    }
  }
}
