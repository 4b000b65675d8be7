// Stand-in for Firebase Performance's DeviceCacheManager (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.config;

import android.content.SharedPreferences;

/**
 * Caches settings on the device; a holds its preferences once they are loaded.
 */
public class DeviceCacheManager {
    public SharedPreferences a;
}
