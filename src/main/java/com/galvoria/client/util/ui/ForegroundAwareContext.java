/*
 * Contract for a context holder that reports whether it is active and in the foreground, and that
 * exposes its Context.
 */
package com.galvoria.client.util.ui;

import android.content.Context;

public interface ForegroundAwareContext
{
    boolean isActive();

    boolean isInForeground();

    Context getContext();
}
