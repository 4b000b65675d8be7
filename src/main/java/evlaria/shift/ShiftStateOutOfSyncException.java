/*
 * Checked exception whose message records the local shift from service start and the server's
 * shift.
 */
package evlaria.shift;

import androidx.annotation.Nullable;

public class ShiftStateOutOfSyncException extends Exception {

    public ShiftStateOutOfSyncException(@Nullable Shift localShift, @Nullable Shift remoteShift) {
        super("shift state sync error - localShift when shift service started=" + localShift
                + ", serverShift=" + remoteShift);
    }
}
