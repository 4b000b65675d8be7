// Stand-in for Firebase Performance's TraceMetric (v1 protocol) (com.google.firebase:firebase-perf, not served on Maven Central).
package com.google.firebase.perf.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named trace with its start, duration, stages and sessions.
 */
public final class TraceMetric {
    public final String name;
    public final long clientStartTimeUs;
    public final long durationUs;
    public final List<TraceMetric> subtraces;
    public final List<PerfSession> perfSessions;
    public final Map<String, Long> counters;
    public final Map<String, String> customAttributes;

    private TraceMetric(Builder builder) {
        name = builder.name;
        clientStartTimeUs = builder.clientStartTimeUs;
        durationUs = builder.durationUs;
        subtraces = Collections.unmodifiableList(new ArrayList<>(builder.subtraces));
        perfSessions = Collections.unmodifiableList(new ArrayList<>(builder.perfSessions));
        counters = Collections.unmodifiableMap(new HashMap<>(builder.counters));
        customAttributes = Collections.unmodifiableMap(new HashMap<>(builder.customAttributes));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the fields of a {@link TraceMetric}.
     */
    public static final class Builder {
        private String name;
        private long clientStartTimeUs;
        private long durationUs;
        private final List<TraceMetric> subtraces = new ArrayList<>();
        private final List<PerfSession> perfSessions = new ArrayList<>();
        private final Map<String, Long> counters = new HashMap<>();
        private final Map<String, String> customAttributes = new HashMap<>();

        public Builder setName(String name) {
            // Null is stored as given; the protobuf builder behind the SDK's TraceMetric throws
            // NullPointerException for a null name.
            this.name = name;
            return this;
        }

        public Builder setClientStartTimeUs(long clientStartTimeUs) {
            this.clientStartTimeUs = clientStartTimeUs;
            return this;
        }

        public Builder setDurationUs(long durationUs) {
            this.durationUs = durationUs;
            return this;
        }

        public Builder addAllSubtraces(Iterable<? extends TraceMetric> subtraces) {
            for (TraceMetric subtrace : subtraces) {
                this.subtraces.add(subtrace);
            }
            return this;
        }

        public Builder addSubtraces(TraceMetric subtrace) {
            // A null subtrace is added as it is, where the protobuf builder throws
            // NullPointerException.
            subtraces.add(subtrace);
            return this;
        }

        public Builder putCounters(String key, long value) {
            counters.put(key, value);
            return this;
        }

        public Builder putAllCustomAttributes(Map<String, String> values) {
            customAttributes.putAll(values);
            return this;
        }

        public Builder addAllPerfSessions(Iterable<? extends PerfSession> perfSessions) {
            for (PerfSession perfSession : perfSessions) {
                this.perfSessions.add(perfSession);
            }
            return this;
        }

        public Builder addPerfSessions(PerfSession perfSession) {
            perfSessions.add(perfSession);
            return this;
        }

        public TraceMetric build() {
            return new TraceMetric(this);
        }
    }
}
