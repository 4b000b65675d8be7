// Stand-in for Firebase Performance's ConfigResolver (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.config;

/**
 * Resolves the SDK's settings; with no remote config behind it, the log source is the default one.
 */
public class ConfigResolver {
    private static final ConfigResolver instance = new ConfigResolver();
    private static final String DEFAULT_LOG_SOURCE_NAME = "FIREPERF";

    public static ConfigResolver getInstance() {
        return instance;
    }

    public String getAndCacheLogSourceName() {
        return DEFAULT_LOG_SOURCE_NAME;
    }
}
