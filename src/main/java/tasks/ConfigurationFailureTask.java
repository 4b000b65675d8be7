/*
 * Captures the registry, error code and configuration at construction and fans them out on run, so
 * every consumer gets the same values in one call each.
 */
package tasks;

import evlaria.configuration.ConfigurationChangeRegistry;
import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.ConfigurationConsumer;

/**
 * Tells every consumer registered with the registry that fetching a new configuration failed,
 * passing the error code and the configuration still in use.
 */
public final class ConfigurationFailureTask implements Runnable {
    private final ConfigurationChangeRegistry registry;
    private final int errorCode;
    private final Configuration configuration;

    public ConfigurationFailureTask(ConfigurationChangeRegistry registry, int errorCode, Configuration configuration) {
        this.registry = registry;
        this.errorCode = errorCode;
        this.configuration = configuration;
    }

    @Override
    public void run() {
        // An empty consumers collection means no calls. An exception thrown by one consumer ends
        // the loop, and the consumers after it hear nothing.
        for (ConfigurationConsumer consumer : registry.consumers) {
            consumer.onNewConfigurationFailed(errorCode, configuration);
        }
    }
}
