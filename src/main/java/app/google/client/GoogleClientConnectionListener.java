/*
 * Reacts to a client's connection callbacks on behalf of the owner. On connect it registers a new
 * SignInResponseHandler with owner.k, and a suspension is ignored. On failure, under the owner's
 * lock b, a failure with no resolution while owner.l is set makes the owner call h() then f(). Any
 * other failure is passed to owner.b.
 */
package app.google.client;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.zaaf;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Listens to the client connection callbacks of the owner.
 */
public final class GoogleClientConnectionListener implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public final zaaf owner;

    public GoogleClientConnectionListener(zaaf owner, AvailabilityCancelTask task) {
        this.owner = owner;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onConnected(@Nullable Bundle bundle) {
        // Throws NullPointerException if owner.r_3 is null, before the sign-in handler is
        // registered.
        ClientSettings settings = Preconditions.checkNotNull(this.owner.r_3);
        Preconditions.checkNotNull(this.owner.k)
                .zaa(new SignInResponseHandler(this.owner));
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult result) {
        zaaf owner = this.owner;
        owner.b.lock();
        try {
            // For example, l true with no resolution runs h() then f(); l true with a resolution,
            // or l false, calls b(result).
            boolean startAgain = owner.l && !result.hasResolution();

            if (startAgain) {
                owner.h();
                owner.f();
                return;
            }

            owner.b(result);
        } finally {
            owner.b.unlock();
        }
    }
}
