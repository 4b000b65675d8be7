/*
 * Receives a fetched shift, or on failure the locally known shift, possibly null.
 */
package evlaria.shift;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface GetShiftResultCallback {
    void onGetShiftStatusResult(@NonNull Shift shift);
    void onGetShiftStatusFailed(@Nullable Shift localShiftWhenRequestedShift);
}
