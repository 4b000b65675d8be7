package com.galvoria.client.util.ui.toasts;

import android.widget.Toast;

import androidx.annotation.NonNull;

/**
 * Lets the caller react when showing a toast fails because of a bad window token.
 */
public interface BadTokenListener
{
    
    /**
     * Will be called if the package raises a {@link android.view.WindowManager.BadTokenException}
     * when trying to show the toast.
     *
     * @param toast The toast that this will be called on
     */
    void onBadTokenCaught(@NonNull Toast toast);
    
}
