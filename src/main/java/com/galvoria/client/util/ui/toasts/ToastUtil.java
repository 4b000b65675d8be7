/*
 * Shows toasts after first checking that both the context and the message are present. When either
 * is missing, it logs an error through ActionMonitor and returns null without showing anything. On
 * API 25 it builds the toast through ToastCompat and attaches a bad-token listener created from
 * the message.
 */
package com.galvoria.client.util.ui.toasts;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;

import app.callbacks.ActionHolder2;

/**
 * Logging and catching of bad token exceptions Monkey patch
 */
public class ToastUtil {

    public static void showToast(@Nullable Context context, @StringRes int message, int length) {
        // The resource is resolved before validation, so a resource that resolves to an empty
        // string is logged and no toast is shown.
        showToast(context, BringgResources.INSTANCE.getString(message), length);
    }

    /**
     * Wrapper to the ToastCompat wrapper
     *
     */
    @Nullable
    public static Toast showToast(@Nullable final Context context, @Nullable String message, int length) {
        if (context == null) {
            // The log includes the message text, so the message that was not shown can still be
            // found in the log.
            ActionMonitor.getInstance().onError("ToastUtil", "context is null, message: " + message);
            return null;
        } else if (TextUtils.isEmpty(message)) {
            ActionMonitor.getInstance().onError("ToastUtil", "message is empty");
            return null;
        }
        Toast toast;
        // On API 25 the toast goes through ToastCompat, which reports bad window tokens
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            toast = ToastCompat.makeText(context, message, length)
                               .setBadTokenListener(new ActionHolder2(message));
        } else {
            toast = Toast.makeText(context, message, length);
        }
        toast.show();

        // The toast is returned after being shown, so callers can hold a reference to it.
        return toast;
    }

}
