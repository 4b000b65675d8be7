// Stand-in for Firebase Performance's ApplicationProcessState (v1 protocol) (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.v1;

/**
 * The app's state when a metric was taken.
 */
public enum ApplicationProcessState {
    FOREGROUND_BACKGROUND
}
