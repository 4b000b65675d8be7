package app.google.client;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Simple tuple that contains a connection result and an associated integer.
 */
public final class ConnectionErrorHolder {

    public final ConnectionResult connectionResult;
    public final int errorCode;

    /**
     * Fails fast on a null result, so connectionResult is never null afterwards.
     */
    public ConnectionErrorHolder(ConnectionResult connectionResult, int errorCode) {
        Preconditions.checkNotNull(connectionResult);
        this.connectionResult = connectionResult;
        // The code is stored as given and is not checked against the result's own error code.
        this.errorCode = errorCode;
    }
}
