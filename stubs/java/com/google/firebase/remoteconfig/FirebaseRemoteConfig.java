// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (com.google.firebase:firebase-config, not served on Maven Central).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Remote config with no server behind it: nothing is ever fetched, so there is nothing to activate.
 */
public class FirebaseRemoteConfig {

    /** Answers false: no fetched values are waiting to take effect. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }
}
