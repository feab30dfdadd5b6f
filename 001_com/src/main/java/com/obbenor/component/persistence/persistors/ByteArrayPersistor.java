/*
 * Stores byte arrays as the raw contents of files through FilePersistor. The array is written as
 * is, and a file is read back into one array.
 */
package com.obbenor.component.persistence.persistors;

import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayPersistor extends FilePersistor
{
  public ByteArrayPersistor()
  {
    super(byte[].class);
  }

  protected Object read(InputStream in)
  throws Exception
  {
    byte[] buf = new byte[0];
    int r = 1;
    // Each round grows the buffer by the number of bytes the stream reports as available and reads
    // exactly that many. The loop ends once a read returns 0 or less. For a 10-byte file, the
    // first round reads 10, the second sees 0 available and reads 0, and the 10-byte array is
    // returned.
    for ( int pos = 0; r > 0; )
    {
      int n = in.available();
      buf = expandBuffer(buf, n);
      r = in.read(buf, pos, n);
      pos += r;
    }
    return buf;
  }

  private byte[] expandBuffer(byte[] buf, int n)
  {
    // When nothing is available, the same array is returned, so no copy is made.
    if ( n == 0 )
      return buf;
    byte[] newBuf = new byte[buf.length + n];
    System.arraycopy(buf, 0, newBuf, 0, buf.length);
    return newBuf;
  }

  protected void write(OutputStream out, Object data)
  throws Exception
  {
    out.write((byte[])data);
  }
}
