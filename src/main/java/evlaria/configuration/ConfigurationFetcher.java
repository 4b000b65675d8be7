/*
 * Holds the state shared by configuration fetches: the configuration API, the executors their
 * tasks run on, a retry count and the time of the last fetch. It also declares the callback
 * interface through which a fetch reports success with its JSON or failure.
 */
package evlaria.configuration;

import androidx.annotation.NonNull;

import evlaria.connection.http.api.ConfigurationApi;
import evlaria.util.Executors;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ConfigurationFetcher {

    public long lastFetchTime = 0;
    public int retryCount;

    @NonNull
    public final ConfigurationApi configApi;
    @NonNull
    public final Executors executors;

    public ConfigurationFetcher(@NonNull ConfigurationApi configApi, @NonNull Executors executors) {
        this.configApi = configApi;
        this.executors = executors;
    }

    /**
     * Zeroing lastFetchTime makes needsRefresh true on the next check, and a zero retryCount stops
     * ConfigurationFetchTimerTask from posting.
     */
    public void clear() {
        this.retryCount = 0;
        this.lastFetchTime = 0;
    }

    /**
     * A refresh is due only after more than one hour. A fetch 30 minutes ago gives 1,800,000 ms,
     * under the 3,600,000 ms limit, so false. With lastFetchTime 0 the elapsed time is the whole
     * epoch time, far above the limit, so true.
     */
    public boolean needsRefresh() {
        final long timeElapsedSinceLastFetch = System.currentTimeMillis() - this.lastFetchTime;
        return timeElapsedSinceLastFetch > TimeUnit.HOURS.toMillis(1);
    }


    public interface FetchConfigCallback {

        void onFetchConfigFailed();

        void onFetchConfigSuccess(@NonNull JSONObject config);
    }
}
