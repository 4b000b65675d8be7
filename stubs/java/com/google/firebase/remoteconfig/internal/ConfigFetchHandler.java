// Stand-in for Firebase Remote Config's ConfigFetchHandler (com.google.firebase:firebase-config, not served on Maven Central).
package com.google.firebase.remoteconfig.internal;

/**
 * Fetches config values; h records each fetch's outcome. j holds the waits, in minutes, after
 * successive throttled fetches.
 */
public class ConfigFetchHandler {
    public static final int[] j = {2, 4, 8, 16, 32, 64, 128, 256};

    public ConfigMetadataClient h;
}
