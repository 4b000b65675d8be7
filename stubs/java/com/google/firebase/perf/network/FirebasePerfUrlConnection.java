// Stand-in for Firebase Performance's FirebasePerfUrlConnection (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.network;

/**
 * Would wrap a URL connection to time its requests; nothing is measured here, so the connection
 * is returned as it is.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
