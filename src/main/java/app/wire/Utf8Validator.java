/*
 * Scans bytes from index up to limit, skipping ASCII quickly and checking each multi-byte sequence
 * against UTF-8 rules; a sequence cut off at limit is judged through
 * Utf8Utils.partialUtf8CodePoint. An empty range returns true.
 */
package app.wire;

import com.google.android.gms.internal.measurement.zzka;

/** Determines if byte arrays are valid UTF-8. */
public final class Utf8Validator
    implements zzka
{

  public Utf8Validator(int kind) {}

  public boolean isValidUtf8(byte[] bytes, int index, int limit) {
    // Skip the leading ASCII bytes.
    for (; index < limit && bytes[index] >= 0; index++) {
    }
    while (index < limit) {
      int byte1 = bytes[index++];
      if (byte1 < 0) {
        // Non-ASCII: Uncommon case.
        if (byte1 < (byte) 0xE0) {
          // Two-byte form.
          if (index == limit) {
            // Truncated sequence; byte1 is negative here, so this yields false.
            return byte1 == 0;
          } else if (byte1 < (byte) 0xC2 || bytes[index++] > (byte) 0xBF) {
            // Rejects lead bytes below 0xC2, which covers stray continuation bytes and overlong
            // 0xC0/0xC1 forms, and a second byte above 0xBF.
            return false;
          }
        } else if (byte1 < (byte) 0xF0) {
          // Three-byte form.
          if (index >= limit - 1) {
            return Utf8Utils.partialUtf8CodePoint(bytes, index, limit) == 0;
          } else {
            int byte2 = bytes[index++];
            // A 0xE0 lead needs a second byte of at least 0xA0 to avoid overlong forms, and 0xED
            // one below 0xA0 to exclude surrogates.
            if (byte2 > (byte) 0xBF
                || (byte1 == (byte) 0xE0 && byte2 < (byte) 0xA0)
                || (byte1 == (byte) 0xED && byte2 >= (byte) 0xA0)
                || bytes[index++] > (byte) 0xBF) {
              return false;
            }
          }
        } else {
          // Four-byte form.
          if (index >= limit - 2) {
            return Utf8Utils.partialUtf8CodePoint(bytes, index, limit) == 0;
          } else {
            int byte2 = bytes[index++];
            // The shift test rejects lead bytes above 0xF4 and out-of-range second bytes at once:
            // 0xF0 0x8F and 0xF4 0x90 both give a non-zero result.
            if (byte2 > (byte) 0xBF
                || ((byte1 << 28) + (byte2 + 0x70)) >> 30 != 0
                || bytes[index++] > (byte) 0xBF
                || bytes[index++] > (byte) 0xBF) {
              return false;
            }
          }
        }
      }
    }
    return true;
  }
}
