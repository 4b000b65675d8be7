/*
 * A Handler that holds its owner only through a WeakReference, so queued messages do not keep that
 * owner reachable. Code handling messages fetches the owner through getOuterInstance and must cope
 * with null once the owner is collected.
 */
package com.galvoria.client.util.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class StaticHandlerWrapper<T> extends Handler
{
    @NonNull
    public final WeakReference<T> reference;

    public StaticHandlerWrapper(@NonNull T outer)
    {
        // Without a Looper argument, Handler binds to the current thread's looper and throws if
        // that thread has none.
        super();
        reference = new WeakReference<>(outer);
    }

    public StaticHandlerWrapper(@NonNull T outer, Callback callback)
    {
        super(callback);
        reference = new WeakReference<>(outer);
    }

    public StaticHandlerWrapper(@NonNull T outer, Looper looper)
    {
        super(looper);
        reference = new WeakReference<>(outer);
    }

    public StaticHandlerWrapper(@NonNull T outer, Looper looper, Callback callback)
    {
        super(looper, callback);
        reference = new WeakReference<>(outer);
    }

    @Nullable
    public T getOuterInstance()
    {
        // Returns null once the owner has been garbage collected.
        return reference.get();
    }
}
