package evlaria.util;

@SuppressWarnings("WeakerAccess")
public class BitwiseUtil {

	/**
	 * @param reason ActionParam flags
	 * @param mask   bits to check
	 * @return true  if all bits of mask are set in reason
	 */
	public static boolean wasAdded(long reason, long mask) {
		// If mask is 0 this always returns true.
		return (reason & mask) == mask;
	}

	public static boolean wasAddedAny(int reason) {
		// The literal is hexadecimal, so it checks bits 0, 4, 8, 12, 16 and 20, not the low six
		// bits.
		return (reason & 0x111111) != 0;
	}

	/**
	 * @param reason ActionParam flags
	 * @return reason with the bits of mask set
	 */
	public static int addActionParam(int reason, int mask) {

		// Setting bits that are already set changes nothing, so the result equals reason | mask
		// either way.
		if (!wasAdded(reason, mask)) {
			return reason | mask;
		}

		return reason;
	}

	/**
	 * @param reason ActionParam flags
	 * @return reason with the bits of mask cleared
	 */
	public static int removeActionParam(int reason, int mask) {
		return reason & ~mask;
	}
}
