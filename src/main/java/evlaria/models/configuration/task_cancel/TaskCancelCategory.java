/*
 * Holds one category's cancel reasons both as an ordered list of texts, for display, and as a map
 * from text to reason, for looking up ids and actions; add writes to both, and mergeFrom extends
 * both.
 */
package evlaria.models.configuration.task_cancel;

import androidx.annotation.NonNull;

import evlaria.models.configuration.TaskActionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TaskCancelCategory {
    private static final int NON_EXIST_REASON_ID = -1;
    private final Map<String, TaskCancelReason> mappedReasons = new HashMap<>();
    private final ArrayList<String> reasons = new ArrayList<>();

    /**
     * A text added twice appears twice in the list, while the map keeps only the later reason.
     */
    public void add(@NonNull TaskCancelReason cancelReason) {
        reasons.add(cancelReason.getText());
        mappedReasons.put(cancelReason.getText(), cancelReason);
    }

    @NonNull
    public Set<TaskActionItem> getActions(@NonNull String selectedReason) {
        final TaskCancelReason taskCancelReason = mappedReasons.get(selectedReason);
        return taskCancelReason == null ? Collections.emptySet() : taskCancelReason.getActions();
    }

    public int getReasonId(@NonNull String selectedReason) {
        final TaskCancelReason taskCancelReason = mappedReasons.get(selectedReason);
        return taskCancelReason == null ? NON_EXIST_REASON_ID : taskCancelReason.getId();
    }

    @NonNull
    public ArrayList<String> getReasons() {
        // Returns the live list, so changes made by a caller show up in this category.
        return reasons;
    }

    // Appends the other category's reasons that this one doesn't have yet
    public void mergeFrom(@NonNull TaskCancelCategory other) {
        // Existing entries keep their place and the other category's order is kept, so [A, B]
        // merged with [B, C] becomes [A, B, C].
        for (String reason : other.getReasons()) {
            if (!mappedReasons.containsKey(reason)) {
                reasons.add(reason);
                mappedReasons.put(reason, other.mappedReasons.get(reason));
            }
        }
    }
}
