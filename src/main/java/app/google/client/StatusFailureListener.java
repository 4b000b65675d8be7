package app.google.client;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusPendingResult;

/**
 * Listens to connection failures and sets the result of the
 * [StatusPendingResult] to an internal error status.
 */
public final class StatusFailureListener implements GoogleApiClient.OnConnectionFailedListener {

    public final StatusPendingResult result;

    public StatusFailureListener(StatusPendingResult result) {
        this.result = result;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult result) {
        // Any connection failure becomes status code 8, whatever the original error was.
        this.result.setResult(new Status(8));
    }
}
