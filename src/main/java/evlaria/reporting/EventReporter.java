package evlaria.reporting;

import androidx.annotation.NonNull;

import java.util.Collection;

/**
 * Receives a batch of reports that come out of one shift event.
 */
public interface EventReporter {
    /**
     * Reports the provided events.
     * @param events events to report.
     */
    void report(@NonNull Collection<EventReport> events);
}
