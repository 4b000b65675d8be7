/*
 * Contract for fetching the status of several long-running server processes by their ids in one
 * call.
 */
package evlaria.connection.long_process_request;

import androidx.annotation.NonNull;

import java.util.Collection;

import org.json.JSONObject;

public interface LongProcessApi {
    String LONG_PROCESS_PATH = "/long_process?ids=";
    String KEY_LONG_PROCESS = "long_process";

    JSONObject getLongProcessRequests(@NonNull Collection<String> ids);
}
