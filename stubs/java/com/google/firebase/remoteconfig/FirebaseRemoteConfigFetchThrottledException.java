// Stand-in for Firebase Remote Config's FirebaseRemoteConfigFetchThrottledException (com.google.firebase:firebase-config, not served on Maven Central).
package com.google.firebase.remoteconfig;

/**
 * A fetch refused because fetches came too often.
 */
public class FirebaseRemoteConfigFetchThrottledException extends Exception {
}
