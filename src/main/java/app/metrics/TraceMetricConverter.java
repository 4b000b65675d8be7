/*
 * Converts a Trace into a TraceMetric message. Name, start time and duration come from the trace,
 * followed by one entry per counter, the converted subtraces, the custom attributes and the
 * trace's non-null sessions.
 */
package app.metrics;

import androidx.annotation.NonNull;

import com.google.firebase.perf.metrics.Counter;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.session.PerfSession;
import com.google.firebase.perf.v1.TraceMetric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TraceMetricConverter {
  public final Trace trace;

  public TraceMetricConverter(@NonNull Trace trace) {
    this.trace = trace;
  }

  public TraceMetric toTraceMetric() {
    TraceMetric.Builder builder =
            TraceMetric.newBuilder()
                    .setName(trace.d)
                    .setClientStartTimeUs(trace.k.getMicros())
                    .setDurationUs(
                            trace.k.getDurationMicros(trace.l));

    for (Counter counter : trace.e.values()) {
      builder.putCounters(counter.a, counter.a());
    }

    List<Trace> subtraces = trace.h;

    if (!subtraces.isEmpty()) {
      // Each subtrace gets its own converter, so nested subtraces are converted recursively to any
      // depth.
      for (Trace trace : subtraces) {
        builder.addSubtraces(new TraceMetricConverter(trace).toTraceMetric());
      }
    }

    builder.putAllCustomAttributes(trace.getAttributes());
    List<PerfSession> perfSessions = null;
    // Sessions are copied under the lock on trace.g and null entries are skipped, so the iteration
    // cannot overlap code that also locks that list.
    synchronized (this.trace.g) {
      ArrayList<PerfSession> arrayList = new ArrayList<>();
      for (PerfSession perfSession : this.trace.g) {
        if (perfSession != null) {
          arrayList.add(perfSession);
        }
      }
      perfSessions = Collections.unmodifiableList(arrayList);
    }
      com.google.firebase.perf.v1.PerfSession[] perfSessionArray = PerfSession.buildAndSort(perfSessions);
      // A null result from buildAndSort adds no sessions.
      if (perfSessionArray != null) {
          builder.addAllPerfSessions(Arrays.asList(perfSessionArray));
      }

    return builder.build();
  }
}
