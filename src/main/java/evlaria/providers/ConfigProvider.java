package evlaria.providers;

import androidx.annotation.NonNull;

import evlaria.models.configuration.Configuration;

/**
 * Source of the current configuration; implementations must never return null.
 */
public interface ConfigProvider {

    @NonNull
    Configuration getConfiguration();

    /**
     * True once a configuration from the server is in use rather than the built-in default.
     */
    default boolean isConfigurationSet() {
        return getConfiguration().mConfigurationData != null;
    }
}
