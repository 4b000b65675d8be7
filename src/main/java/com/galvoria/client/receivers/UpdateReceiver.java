/*
 * Records an app_update user action with ActionMonitor for every broadcast it receives, ignoring
 * the intent's action and extras.
 */
package com.galvoria.client.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvoria.client.logging.ActionMonitor;

public class UpdateReceiver extends BroadcastReceiver {
    public static final String TAG = "Update Receiver";

    public UpdateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.app_update);
    }
}
