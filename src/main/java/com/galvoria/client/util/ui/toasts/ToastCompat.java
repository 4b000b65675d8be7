/*
 * makeText copies the view of a platform toast into a ToastCompat and swaps that view's context
 * for a SafeToastContext. That context's application context returns, for WINDOW_SERVICE, a proxy
 * whose handler is SafeWindowManager. The handler forwards every call to the real window manager;
 * when one throws BadTokenException, it calls the toast's listener instead of letting the
 * exception through.
 */
package com.galvoria.client.util.ui.toasts;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Toast whose window is added through a window manager that catches the
 * {@link WindowManager.BadTokenException} of a stale window token and reports it to the
 * {@link BadTokenListener} instead of crashing.
 */
public final class ToastCompat extends Toast {

    /**
     * Read by SafeWindowManager only when a bad token is caught, so it can be set after makeText;
     * null means the error is swallowed silently.
     */
    public BadTokenListener badTokenListener;

    public ToastCompat(Context context) {
        super(context);
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        // Borrows the view of the standard text toast, so the layout and text look the same.
        View view = Toast.makeText(context, text, duration).getView();
        ToastCompat toast = new ToastCompat(context);
        toast.setDuration(duration);
        toast.setView(view);
        try {
            // The toast window reads its window manager from the view's context.
            Field contextField = View.class.getDeclaredField("mContext");
            contextField.setAccessible(true);
            // The wrapper keeps the original context as its base, so the view's other lookups
            // still reach it.
            contextField.set(view, new SafeToastContext(context, toast));
        } catch (ReflectiveOperationException e) {
            // Without the wrapped context the toast still shows, only unguarded.
        }
        return toast;
    }

    /**
     * Returns this, so the call chains after makeText.
     */
    public ToastCompat setBadTokenListener(BadTokenListener listener) {
        this.badTokenListener = listener;
        return this;
    }

    /**
     * Context of the toast view; its application context hands out the catching window manager.
     */
    public static final class SafeToastContext extends ContextWrapper {
        public final ToastCompat toast;

        public SafeToastContext(Context base, ToastCompat toast) {
            super(base);
            this.toast = toast;
        }

        @Override
        public Context getApplicationContext() {
            // A new wrapper on each call; only WINDOW_SERVICE is replaced, and every other service
            // comes from the real application context.
            return new ContextWrapper(getBaseContext().getApplicationContext()) {
                @Override
                public Object getSystemService(String name) {
                    Object service = super.getSystemService(name);
                    return WINDOW_SERVICE.equals(name) ? Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                            new Class<?>[]{WindowManager.class}, new SafeWindowManager(service, toast)) : service;
                }
            };
        }
    }

    /**
     * Passes every window manager call on and reports a bad token on adding the toast window.
     */
    public static final class SafeWindowManager implements InvocationHandler {
        public final Object base;
        public final ToastCompat toast;

        public SafeWindowManager(Object base, ToastCompat toast) {
            this.base = base;
            this.toast = toast;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // Every call, Object methods included, reaches the real window manager;
                // InvocationTargetException wraps whatever that call threw.
                return method.invoke(base, args);
            } catch (InvocationTargetException e) {
                if (!(e.getCause() instanceof WindowManager.BadTokenException)) {
                    // Other failures are rethrown unwrapped, so callers see the original
                    // exception.
                    throw e.getCause();
                }
                if (toast.badTokenListener != null) {
                    toast.badTokenListener.onBadTokenCaught(toast);
                }
                // null stands in for the result of the call that failed, which for addView is
                // void.
                return null;
            }
        }
    }
}
