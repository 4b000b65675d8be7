/*
 * Callback invoked when a shift starts; it carries no data.
 */
package evlaria.shift;

public interface OnShiftStartedListener {
    void onShiftStarted();
}
