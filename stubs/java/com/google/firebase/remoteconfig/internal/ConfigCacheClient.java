// Stand-in for Firebase Remote Config's ConfigCacheClient (com.google.firebase:firebase-config, not served on Maven Central).
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Holds one config container in memory.
 */
public class ConfigCacheClient {
    private ConfigContainer cached;

    /** Stores the container and completes with it. */
    public synchronized Task<ConfigContainer> put(ConfigContainer configContainer) {
        cached = configContainer;
        return Tasks.forResult(configContainer);
    }

    /** Drops the stored container. */
    public synchronized void clear() {
        cached = null;
    }
}
