/*
 * Wraps the long-process API and checks whether a JSON reply reports success.
 */
package evlaria.connection.long_process_request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class LongProcessRequestProvider {
    public static final String TAG = "LongProcessRequestProvider";

    public final LongProcessApi api;

    public LongProcessRequestProvider(@NonNull LongProcessApi api) {
        this.api = api;
    }

    /**
     * A null reply, or one with no "success" boolean, counts as failure.
     */
    public boolean isSuccess(@Nullable JSONObject result) {
        if (result == null){
            return false;
        }
        return result.optBoolean("success", false);
    }
}
