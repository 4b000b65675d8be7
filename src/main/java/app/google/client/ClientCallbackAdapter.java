/*
 * Routes three kinds of callback onto one wrapped object, casting the stored delegate to whatever
 * type the called interface needs. isConnected needs a zaar, accept needs a
 * RegistrationMethods.Builder, and the three zaa callbacks need a q_2 and run under its lock m. So
 * each method works only when the adapter was built with the matching constructor; otherwise the
 * cast throws ClassCastException.
 */
package app.google.client;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RegistrationMethods;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.q_2;
import com.google.android.gms.common.api.internal.zaar;
import com.google.android.gms.common.api.internal.zabn;
import com.google.android.gms.common.internal.zak;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Adapting class that wraps either a registration builder, a client or a
 * connection owner, depending on which interface it is used through.
 */
public final class ClientCallbackAdapter implements zak, zabn, RemoteCall {

    /**
     * Holds the zaar, RegistrationMethods.Builder or q_2 passed in; the constructor used fixes its
     * runtime type.
     */
    public final Object delegate;

    public ClientCallbackAdapter(zaar delegate) {
        this.delegate = delegate;
    }

    public ClientCallbackAdapter(RegistrationMethods.Builder delegate) {
        this.delegate = delegate;
    }

    public ClientCallbackAdapter(q_2 delegate) {
        this.delegate = delegate;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final boolean isConnected() {
        return ((zaar) this.delegate).isConnected();
    }

    /**
     * @inheritDoc
     */
    @Nullable
    @Override
    public final Bundle getConnectionHint() {
        return null;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void zaa(@NonNull ConnectionResult result) {
        // Stores the failed result in j while holding m, then calls q_2.b with the lock still
        // held.
        final q_2 adaptee = ((q_2) this.delegate);
        adaptee.m.lock();
        try {
            adaptee.j = result;
            q_2.b(adaptee);
        } finally {
            adaptee.m.unlock();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void zaa(int i, boolean b) {
        final q_2 adaptee = ((q_2) this.delegate);

        adaptee.m.lock();
        try {
            // Forwards the suspension and resets both results when l is already set, when k is
            // unset, or when k failed. Only a successful k with l clear sets l and reports the
            // suspension to e instead. For example, with k successful and l false, the first call
            // sets l; a second call then forwards to b and clears k and j.
            if (adaptee.l || adaptee.k == null || !adaptee.k.isSuccess()) {
                adaptee.l = false;
                adaptee.b.zaa(i, b);
                adaptee.k = null;
                adaptee.j = null;
            } else {
                adaptee.l = true;
                adaptee.e.onConnectionSuspended(i);
            }
        } finally {
            adaptee.m.unlock();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void zaa(@Nullable Bundle bundle) {
        final q_2 adaptee = ((q_2) this.delegate);

        adaptee.m.lock();
        try {
            // The first hint bundle is kept as given; later non-null bundles are merged into it
            // with putAll, and a null bundle leaves the stored hint unchanged.
            if (adaptee.i == null) {
                adaptee.i = bundle;
            } else {
                if (bundle != null) {
                    adaptee.i.putAll(bundle);
                }
            }

            // A connection that delivers a hint counts as success, so j becomes RESULT_SUCCESS
            // before q_2.b runs.
            adaptee.j = ConnectionResult.RESULT_SUCCESS;
            q_2.b(adaptee);
        } finally {
            adaptee.m.unlock();
        }
    }

    /**
     * o1 must be an Api.AnyClient and o2 a TaskCompletionSource, or the casts throw
     * ClassCastException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object o1, Object o2) throws RemoteException {
        ((RegistrationMethods.Builder) this.delegate).a.accept((Api.AnyClient) o1, (TaskCompletionSource) o2);
    }
}
