/*
 * Receives a configuration load result: the new Configuration on success, or an error code plus a
 * Configuration on failure.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;

public interface ConfigurationConsumer {
    void onNewConfigurationSuccess(@NonNull Configuration configuration);

    void onNewConfigurationFailed(int error, Configuration configuration);
}
