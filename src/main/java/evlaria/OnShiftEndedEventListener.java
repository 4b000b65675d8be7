/*
 * Listener interface with one no-argument callback, fired when a shift ends.
 */
package evlaria;

/**
 * Told when the driver's shift has ended.
 */
public interface OnShiftEndedEventListener {
    void onShiftEnded();
}
