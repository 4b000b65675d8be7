/*
 * Reacts to entering and leaving the range near a home location by managing a Bluetooth reminder
 * notification, only when the home's beacon config uses NOTIFY mode. On entry, if the device has a
 * Bluetooth adapter that is turned off, it posts notification 1512. Both its tap target and its
 * "enable" button broadcast "enable_bluetooth" to AppReceiver, with that notification id as an
 * extra. On exit, it cancels the same notification.
 */
package com.galvoria.client.controllers;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.receivers.AppReceiver;
import com.galvoria.client.util.NotificationUtil;

import evlaria.location.home.NearHomeStateListener;
import evlaria.models.AutoBluetoothManagementMode;
import evlaria.models.Home;

import java.util.Collections;

public class NearHomeListener implements NearHomeStateListener {

    @NonNull
    public final Context context;

    public NearHomeListener(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void onEnterNearHomeRange(@NonNull String shiftId, @NonNull Home home) {
        if (AutoBluetoothManagementMode.NOTIFY != home.getBeaconConfig().getAutoBluetoothManagementMode()) {
            return;
        }

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, so there is nothing to enable.
        if (bluetoothAdapter == null) {
            return;
        }

        if (bluetoothAdapter.isEnabled()) {
            return;
        }

        final PendingIntent enableBluetoothAction = createEnableBluetoothIntent(context);
        NotificationUtil.notify(
                context,
                BringgResources.INSTANCE.getString(R.string.bluetooth_is_disabled_notification_title),
                BringgResources.INSTANCE.getString(R.string.bluetooth_is_disabled_notification_message),
                enableBluetoothAction,
                null,
                1512,
                5,
                Collections.singletonList(new NotificationActionEnableBluetooth(context))
        );
    }

    @Override
    public void onExitNearHomeRange(@NonNull String shiftId, @NonNull Home home) {
        if (AutoBluetoothManagementMode.NOTIFY != home.getBeaconConfig().getAutoBluetoothManagementMode()) {
            return;
        }

        // Cancels by the same id, 1512, used when posting, and does not check Bluetooth state.
        NotificationUtil.cancelNotification(context, 1512);
    }

    @NonNull
    public PendingIntent createEnableBluetoothIntent(@NonNull Context context) {
        // Request code 52 with FLAG_UPDATE_CURRENT makes every call match the same PendingIntent
        // and refresh its extras, so the content intent and the action button share one broadcast.
        final PendingIntent action = PendingIntent.getBroadcast(
                context,
                52,
                new Intent(context, AppReceiver.class)
                        .setAction("enable_bluetooth")
                        .putExtra("notification_id", 1512),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        return action;
    }

    /**
     * Inner, non-static class, so it can reuse the outer createEnableBluetoothIntent. Building it
     * needs a NearHomeListener instance.
     */
    public class NotificationActionEnableBluetooth extends NotificationCompat.Action {

        public NotificationActionEnableBluetooth(@NonNull Context context) {
            super(R.drawable.submit_checkin,
                    BringgResources.INSTANCE.getString(R.string.btn_enable),
                    createEnableBluetoothIntent(context));
        }
    }
}
