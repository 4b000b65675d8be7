/*
 * Main-thread relay of a shift-status reply. Mode 0 delivers the result; any other mode reports
 * failure. It relies on the owner having checked that notifyCallback is non-null before posting.
 */
package evlaria;

import evlaria.shift.Shift;

final public class ShiftStatusRunnable implements Runnable {
    public final ShiftStatusResultCallback owner;
    public final Shift shift;
    public final int mode;

    public ShiftStatusRunnable(ShiftStatusResultCallback owner, Shift shift, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.shift = shift;
    }

    @Override
    final public void run() {
        switch (mode) {
            case 0: {
                owner.notifyCallback.onGetShiftStatusResult(shift);
                break;
            }
            default: {
                owner.notifyCallback.onGetShiftStatusFailed(shift);
            }
        }
    }
}
