// Stand-in for Firebase Performance's RemoteConfigManager (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.config;

import android.util.Log;

/**
 * Receives the outcome of the SDK's remote config fetch and logs it.
 */
public class RemoteConfigManager {
    private static final String TAG = "FirebasePerformance";

    /** The fetch succeeded; activated tells whether new values took effect. */
    public static void a(RemoteConfigManager manager, Boolean activated) {
        Log.d(TAG, "Remote config fetched, activated=" + activated);
    }

    /** The fetch failed. */
    public static void b(RemoteConfigManager manager, Exception exception) {
        Log.w(TAG, "Remote config fetch failed", exception);
    }
}
