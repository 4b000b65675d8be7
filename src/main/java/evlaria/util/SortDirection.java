/*
 * Sort order as a multiplier of 1 or -1; multiplying a comparison result keeps or reverses the
 * order.
 */
package evlaria.util;

public enum SortDirection {
	ASCENDING(1), DESCENDING(-1);

	private final int directionMultiplier;

	SortDirection(int directionMultiplier) {
		this.directionMultiplier = directionMultiplier;
	}

	public int getMultiplier() {
		return directionMultiplier;
	}
}
