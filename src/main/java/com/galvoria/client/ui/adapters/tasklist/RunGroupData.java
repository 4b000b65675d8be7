/*
 * Wraps a run as an expandable group, keeping its raw id and its position in the plan.
 */
package com.galvoria.client.ui.adapters.tasklist;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import evlaria.models.runs.Run;

public class RunGroupData extends AbstractExpandableDataProvider.GroupData {

    public final long groupId;
    @NonNull
    public final Run run;
    public final int position;

    public RunGroupData(@NonNull final Run run, final int planPosition) {
        this.groupId = run.getId();
        this.run = run;
        this.position = planPosition;
    }

    @IntRange(from = -134217728, to = 134217727)
    @Override
    public long getGroupId() {
        // The remainder keeps the id inside the declared range: 134217730 % 134217727 = 3, and
        // negative ids stay negative.
        return groupId % 134217727;
    }

    @NonNull
    public Run getRun() {
        return run;
    }
}
