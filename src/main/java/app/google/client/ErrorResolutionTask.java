/*
 * Runs on the main thread to act on one connection failure held in a ConnectionErrorHolder, taking
 * the first of four paths that applies. A failure with a resolution starts the resolution activity
 * with request code 1. Otherwise, if an error resolution intent exists, it is handed to helper.zac
 * with request code 2. A SERVICE_UPDATING failure gets a dialog that DialogDismissCallback later
 * dismisses. Any other failure goes to helper.zaa with the holder's errorCode.
 */
package app.google.client;

import android.app.Dialog;

import androidx.annotation.MainThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.internal.zal;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Resolves a connection failure, either by starting its resolution or by
 * letting the availability helper show an error.
 */
public final class ErrorResolutionTask implements Runnable {

    public final zal helper;
    public final ConnectionErrorHolder result;

    public ErrorResolutionTask(zal helper, ConnectionErrorHolder result) {
        this.helper = helper;
        this.result = result;
    }

    /**
     * @inheritDoc
     */
    @Override
    @MainThread
    public final void run() {
        // When helper.zaa is false, none of the four paths runs.
        if (!helper.zaa) {
            return;
        }

        ConnectionResult result = this.result.connectionResult;
        if (result.hasResolution()) {
            // if there is a resolution to be had, resolve.
            helper.mLifecycleFragment.startActivityForResult(
                    GoogleApiActivity.zaa(
                            helper.getActivity(),
                            Preconditions.checkNotNull(result.getResolution()),
                            this.result.errorCode,
                            false),
                    1);

            return;
        }

        if (helper.zac.getErrorResolutionIntent(
                helper.getActivity(), result.getErrorCode(), null) != null) {
            // if an error resolution intent exists, let the availability helper handle it.
            helper.zac.zaa(
                    helper.getActivity(),
                    helper.mLifecycleFragment,
                    result.getErrorCode(),
                    2,
                    helper);

            return;
        }

        // Reached only when there is neither a resolution nor an intent. The callback is
        // registered with the application context, so it can dismiss the dialog later if it is
        // still showing.
        if (result.getErrorCode() == ConnectionResult.SERVICE_UPDATING) {
            Dialog dialog = GoogleApiAvailability.zaa(helper.getActivity(), helper);
            helper.zac.zaa(
                    helper.getActivity().getApplicationContext(),
                    new DialogDismissCallback(this, dialog));

            return;
        }

        // Fallback for every other error code; the holder's errorCode travels with the result.
        helper.zaa(result, this.result.errorCode);
    }
}
