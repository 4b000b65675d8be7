/*
 * Encodes a CharSequence as UTF-8 into a byte array, counts its UTF-8 length without encoding, and
 * checks byte ranges through the shared Utf8Validator. partialUtf8CodePoint packs the lead byte
 * and up to two continuation bytes of a sequence cut off at limit into one int, or -1 when they
 * cannot be valid.
 */
package app.wire;

import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.internal.measurement.r_2;

public final class Utf8Utils {

  public static final Utf8Validator VALIDATOR;

  static {
    if (m0_2.e
        && m0_2.d) {
      int ignored = r_2.a;
    }
    VALIDATOR = new Utf8Validator(0);
  }

  public static boolean isValidUtf8Range(byte[] bytes, int index, int limit) {
    return VALIDATOR.isValidUtf8(bytes, index, limit);
  }

  public static int partialUtf8CodePoint(byte[] bytes, int index, int limit) {
    byte firstByte = bytes[index - 1];
    int nBytes = limit - index;
    return switch (nBytes) {
      case 0, 1 -> {
        if (nBytes == 0) {
          // Single byte
          yield ((firstByte > -0xC)) ? -1 : firstByte;
        }
        // Two-byte sequence.
        byte byte2 = bytes[index];
        // Continuation bytes are -0x41 (0xBF) or below; the result is never 0 for a negative lead
        // byte, so a truncated sequence fails validation.
        yield ((firstByte <= -0xC) && (byte2 <= -0x41))
            ? ((byte2 << 8) ^ firstByte)
            : -1;
      }
      case 2 -> ((firstByte <= -0xC)
          && (bytes[index] <= -0x41)
          && (bytes[index + 1] <= -0x41))
          ? ((bytes[index + 1] << 16) ^ (firstByte ^ (bytes[index] << 8))) : -1;
      // Utf8Validator only calls this with zero to two bytes left before limit.
      default -> throw new AssertionError();
    };
  }

  /**
   * Writes into out from offset, using at most length bytes, and returns the index just past the
   * last byte written, not a byte count.
   */
  public static int encodeUtf8(CharSequence in, byte[] out, int offset, int length) {
    int utf16Length = in.length();
    int j = offset;
    int i = 0;
    int limit = offset + length;

    for (char c; (i < utf16Length) && ((i + j) < limit) && ((c = in.charAt(i)) < (char) 0x80); i++) {
      out[j + i] = (byte) c;
    }
    if (i == utf16Length) {
      return (j + utf16Length);
    }
    j += i;

    char c;
    while (i < utf16Length) {
      c = in.charAt(i);
      if (((c < (char) 0x80) && (j < limit))) {
        out[j++] = (byte) c;
      } else if ((c < (char) 0x800) && (j <= (limit - 2))) {
        // Casting to byte keeps the low 8 bits, so 0x3c0 contributes 0xC0: 'é' (U+00E9) becomes
        // 0xC3 0xA9.
        out[j++] = (byte) ((0x3c0 | (c >>> 6)));
        out[j++] = (byte) ((0x3f & c) | 0x80);
      } else if (((c < Character.MIN_SURROGATE) || (Character.MAX_SURROGATE < c)) && (j <= (limit - 3))) {
        out[j++] = (byte) ((0x1e0 | (c >>> 12)));
        out[j++] = (byte) ((0x3f & (c >>> 6)) | 0x80);
        out[j++] = (byte) ((0x3f & c) | 0x80);
      } else if (j <= (limit - 4)) {
        // Any char reaching here is a surrogate; it must be followed by its low half, which the
        // extra i++ below consumes, producing four bytes.
        if ((i + 1) == in.length()) {
          throw new UnpairedSurrogateException(i - 1, utf16Length);
        }
        char c2 = in.charAt(i + 1);
        if (!Character.isSurrogatePair(c, c2)) {
          throw new UnpairedSurrogateException(i, utf16Length);
        }
        int codePoint = Character.toCodePoint(c, c2);
        out[j++] = (byte) ((0xf0 | (codePoint >>> 18)));
        out[j++] = (byte) ((0x3f & (codePoint >>> 12)) | 0x80);
        out[j++] = (byte) ((0x3f & (codePoint >>> 6)) | 0x80);
        out[j++] = (byte) ((0x3f & codePoint) | 0x80);
        i++;
      } else if (((Character.MIN_SURROGATE <= c) && (c <= Character.MAX_SURROGATE)) && (((i + 1) == in.length()) || !Character.isSurrogatePair(c, in.charAt(i + 1)))) {
        // Reached only when space ran out: a lone surrogate is still reported as such, any other
        // char as a lack of room.
        throw new UnpairedSurrogateException(i, utf16Length);
      } else {
        throw new ArrayIndexOutOfBoundsException(new StringBuilder(37).append("Failed writing ").append(c).append(" at index ").append(j).toString());
      }
      i++;
    }
    return j;
  }

  /**
   * Counts one byte per char, adds one for each char from 0x80 to 0x7FF and two for any higher
   * char; a surrogate pair adds two and skips its low half, giving 4. For "aé€" that is 3 + 1 + 2
   * = 6.
   */
  public static int encodedUtf8Length(CharSequence str) {
    var length = str.length();

    int i;
    for (i = 0; (i < length) && (str.charAt(i) < '\u0080'); ++i) {
    }

    int k = length;
    char c2;
    if (i < length) {
      while (i < length) {
        int j = str.charAt(i);
        if ((j < 2048)) {
          // (127 - j) >>> 31 is 1 exactly when j exceeds 127, since the difference is then
          // negative.
          k += 127 - j >>> 31;
          i++;
          continue;
        }

        j = str.length();

        while (i < j) {
          c2 = str.charAt(i);
          if (c2 < '\u0800') {
            k += 127 - c2 >>> 31;
          } else {
            k += 2;
            if ('\ud800' <= c2 && c2 <= '\udfff') {
              var codePoint = Character.codePointAt(str, i);
              if (codePoint < 65536) {
                // codePointAt returns a lone surrogate unchanged, below 65536, so an unpaired
                // surrogate throws.
                throw new UnpairedSurrogateException(i, j);
              }

              i++;
            }
          }

          i++;
        }
        break;
      }
    }
    // A total that wrapped past Integer.MAX_VALUE ends up below length; the message adds 2^32 back
    // to report the count.
    if (k < length) {
      throw new IllegalArgumentException(
          new StringBuilder(54).append("UTF-8 length does not fit in int: ").append(k + (1L << 32)).toString());
    }
    return k;
  }
}
