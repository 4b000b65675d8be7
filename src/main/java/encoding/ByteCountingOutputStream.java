/*
 * Discards all written data and only totals the number of bytes, for example to measure an encoded
 * size.
 */
package encoding;

import androidx.annotation.NonNull;

import java.io.OutputStream;

public final class ByteCountingOutputStream extends OutputStream {

  public long byteCount = 0;

  @Override
  public void write(int b) {
    byteCount += 1;
  }

  @Override
  public void write(byte[] b) {
    byteCount += b.length;
  }

  @Override
  public void write(@NonNull byte[] b, int off, int len) {
    // The check (off + len) < 0 catches int overflow. For example, off = 1 and len =
    // Integer.MAX_VALUE wrap to a negative sum.
    if (off < 0
            || off > b.length
            || len < 0
            || (off + len) > b.length
            || (off + len) < 0) {
      throw new IndexOutOfBoundsException();
    } else if (len == 0) {
      return;
    }
    byteCount += len;
  }

}
