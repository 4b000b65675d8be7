/*
 * Coarse proximity buckets that BeaconUtil.getDistance maps numeric distances into.
 */
package evlaria.location.beacon;

public enum BeaconDistance {
    UNKNOWN,
    IMMEDIATE,
    NEAR,
    FAR
}
