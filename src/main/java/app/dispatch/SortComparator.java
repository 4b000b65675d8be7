/*
 * Holds one comparator whose ordering is chosen by kind: byte arrays, tasks by priority, or
 * delivery blocks by start time; the constants are the ready-made instances for each.
 */
package app.dispatch;

import androidx.annotation.Nullable;


import evlaria.models.DeliveryBlock;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.TaskComparator;

import java.util.Comparator;

/**
 * One comparator per kind; each kind casts both arguments to the type it orders, so mixed types
 * throw ClassCastException. Kind 1 was Crashlytics' own report-file comparator (R8
 * CrashlyticsReportPersistence.d/e, in no served jar); the library runs its own.
 */
public final class SortComparator implements Comparator<Object> {

    public static final SortComparator BYTE_ARRAY = new SortComparator(0);
    public static final SortComparator TASK_PRIORITY = new SortComparator(2);
    public static final SortComparator BLOCK_START_TIME = new SortComparator(3);

    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final int compare(@Nullable Object a, @Nullable Object b) {
        switch (kind) {
            // Byte arrays compare element by element as signed bytes, and null sorts first.
            // Example: {1,2} against {1,2,3} ties on the shared prefix, so the shorter array wins
            // with -1; {5} against {-1} gives 5 - (-1) = 6, so 5 sorts after -1.
            case 0: {
                byte[] left = (byte[]) a;
                byte[] right = (byte[]) b;
                if (left == right) {
                    return 0;
                } else if (left == null) {
                    return -1;
                } else if (right == null) {
                    return 1;
                }

                for (int i = 0; i < Math.min(left.length, right.length); ++i) {
                    if (left[i] != right[i]) {
                        return left[i] - right[i];
                    }
                }
                return left.length - right.length;
            }
            case 2:
                return TaskComparator.compareByPriority((Task) a, (Task) b);
            // Every kind other than 0 and 2 lands here and orders DeliveryBlocks by start time;
            // Long.compare avoids the overflow that subtracting two longs could cause.
            default: {
                DeliveryBlock first;
                DeliveryBlock second;
                first = (DeliveryBlock) a;
                second = (DeliveryBlock) b;
                return Long.compare(first.getStartMs(), second.getStartMs());
            }
        }
    }
}
