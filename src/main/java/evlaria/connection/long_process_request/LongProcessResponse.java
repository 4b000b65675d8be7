/*
 * Immutable status of one long-running server process: its type, id, fractional progress, state
 * and optional data payload.
 */
package evlaria.connection.long_process_request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class LongProcessResponse {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_GROUP_TASK = 1;

    /**
     * The state codes start at 1, so a state of 0 matches none of them and no consumer here treats
     * it as done or failed.
     */
    public static final int IN_PROGRESS = 1;
    public static final int DONE = 2;
    public static final int FAILED = 3;

    public final int type;
    @Nullable public final String id;
    public final double progress;
    public final int state;
    @Nullable public final JSONObject data;

    public LongProcessResponse(int type, @Nullable String id, double progress, int state, @Nullable JSONObject data) {
        this.type = type;
        this.id = id;
        this.progress = progress;
        this.state = state;
        this.data = data;
    }

    /**
     * Reads fields with opt getters, so a missing "type" or "state" becomes 0, a missing
     * "progress" becomes NaN and a missing "data" becomes null.
     */
    public LongProcessResponse(@NonNull JSONObject taskResponse){
        this(taskResponse.optInt("type"),taskResponse.optString("id"), taskResponse.optDouble("progress"), taskResponse.optInt("state"), taskResponse.optJSONObject("data"));
    }
}
