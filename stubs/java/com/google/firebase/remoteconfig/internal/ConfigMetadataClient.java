// Stand-in for Firebase Remote Config's ConfigMetadataClient (com.google.firebase:firebase-config, not served on Maven Central).
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

/**
 * Keeps the fetch status and time in a, written under the lock b.
 */
public class ConfigMetadataClient {
    public SharedPreferences a;
    public final Object b = new Object();
}
