package dispatch;

import androidx.annotation.NonNull;

import app.bluetooth.CarBluetoothProfileParser;

import evlaria.bluetooth.BluetoothDeviceProfileData;

import java.util.ArrayList;

/**
 * Hands the ranked bonded devices to the parser's detection listener, with the parser's selection
 * listener to call once the user chooses.
 */
public final class BluetoothParseTask implements Runnable {

    @NonNull
    public final CarBluetoothProfileParser parser;
    @NonNull
    public final ArrayList<BluetoothDeviceProfileData> devices;

    public BluetoothParseTask(@NonNull CarBluetoothProfileParser parser, @NonNull ArrayList<BluetoothDeviceProfileData> devices) {
        this.parser = parser;
        this.devices = devices;
    }

    @Override
    public void run() {
        parser.detectionListener.onDetectionListReady(devices, parser.selectionListener);
    }
}
