/*
 * Asks the user to switch Bluetooth on. enableBluetooth checks the adapter through
 * BluetoothStateProvider, then requestToTurnOnBluetooth takes the foreground activity from the
 * UIController, and startRequestBluetoothActivity launches the system enable-Bluetooth request
 * from that activity. A missing controller or activity is only logged, while a SecurityException
 * on launch is reported and shown as a short toast.
 */
package com.galvoria.client.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.UIController;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.util.BluetoothStateProvider;

public class BluetoothUtil {

    public String logTag = "BluetoothUtil";

    public void enableBluetooth(UIController uiController) {
        // A null adapter means the device has no Bluetooth, so no request is made. If Bluetooth is
        // already on, nothing happens.
        if (BluetoothStateProvider.getBluetoothAdapter() == null) {
            BluetoothStateProvider.onBluetoothNotSupported();
        } else if(!BluetoothStateProvider.isBluetoothEnabled()) {
            requestToTurnOnBluetooth(uiController);
        }
    }

    public void requestToTurnOnBluetooth(UIController uiController) {
        if (uiController != null) {
            startRequestBluetoothActivity(uiController.getForegroundActivity());
        } else {
            Log.e(logTag, "bluetooth dialog wasn't displayed - ui controller is null");
        }
    }

    public void startRequestBluetoothActivity(Activity foregroundedActivity){
        if (foregroundedActivity != null){
            try {
                // The request is started with startActivity, not for a result, so the user's
                // choice is not returned to this class.
                foregroundedActivity.startActivity(new Intent().setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            } catch (SecurityException e) {
                ActionMonitor.getInstance().onError(logTag, e.getMessage());
                ToastUtil.showToast(foregroundedActivity, BringgResources.INSTANCE.getString(R.string.bluetooth_is_disabled_notification_title), Toast.LENGTH_SHORT);
            }
        }else {
            Log.e(logTag, "bluetooth dialog wasn't displayed - no activity in foreground.");
        }
    }
}
