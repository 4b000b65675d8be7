/*
 * Receives a sign-in response on a binder thread and moves its handling to the owner's handler. It
 * posts a type-1 ResultDispatchTask as message what 1. The owner is held weakly, and a response
 * that arrives after the owner has been collected is dropped.
 */
package app.google.client;

import android.os.Message;

import androidx.annotation.BinderThread;

import com.google.android.gms.common.api.internal.zaaf;
import com.google.android.gms.common.api.internal.zaaz;
import com.google.android.gms.signin.internal.zab;
import com.google.android.gms.signin.internal.zak;

import java.lang.ref.WeakReference;

/**
 * Handles sign-in responses by posting them to the owner's handler.
 */
public final class SignInResponseHandler extends zab {

    public final WeakReference<zaaf> ownerRef;

    public SignInResponseHandler(zaaf owner) {
        this.ownerRef = new WeakReference<>(owner);
    }

    /**
     * @inheritDoc
     */
    @Override
    @BinderThread
    public final void zaa(final zak resolveRequest) {
        zaaf owner = this.ownerRef.get();
        if (owner == null) {
            return;
        }

        zaaz manager = owner.a;
        ResultDispatchTask task = new ResultDispatchTask(owner, owner, resolveRequest);
        Message message = manager.e.obtainMessage(1, task);
        manager.e.sendMessage(message);
    }
}
