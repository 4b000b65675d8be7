/*
 * Handles the list of detected car Bluetooth devices by asking the user to pick one in a dialog
 * when a suitable activity can show it. It needs the foreground activity from the UI controller to
 * be a ForegroundAwareActivity that is in the foreground and allowed to show dialogs. Otherwise it
 * answers the detection listener at once with a null response. When the dialog is shown, the
 * listener is kept and then answered from the dismiss callback with the chosen device and the
 * do-not-ask-again flag.
 */
package com.galvoria.client.controllers.monitored_objects.bluetooth;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.controllers.UIController;
import com.galvoria.client.ui.activities.ForegroundAwareActivity;
import com.galvoria.client.ui.dialogs.CarBTSelectionDialog;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

import evlaria.bluetooth.BluetoothDeviceProfileData;
import evlaria.bluetooth.CarBTDetectionListener;
import evlaria.bluetooth.CarBTUserSelectionListener;
import evlaria.bluetooth.UserDeviceApprovalResponse;

import java.util.ArrayList;

public class CarBtListener implements CarBTDetectionListener, CarBTSelectionDialog.CarBTDialogDismissListener {

    @NonNull
    public final Context context;
    @NonNull
    public final UIController uiController;
    /**
     * Set only when a dialog is shown, and read when that dialog is dismissed to report the user's
     * choice.
     */
    public CarBTUserSelectionListener selectionListener;

    public CarBtListener(@NonNull Context context, @NonNull UIController uiController) {
        this.context = context;
        this.uiController = uiController;
    }

    @Override
    public void onDetectionListReady(@NonNull ArrayList<BluetoothDeviceProfileData> devices, @NonNull
            CarBTUserSelectionListener listener) {
        //Don't show dialogs to user if there is no device
        if (devices.isEmpty()) {
            return;
        }

        // Null in the background, which fails the instanceof check and takes the branch that
        // answers with no selection.
        Activity activity = uiController.getForegroundActivity();
        if (activity instanceof ForegroundAwareActivity) {
            if (((ForegroundAwareActivity) activity).isInForeground() && DialogUtil.isAllowedToShowDialog((ForegroundAwareActivity) activity)) {
                // The listener is saved before the dialog is shown, so it is already set when the
                // dismiss callback reads it.
                this.selectionListener = listener;
                CarBTSelectionDialog dialog = CarBTSelectionDialog.newInstance(devices);
                dialog.setOnDismissListener(this);
                dialog.show(((ForegroundAwareActivity) activity).getSupportFragmentManager(), "CarBTSelectionDialog");
            } else {
                // With no dialog possible, the detection flow still gets an answer: a null
                // response, meaning no user selection.
                listener.onUserSelectionDone(context, null);
            }
        } else {
            listener.onUserSelectionDone(context, null);
        }
    }


    @Override
    public void onDismissed(@Nullable BluetoothDeviceProfileData selectedDevice, boolean doNotAskAgain) {
        // The selected device may be null, for example when the dialog closes without a choice. It
        // is passed on along with doNotAskAgain.
        selectionListener.onUserSelectionDone(context, new UserDeviceApprovalResponse(selectedDevice, doNotAskAgain));
    }

}
