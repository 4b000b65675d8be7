/*
 * Registration interface for configuration consumers, which are added with register and removed
 * with unregister; neither accepts null.
 */
package evlaria.configuration;

import androidx.annotation.NonNull;

import evlaria.models.configuration.ConfigurationConsumer;

/**
 * Registers consumers told of every new configuration.
 */
public interface ConfigurationChangedRegistrable {
    void register(@NonNull ConfigurationConsumer consumer);

    void unregister(@NonNull ConfigurationConsumer consumer);
}
