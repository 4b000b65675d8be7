// Stand-in for Firebase Performance's PerfMetric (v1 protocol) (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.v1;

/**
 * One metric to send: a trace, a network request or a gauge.
 */
public final class PerfMetric {

    private PerfMetric() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the metric that a {@link PerfMetric} carries.
     */
    public static final class Builder {
        public TraceMetric traceMetric;
        public NetworkRequestMetric networkRequestMetric;
        public GaugeMetric gaugeMetric;

        public Builder setTraceMetric(TraceMetric traceMetric) {
            this.traceMetric = traceMetric;
            return this;
        }

        public Builder setNetworkRequestMetric(NetworkRequestMetric networkRequestMetric) {
            this.networkRequestMetric = networkRequestMetric;
            return this;
        }

        public Builder setGaugeMetric(GaugeMetric gaugeMetric) {
            this.gaugeMetric = gaugeMetric;
            return this;
        }
    }
}
