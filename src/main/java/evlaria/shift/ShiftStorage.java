/*
 * Stores a shift and looks one up by id, returning null when it is absent.
 */
package evlaria.shift;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ShiftStorage {

    void updateShift(@NonNull Shift shift);

    @Nullable
    Shift getShiftById(long shiftId);
}
