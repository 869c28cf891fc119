/*
 * Prefixes data with a one-char checksum. The Encoder buffers every byte, and on close writes the
 * low 6 bits of the byte sum as a Base64Codec alphabet char, followed by the data unchanged. The
 * Decoder reads that char up front, then passes the remaining bytes through while summing them,
 * and compares the sums when the input ends. The static helpers wrap both around ISO-8859-1
 * strings: encode("AB") sums 65 + 66 = 131, keeps 131 & 0x3f = 3, and returns DAB.
 */
package com.melvaza.sharedutils100.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class CheckSumCodec implements Codec
{
  public static class Encoder extends ByteEncodingOutputStream
  {
    /**
     * Holds all data until close, because the checksum has to be written before it.
     */
    private ByteArrayOutputStream buffer;
    /**
     * Byte-wide sum; each += wraps modulo 256, which leaves the low 6 bits used on close
     * unchanged.
     */
    private byte runningChecksum;
    /**
     * Used only for base64AlphaMap; it has no output stream and is never written to.
     */
    private static final Base64Codec.Encoder b64enc =
      Base64Codec.getInstance().getEncoder(null);
    
    protected Encoder(OutputStream out)
    {
      super(out);
      this.buffer = new ByteArrayOutputStream();
    }
    
    public void write(byte[] raw)
    {
      write(raw, 0, raw.length);
    }
    
    public void write(int i)
    {
      buffer.write(i);
      runningChecksum += i;
    }
    
    public void write(byte[] raw, int offset, int len)
    {
      buffer.write(raw, offset, len);
      for (int i = offset; i < offset + len; i++)
        runningChecksum += raw[i];
    }
    
    /**
     * Nothing reaches out before close, so an encoder that is never closed writes nothing.
     */
    public void close() throws IOException
    {
      byte checksum = (byte) (runningChecksum & 0x3f); //Only lower 6 bits wanted
      out.write(b64enc.base64AlphaMap(checksum));
      out.write(buffer.toByteArray());
      super.close();
    }
    
    public boolean isBuffered()
    {
      return true;
    }
  }
  
  public static class Decoder extends ByteDecodingInputStream
  {
    private byte recordedChecksum;
    private int runningChecksum;
    private IOException exception;
    /**
     * Used only for base64AlphaUnmap; it has no input stream and is never read from.
     */
    private static final Base64Codec.Decoder b64dec =
      Base64Codec.getInstance().getDecoder(null);
    
    protected Decoder(InputStream in)
    {
      super(in);
      // The checksum char is read during construction; a read failure or a char outside the
      // alphabet is kept in exception and thrown by the first read.
      try
      {
        int i = this.in.read(); //check sum
        if (i < 0)
          exception = new EOFException();
        recordedChecksum = b64dec.base64AlphaUnmap((byte) i);
      }
      catch (Base64Codec.InvalidByteException checksumNotB64)
      {
        exception = new InvalidCheckSumException();
      }
      catch (IOException e)
      {
        exception = e;
      }
    }

    public int read() throws IOException
    {
      if (exception != null)
        throw exception;
      int i = in.read();
      if (i < 0)
      {
        // The low 6 bits of the unsigned int sum equal the encoder's signed byte sum & 0x3f, also
        // once the int wraps. For example, bytes 0xFF, 0x02 give 257 & 0x3f = 1 here and -1 + 2 = 1
        // there. The check happens only at end of stream, after all data has been returned.
        if (recordedChecksum != (byte) (runningChecksum & 0x3f))
          throw new InvalidCheckSumException();
      }
      else
        runningChecksum += i;
      return i;
    }

    public boolean isBuffered()
    {
      return false;
    }
  }
  
  public static class InvalidCheckSumException extends IOException
  {
    protected InvalidCheckSumException()
    {
      super("Invalid checksum");
    }
  }
  
  private static final CheckSumCodec INSTANCE = new CheckSumCodec();
  public static CheckSumCodec getInstance() { return INSTANCE; }

  public int getRawType() { return 1; }
  public int getEncodedType() { return 1; }
  
  public Encoder getEncoder(OutputStream out)
  {
    return new Encoder(out);
  }
  
  public Decoder getDecoder(InputStream in)
  {
    return new Decoder(in);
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
    
    // One checksum char plus the data.
    ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length + 1);
    Encoder e = INSTANCE.getEncoder(out);
    
    try
    {
      e.write(raw);
      e.close();
      return new String(out.toByteArray(), "8859_1");
    }
    catch (IOException impossible)
    {
      impossible.printStackTrace();
      return null;
    }
  }
  
  public static String decode(String enc) throws InvalidCheckSumException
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
  
  public static String decode(byte[] encoded) throws InvalidCheckSumException
  {
    if (encoded == null)
      return null;
    // An empty input has no checksum char, so it is rejected before a Decoder tries to read one.
    if (encoded.length == 0)
      throw new InvalidCheckSumException(); //Checksum is missing
    
    ByteArrayInputStream in = new ByteArrayInputStream(encoded);
    ByteArrayOutputStream out = new ByteArrayOutputStream(encoded.length - 1);
    Decoder d = INSTANCE.getDecoder(in);
    
    try
    {
      // An EOFException from the pipe is reported as a checksum error, a mismatch is rethrown as
      // is, and any other IOException gives null.
      new StreamPipe(d,out).pump();
      return new String(out.toByteArray(), "8859_1");
    }
    catch (EOFException noCheckSum)
    {
      throw new InvalidCheckSumException();
    }
    catch (InvalidCheckSumException badCheckSum)
    {
      throw badCheckSum;
    }
    catch (IOException impossible)
    {
      impossible.printStackTrace();
      return null;
    }
  }
}
