/*
 * Receives the user's answer to the device prompt; CarBluetoothDetector ignores a null response.
 */
package evlaria.bluetooth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface CarBTUserSelectionListener {
    void onUserSelectionDone(@NonNull Context appContext, @Nullable UserDeviceApprovalResponse selectionReponse);
}
