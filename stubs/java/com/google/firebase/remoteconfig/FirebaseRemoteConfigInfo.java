// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (com.google.firebase:firebase-config, not served on Maven Central).
package com.google.firebase.remoteconfig;

/**
 * The state of the remote config (last fetch and settings).
 */
public interface FirebaseRemoteConfigInfo {
}
