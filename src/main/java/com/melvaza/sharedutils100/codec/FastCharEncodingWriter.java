/*
 * Base for writers that copy text through in runs. writeChar examines one position and returns the
 * start of the run not yet written, so unchanged chars reach out in as few calls as possible.
 * After the loop, flush writes the run still pending.
 */
package com.melvaza.sharedutils100.codec;

import java.io.IOException;
import java.io.Writer;

abstract class FastCharEncodingWriter extends CharEncodingWriter
{
  public FastCharEncodingWriter(Writer out)
  {
    super(out);
  }
  
  public abstract void write(int ch) throws IOException;
  
  protected abstract int writeChar(String str, int pos, int lastWritten, char[]helperBuf) throws IOException;

  protected abstract int writeChar(char[] cbuf, int pos, int lastWritten, char[]helperBuf) throws IOException;
  
  /**
   * A scratch buffer for writeChar, fetched once per write call; by default there is none.
   */
  protected char[] getHelperBuf()
  {
    return null;
  }
  
  public void write(char[] cbuf, int off, int len) throws IOException
  {
    char [] helperBuf = getHelperBuf();
    
    int last = off + len;
    int lastWritten = off;
    
    for (int k = off; k < last; k++)
    {
      lastWritten = writeChar(cbuf, k, lastWritten, helperBuf);
    }
    
    flush(cbuf, last, lastWritten);
  }

  public void write(String str, int off, int len) throws IOException
  {
    char [] helperBuf = getHelperBuf();
    
    int last = off + len;
    int lastWritten = off;

    for (int k = off; k < last; k++)
    {
      lastWritten = writeChar(str, k, lastWritten, helperBuf);
    }
    
    flush(str, last, lastWritten);
  }
  
  /**
   * Writes the pending run from lastWritten up to current and returns the index just past current:
   * lastWritten 2 and current 5 write chars 2 to 4 and return 6. The writes in this class ignore
   * the result.
   */
  protected int flush(String str, int current, int lastWritten) throws IOException
  {
    if (lastWritten < current)
      out.write(str, lastWritten, current - lastWritten);
    return current + 1;
  }
  
  protected int flush(char[] cbuf, int current, int lastWritten) throws IOException
  {
    if (lastWritten < current)
      out.write(cbuf, lastWritten, current - lastWritten);
    return current + 1;
  }
  
  public boolean isBuffered()
  {
    return false;
  }

}
