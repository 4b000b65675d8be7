/*
 * Pairs a metric builder with the process state. The builder reference is stored as passed, so
 * later changes to that builder are visible here.
 */
package app.transport;

import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.PerfMetric;

/**
 * A metric waiting to be sent, with the application state it was recorded in.
 */
public final class TransportEvent {
    public final PerfMetric.Builder payload;
    public final ApplicationProcessState state;

    public TransportEvent(PerfMetric.Builder payload, ApplicationProcessState state) {
        this.payload = payload;
        this.state = state;
    }
}
