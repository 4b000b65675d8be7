// Stand-in for Firebase Performance's NetworkRequestMetric (v1 protocol) (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.v1;

/**
 * A network request metric; the stand-in measures no requests.
 */
public final class NetworkRequestMetric {
}
