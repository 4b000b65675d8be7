/*
 * Stateless, so one shared INSTANCE serves every sort. Long.compare orders starts 0, 500 and 200
 * as 0, 200, 500, without the overflow that subtracting two longs could hit.
 */
package sorting;

import java.util.Comparator;

import evlaria.models.runs.Run;

/**
 * Orders runs by their scheduled start, earliest first; runs with no schedule (0) come first.
 */
public final class RunComparator implements Comparator<Run> {
    public static final RunComparator INSTANCE = new RunComparator();

    private RunComparator() {
    }

    @Override
    public final int compare(Run first, Run second) {
        return Long.compare(first.getScheduledStartTimeMillis(), second.getScheduledStartTimeMillis());
    }
}
