/*
 * Wraps a task, break or other TaskComparable as a child row and derives the row's id from the
 * item's id.
 */
package com.galvoria.client.ui.adapters.tasklist;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import evlaria.models.TaskComparable;

public class TaskComparableData extends AbstractExpandableDataProvider.ChildData {

    public final long comparableId;
    @NonNull
    public final TaskComparable taskComparable;

    public TaskComparableData(@NonNull final TaskComparable taskComparable) {
        this.comparableId = taskComparable.getId();
        this.taskComparable = taskComparable;
    }

    @IntRange(from = -134217728, to = 134217727)
    @Override
    public long getChildId() {
        // Uses the same modulo as RunGroupData: id 134217800 gives 73, which lies within the
        // declared range.
        return comparableId % 134217727;
    }
}
