package evlaria.connection;

import androidx.annotation.NonNull;

/**
 * Interface which will be used for executing of network background request
 */
public interface NetworkBackgroundExecutor {
    /**
     * Will be called by drivers sdk to execute new request on background thread
     *
     * @param command command to execute on background thread
     */
    void executeNetworkRequest(@NonNull Runnable command);
}
