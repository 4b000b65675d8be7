/*
 * Gives callers the base API endpoint, per-region API and realtime URLs, a region's local flag,
 * and the possibly absent selected server config.
 */
package evlaria.account;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.http.models.ServerConfig;

public interface EndPointConfig {
    @NonNull
    String getApiEndpoint();

    String getApiUrl(@NonNull String region);

    String getRealtimeUrl(@NonNull String region);

    boolean isLocal(@NonNull String region);

    @Nullable
    ServerConfig getSelectedServerConfig();
}
