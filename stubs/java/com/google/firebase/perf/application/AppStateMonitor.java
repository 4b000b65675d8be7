// Stand-in for Firebase Performance's AppStateMonitor (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.application;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the subscribers to app foreground/background changes.
 */
public class AppStateMonitor {
    private static final AppStateMonitor instance = new AppStateMonitor();

    private final List<WeakReference<?>> subscribers = new CopyOnWriteArrayList<>();

    public static AppStateMonitor getInstance() {
        return instance;
    }

    public void registerForAppState(WeakReference<?> subscriber) {
        // Subscribers are only kept: unlike the SDK, no app state change ever reaches them.
        subscribers.add(subscriber);
    }
}
