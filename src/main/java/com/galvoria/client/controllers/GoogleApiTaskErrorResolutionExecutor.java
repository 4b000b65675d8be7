/*
 * Bridges Google API task failures to the UI: a resolvable failure launches its resolution flow
 * from the current top activity, which then receives the result under
 * REQUEST_CODE_LOCATION_DIALOG. Without a top activity, the error is logged and dropped. Failures
 * that cannot be resolved, and failures to send the resolution intent, are ignored.
 */
package com.galvoria.client.controllers;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galvoria.client.ui.activities.CustomBarActivity;
import com.google.android.gms.common.api.ResolvableApiException;

import evlaria.location.GoogleApiTaskErrorListener;

public class GoogleApiTaskErrorResolutionExecutor implements GoogleApiTaskErrorListener {

    @NonNull
    public final TopActivityProvider topActivityProvider;

    public GoogleApiTaskErrorResolutionExecutor(@NonNull TopActivityProvider topActivityProvider) {

        this.topActivityProvider = topActivityProvider;
    }

    @Override
    public void onGoogleApiTaskError(@NonNull Exception e) {

        final Activity topActivity = topActivityProvider.getTopActivity();
        if (topActivity == null) {
            Log.e("GoogleTaskErrExecutor", "can't obtain activity instance");
            return;
        }

        if (e instanceof ResolvableApiException) {
            // This error can be fixed by showing the user a dialog.
            try {
                // Show the dialog by calling startResolutionForResult().
                ((ResolvableApiException) e).startResolutionForResult(topActivity, CustomBarActivity.REQUEST_CODE_LOCATION_DIALOG);
            } catch (IntentSender.SendIntentException sendEx) {
                // Ignore the error
            }
        }
    }
}
