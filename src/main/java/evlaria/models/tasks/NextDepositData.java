/*
 * Holds a deposit amount and the ids of the tasks it covers, built either from a JSON object or
 * directly from values.
 */
package evlaria.models.tasks;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NextDepositData {
    public BigDecimal amount;
    public List<Long> taskIds;

    /**
     * A missing deposit_amount gives zero, and a missing task_ids array leaves taskIds null rather
     * than empty, so callers must check it.
     */
    public NextDepositData(@NonNull JSONObject json) {
        amount = BigDecimal.valueOf(json.optDouble("deposit_amount", 0.0));
        final JSONArray ids = json.optJSONArray("task_ids");
        if (ids != null) {
            taskIds = new ArrayList<>(ids.length());
            for (int i = 0; i < ids.length(); i++) {
                taskIds.add(ids.optLong(i));
            }
        }
    }

    public NextDepositData(@NonNull BigDecimal amount, List<Long> taskIds) {
        this.amount = amount;
        this.taskIds = taskIds;
    }
}
