/*
 * Chained calls fold fields into one hash: a running hash of 1, a value hashing to 5 and a
 * multiplier of 31 give (1 + 5) * 31 = 186. A null value throws, since hashCode is called on it.
 */
package util;

/**
 * Hash step shared by hashCode implementations.
 */
public final class HashHelper {

    private HashHelper() {
    }

    /**
     * Adds the value's hash to the running hash and multiplies the sum by the multiplier.
     */
    public static int appendHash(Object value, int hash, int multiplier) {
        return (hash + value.hashCode()) * multiplier;
    }
}
