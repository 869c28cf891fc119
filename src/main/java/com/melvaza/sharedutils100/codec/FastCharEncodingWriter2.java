/*
 * Base for writers that encode each char into a local array and pass it on to out in blocks of
 * about 512 chars. Subclasses append one char's encoding at index and return the new end. Nothing
 * is kept between calls, so nothing waits for a flush.
 */
package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.Writer;

/** Alternative to FastCharEncodingWriter where subclasses only implement writeChar(char, int, char[]) */
abstract class FastCharEncodingWriter2 extends CharEncodingWriter
{
  public FastCharEncodingWriter2(Writer out)
  {
    super(out);
  }
  
  /**
   * Must append at most getMaxCharSize chars starting at index and return the index after them.
   */
  protected abstract int writeChar(char ch, int index, char[] buf) throws IOException;
  
  abstract int getMaxCharSize();

  
  private static final int BUFSIZE = 512;
  
  public void write(char[] cbuf, int off, int len) throws IOException
  {
    // The extra getMaxCharSize slots let one writeChar run past BUFSIZE. Index is at most 511
    // before a call, so with a max size of 6 the end is at most 517, inside the 518-slot array.
    char[] buf = new char[BUFSIZE + getMaxCharSize()];
    int index = 0;
    int last = off + len;

    for (int k = off; k < last; k++)
    {
      index = writeChar(cbuf[k],index,buf);
      
      if (index >= BUFSIZE) // possible too large, but not by much
      {
        out.write(buf, 0, index);
        index = 0;
      }
    }
    
    if (index > 0)
      out.write(buf, 0, index);
    
  }

  public void write(String str, int off, int len) throws IOException
  {
    char[] buf = new char[BUFSIZE + getMaxCharSize()];
    int index = 0;
    int last = off + len;
    
    for (int k = off; k < last; k++)
    {
      index = writeChar(str.charAt(k),index,buf);
      
      if (index >= BUFSIZE) // possible too large, but not by much
      {
        out.write(buf, 0, index);
        index = 0;
      }
    }
    
    if (index > 0)
      out.write(buf, 0, index);
  }
  
  public void write(int i) throws IOException
  {
    char[] buf = new char[getMaxCharSize()];
    int index = writeChar((char)i,0,buf);
    out.write(buf, 0, index);
  }

  public boolean isBuffered()
  {
    return false;
  }

}
