/*
 * Carries the user's answer to the car device prompt: the chosen device, if any, and whether to
 * stop asking.
 */
package evlaria.bluetooth;

import androidx.annotation.Nullable;

public class UserDeviceApprovalResponse {
    @Nullable
    public BluetoothDeviceProfileData deviceData;
    public final boolean neverAskMe;

    public UserDeviceApprovalResponse(@Nullable BluetoothDeviceProfileData selectedDeviceData, boolean neverAskMe) {
        this.deviceData = selectedDeviceData;
        this.neverAskMe = neverAskMe;
    }

    @Nullable
    public BluetoothDeviceProfileData getDeviceData() {
        return deviceData;
    }

    public boolean hasUserSelectedNeverAskMe() {
        return neverAskMe;
    }
}
