package evlaria.connection.realtime.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Offered each realtime event before the default dispatcher.
 */
public interface RealTimeEventListener {
    /**
     * @return true when the event was handled here and must not be dispatched further.
     */
    boolean onEvent(@NonNull String event, @Nullable JSONObject info);
}
