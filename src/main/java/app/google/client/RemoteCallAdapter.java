/*
 * Wraps either a BiConsumer used as a RemoteCall, or a q_2 whose connection callbacks it handles
 * under q_2's lock m. Success and failure are both stored in k before the static q_2.b is called.
 * Calling a method that needs the other delegate type throws ClassCastException.
 */
package app.google.client;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.q_2;
import com.google.android.gms.common.api.internal.zabn;
import com.google.android.gms.common.util.BiConsumer;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Adapting class that wraps either a consumer used as a remote call or a
 * client whose connection callbacks it forwards.
 */
public final class RemoteCallAdapter implements zabn, RemoteCall {

    public final Object delegate;

    public RemoteCallAdapter(BiConsumer adaptee) {
        delegate = adaptee;
    }

    public RemoteCallAdapter(q_2 adaptee) {
        delegate = adaptee;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void zaa(@NonNull ConnectionResult result) {
        final q_2 adaptee = ((q_2) this.delegate);
        adaptee.m.lock();
        try {
            // Stores the failure in k, whereas ClientCallbackAdapter stores its failure in j.
            adaptee.k = result;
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
            // The calls alternate on l. Starting from l false, the first call sets l and reports
            // to d; the second forwards (i, b) to b, clears l and resets k and j.
            if (adaptee.l) {
                adaptee.l = false;
                adaptee.b.zaa(i, b);
                adaptee.k = null;
                adaptee.j = null;
            } else {
                adaptee.l = true;
                adaptee.d.onConnectionSuspended(i);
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
            // The hint bundle is ignored; only success is recorded.
            adaptee.k = ConnectionResult.RESULT_SUCCESS;
            q_2.b(adaptee);
        } finally {
            adaptee.m.unlock();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object o1, Object o2) {
        ((BiConsumer) this.delegate).accept((Api.AnyClient) o1, (TaskCompletionSource) o2);
    }
}
