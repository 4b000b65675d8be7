/*
 * Handles the report that a client's service binding finished, on the owner's handler thread and
 * under the owner's lock b. A failed binding is passed to the owner together with the api and the
 * notify flag. Then the owner's next step, f(), runs when e() returns true. The owner is held
 * weakly, so a report that arrives after the owner has been collected does nothing.
 */
package app.google.client;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.zaaf;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.Preconditions;

import java.lang.ref.WeakReference;

/**
 * A report callback which checks if the service binding of the api has
 * failed. If so, it will notify the owner of the failure.
 */
public final class ConnectionReportCallback implements BaseGmsClient.ConnectionProgressReportCallbacks {

    public final WeakReference<zaaf> ownerRef;
    public final Api<?> api;
    public final boolean shouldNotify;

    public ConnectionReportCallback(zaaf owner, Api<?> api, boolean shouldNotify) {
        this.ownerRef = new WeakReference<>(owner);
        this.api = api;
        this.shouldNotify = shouldNotify;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onReportServiceBinding(@NonNull ConnectionResult result) {
        zaaf owner = this.ownerRef.get();
        if (owner == null) {
            return;
        }

        // Throws IllegalStateException when called from any looper other than that of owner.a.n.
        Preconditions.checkState(
                Looper.myLooper() == owner.a.n.getLooper(),
                "onReportServiceBinding must be called on the GoogleApiClient handler thread");

        owner.b.lock();
        try {
            // The report is dropped, failed or not, unless d(0) holds for the owner.
            if (!owner.d(0)) {
                return;
            }

            if (!result.isSuccess()) {
                owner.c(result, this.api, this.shouldNotify);
            }

            if (owner.e()) {
                owner.f();
            }
        } finally {
            owner.b.unlock();
        }
    }
}
