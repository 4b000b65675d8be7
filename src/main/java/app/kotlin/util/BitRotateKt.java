/*
 * Bit rotation for 16-bit and 8-bit values. The count is masked to the type's width, the value is
 * masked to unsigned before the right shift, and the two shifted parts are ORed and narrowed back
 * to the type.
 */
package app.kotlin.util;

import kotlin.ExperimentalStdlibApi;
import kotlin.SinceKotlin;

public class BitRotateKt extends BitUtilBase {
    @ExperimentalStdlibApi
    @SinceKotlin(version = "1.3")
    public static final short rotateLeft(short value, int bitCount) {
        // The mask keeps the count in 0..15, so 17 acts as 1 and -1 acts as 15.
        int leftCount = bitCount & 15;
        // When leftCount is 0, rightCount is 16, and shifting the 16-bit masked value right by 16
        // gives 0. The cast then returns the value unchanged.
        int rightCount = 16 - leftCount;
        // The mask stops sign-extended bits from entering the right shift. Example: 0x8001 rotated
        // left by 1 gives 1 | 0x...0002, which the cast narrows to 0x0003.
        return (short) ((value & '\uffff') >>> rightCount | value << leftCount);
    }

    @ExperimentalStdlibApi
    @SinceKotlin(version = "1.3")
    public static final byte rotateLeft(byte value, int bitCount) {
        int leftCount = bitCount & 7;
        int rightCount = 8 - leftCount;
        // The byte is masked to 0..255 for the same reason. Example: 0x81 rotated left by 1 gives
        // 0x03.
        return (byte) ((value & 255) >>> rightCount | value << leftCount);
    }

    @ExperimentalStdlibApi
    @SinceKotlin(version = "1.3")
    public static final short rotateRight(short value, int bitCount) {
        int rightCount = bitCount & 15;
        int leftCount = 16 - rightCount;
        // Example: 0x0003 rotated right by 1 gives 0x0001 | 0x...8000, which narrows to 0x8001.
        return (short) ((value & '\uffff') >>> rightCount | value << leftCount);
    }

    @ExperimentalStdlibApi
    @SinceKotlin(version = "1.3")
    public static final byte rotateRight(byte value, int bitCount) {
        int rightCount = bitCount & 7;
        int leftCount = 8 - rightCount;
        // Example: 0x03 rotated right by 1 gives 0x81.
        return (byte) ((value & 255) >>> rightCount | value << leftCount);
    }
}
