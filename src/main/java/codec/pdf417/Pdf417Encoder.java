/*
 * Appends PDF417 codewords, each as a char, to a StringBuilder. Bytes go six at a time into five
 * base-900 codewords, and digits go through BigInteger in chunks of up to 44. Text is walked
 * across four character tables, with two table values packed into each codeword. Text compaction
 * returns its final table so the next call can continue from it.
 */
package codec.pdf417;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte, numeric and text compaction helpers for PDF417 encoding.
 */
public final class Pdf417Encoder {
  public static final byte[] alphaTable = {};
  public static final byte[] punctTable = {};

  /**
   * Reverse lookups built once in the static block. For a character c below 128, index[c] is c's
   * position in the matching table, or -1 if c is not in it.
   */
  public static final byte[] alphaIndex;
  public static final byte[] punctIndex;

  public static final Charset latin1Charset = StandardCharsets.ISO_8859_1;

  static {
    alphaIndex = new byte[128];
    Arrays.fill(alphaIndex, (byte) -1);
    for (int i = 0; i < alphaTable.length; i++) {
      byte b = alphaTable[i];
      // Zero and negative bytes are skipped, and a byte listed twice keeps its last position.
      if (b > 0) {
        alphaIndex[b] = (byte) i;
      }
    }
    punctIndex = new byte[128];
    Arrays.fill(punctIndex, (byte) -1);
    for (int i = 0; i < punctTable.length; i++) {
      byte b = punctTable[i];
      if (b > 0) {
        punctIndex[b] = (byte) i;
      }
    }
  }


  public static void appendByteCompaction(byte[] bytes, int startIndex, int byteCount, int mode, StringBuilder sb) {
    // The first codeword is 913 for a single byte with mode 0, 924 for a count divisible by 6, and
    // 901 otherwise. For example, 7 bytes with mode 1 give 901, then one six-byte group, then one
    // raw byte.
    if (byteCount == 1 && mode == 0) {
      sb.append((char) 913);
    } else {
      if (byteCount % 6 == 0) {
        sb.append((char) 924);
      } else {
        sb.append((char) 901);
      }
    }

    int idx = startIndex;
    if (byteCount >= 6) {
      char[] chars = new char[5];

      while (startIndex + byteCount - idx >= 6) {
        long t = 0L;

        int i;
        // Six bytes make a 48-bit value, which fits in a long and stays below 900^5, so five
        // base-900 digits always suffice.
        for (i = 0; i < 6; ++i) {
          t <<= 8;
          t += bytes[idx + i] & 255;
        }

        for (i = 0; i < 5; ++i) {
          chars[i] = (char) ((int) (t % 900L));
          t /= 900L;
        }

        // Digits are produced least significant first and written most significant first. Bytes
        // 0,0,0,0,1,0 give t=256 and the codewords 0,0,0,0,256.
        for (i = 4; i >= 0; --i) {
          sb.append(chars[i]);
        }

        idx += 6;
      }
    }

    for (int i = idx; i < startIndex + byteCount; ++i) {
      sb.append((char) (bytes[i] & 255));
    }
  }

  public static void appendNumericCompaction(String msg, int startIndex, int msgLength, StringBuilder sb) {
    StringBuilder buffer = new StringBuilder(msgLength / 3 + 1);
    BigInteger num900 = BigInteger.valueOf(900L);
    BigInteger num0 = BigInteger.valueOf(0L);

    for (int i = 0; i < msgLength; i += 44) {
      buffer.setLength(0);
      int n = Math.min(44, msgLength - i);
      // The leading 1 keeps leading zeros: "000" becomes 1000 = 1·900+100, emitted as 1 then 100.
      // A non-digit makes BigInteger throw NumberFormatException.
      String part = "1" + msg.substring(startIndex + i, startIndex + i + n);
      BigInteger bigint = new BigInteger(part);

      do {
        buffer.append((char) bigint.mod(num900).intValue());
        bigint = bigint.divide(num900);
      } while (!bigint.equals(num0));

      for (int j = buffer.length() - 1; j >= 0; --j) {
        sb.append(buffer.charAt(j));
      }
    }

  }

  public static int appendTextCompaction(CharSequence msg, int startIndex, int msgLength, StringBuilder sb, int currentTable) {
    boolean firstCharacter = true;
    StringBuilder tmp = new StringBuilder(msgLength);
    int idx = 0;
    while (true) {
      // Each branch either appends values and falls through to the index advance, or changes table
      // and continues so the same character is coded again in the new table.
      int ch = msg.charAt(startIndex + idx);
      switch (currentTable) {
        case 0:
          if (isUpperChar((char) ch)) {
            if (ch == 32) {
              tmp.append((char) 26);
            } else {
              tmp.append((char) (ch - 65));
            }
          } else if (isLowerChar((char) ch)) {
            tmp.append((char) 27);
            currentTable = 1;
            continue;
          } else if (isAlphaChar((char) ch)) {
            tmp.append((char) 28);
            currentTable = 2;
            continue;
          } else {
            tmp.append((char) 29);
            tmp.append((char) punctIndex[ch]);
          }
          break;
        case 1:
          if (isLowerChar((char) ch)) {
            if (ch == 32) {
              tmp.append((char) 26);
            } else {
              tmp.append((char) (ch - 97));
            }
          } else if (isUpperChar((char) ch)) {
            // A single upper character inside table 1 gets 27 plus its letter offset, and table 1
            // stays current.
            tmp.append((char) 27);
            tmp.append((char) (ch - 65));
          } else if (isAlphaChar((char) ch)) {
            tmp.append((char) 28);
            currentTable = 2;
            continue;
          } else {
            tmp.append((char) 29);
            tmp.append((char) punctIndex[ch]);
          }
          break;
        case 2:
          if (isAlphaChar((char) ch)) {
            tmp.append((char) alphaIndex[ch]);
          } else if (isUpperChar((char) ch)) {
            tmp.append((char) 28);
            currentTable = 0;
            continue;
          } else if (isLowerChar((char) ch)) {
            tmp.append((char) 27);
            currentTable = 1;
            continue;
          } else {
            // Switches to table 3 with 25 only when the next character also has a punctuation
            // index. Otherwise it writes 29 and the index for this one character.
            if (startIndex + idx + 1 < msgLength) {
              int next = msg.charAt(startIndex + idx + 1);
              if (punctIndex[next] != -1) {
                currentTable = 3;
                tmp.append((char) 25);
                continue;
              }
            }

            tmp.append((char) 29);
            tmp.append((char) punctIndex[ch]);
          }
          break;
        default:
          if (punctIndex[ch] != -1) {
            tmp.append((char) punctIndex[ch]);
          } else {
            // A character outside punctuation appends 29, switches to table 0 and is retried
            // there.
            currentTable = 0;
            tmp.append((char) 29);
            continue;
          }
      }

      ++idx;
      if (idx >= msgLength) {
        // Values are packed in pairs as first·30+second, with 29 padding an odd count. "Ab" from
        // table 0 gives 0, 27, 1, which become the codewords 27 and 59.
        int h = 0;
        int len = tmp.length();
        for (int i = 0; i < len; ++i) {
          if (firstCharacter) {
            h = tmp.charAt(i);
            firstCharacter = false;
          } else {
            h = (char) (h * 30 + tmp.charAt(i));
            sb.append((char) h);
            firstCharacter = true;
          }
        }

        if (!firstCharacter) {
          sb.append((char) (h * 30 + 29));
        }
        break;
      }
    }

    return currentTable;
  }

  /**
   * Characters must be below 128, because the index arrays are read directly by character code.
   */
  public static boolean isAlphaChar(char ch) {
    return alphaIndex[ch] != -1;
  }

  public static boolean isLowerChar(char ch) {
    return ch == ' ' || ch >= 'a' && ch <= 'z';
  }

  public static boolean isUpperChar(char ch) {
    return ch == ' ' || ch >= 'A' && ch <= 'Z';
  }

  public static boolean isDigit(char ch) {
    return ch >= '0' && ch <= '9';
  }
}
