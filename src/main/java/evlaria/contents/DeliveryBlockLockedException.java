package evlaria.contents;

/**
 * Reported when the server refuses a delivery block change because the block is locked.
 */
public class DeliveryBlockLockedException extends Exception {
}
