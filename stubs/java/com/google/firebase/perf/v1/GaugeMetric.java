// Stand-in for Firebase Performance's GaugeMetric (v1 protocol) (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.v1;

/**
 * A gauge (CPU/memory) metric; the stand-in takes none.
 */
public final class GaugeMetric {
}
