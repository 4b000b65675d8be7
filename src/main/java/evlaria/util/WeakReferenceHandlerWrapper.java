/*
 * A Handler that refers to its owner only through a WeakReference, so the handler and its queued
 * messages do not keep the owner reachable. getOuterInstance returns null once the owner has been
 * collected, so callers must check it. Each constructor matches a Handler constructor and wraps
 * the owner.
 */
package evlaria.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Handler that holds a weak reference to an outer instance
 */
public class WeakReferenceHandlerWrapper<T>  extends Handler {

    @NonNull
    public final WeakReference<T> outerReference;

    /**
     * Uses the no-argument Handler constructor, which binds to the Looper of the calling thread.
     */
    public WeakReferenceHandlerWrapper(@NonNull final T outerInstance) {
        outerReference = new WeakReference<>(outerInstance);
    }

    @Nullable
    public T getOuterInstance() {
        return outerReference.get();
    }

    public WeakReferenceHandlerWrapper(@NonNull final T outerInstance, Handler.Callback callback) {
        super(callback);
        outerReference = new WeakReference<>(outerInstance);
    }

    public WeakReferenceHandlerWrapper(@NonNull final T outerInstance, Looper looper) {
        super(looper);
        outerReference = new WeakReference<>(outerInstance);
    }

    public WeakReferenceHandlerWrapper(@NonNull final T outerInstance, Looper looper, Handler.Callback callback) {
        super(looper, callback);
        outerReference = new WeakReference<>(outerInstance);
    }

}
