/*
 * One-shot receiver for a driver bitmap: it shows the bitmap in the drawer's navigation view and
 * uploads it as the account's profile image. After the first broadcast, with or without a bitmap,
 * it unregisters itself.
 */
package com.galvoria.client.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks2.NotificationObserver;

public class DriverImageReceiver extends BroadcastReceiver {
    public final DrawerActivity activity;

    public DriverImageReceiver(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        if (data != null) {
            Bitmap bitmap = (Bitmap) data.getParcelableExtra("bitmap");
            if (bitmap != null) {
                this.activity.navigationView.loadDriverImage(bitmap);
                // The upload result is observed with the activity as lifecycle owner, so
                // notifications stop when the activity is gone.
                this.activity.getApp().getSDKClientInstance().getUserAccountActions().addProfileImage(bitmap).observe(this.activity, new NotificationObserver(this.activity));
            }
        }
        // Runs even when the intent or bitmap is missing, so the receiver never handles a second
        // broadcast.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
