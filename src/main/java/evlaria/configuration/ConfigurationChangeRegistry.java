/*
 * Receives the outcome of a configuration fetch and posts it to the main-thread executor. The
 * posted task carries this registry, plus the configuration and, on failure, the error code.
 * Alongside this, it keeps a set of ConfigurationConsumer instances that register and unregister
 * maintain.
 */
package evlaria.configuration;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import evlaria.SDKExecutors;
import evlaria.account.LoginStateProvider;
import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.ConfigurationConsumer;

import app.dispatch.TaggedTask;
import tasks.ConfigurationFailureTask;

public class ConfigurationChangeRegistry implements ConfigurationConsumer, ConfigurationChangedRegistrable {

    /**
     * ArraySet keeps each consumer once, so registering the same instance twice leaves one entry
     * and a single unregister removes it.
     */
    public ArraySet<ConfigurationConsumer> consumers = new ArraySet<>();
    @NonNull
    public final LoginStateProvider loginStateProvider;
    @NonNull
    public final SDKExecutors sdkExecutors;

    public ConfigurationChangeRegistry(@NonNull LoginStateProvider loginStateProvider, @NonNull SDKExecutors sdkExecutors) {
        this.loginStateProvider = loginStateProvider;
        this.sdkExecutors = sdkExecutors;
    }

    @Override
    public void onNewConfigurationFailed(int errorCode, Configuration configuration) {
        // Both outcomes are posted rather than run inline, so the tasks run on the main thread
        // whichever thread reported the fetch result.
        this.sdkExecutors.mainThread().execute(new ConfigurationFailureTask(this, errorCode, configuration));
    }

    @Override
    public void onNewConfigurationSuccess(@NonNull Configuration configuration) {
        // Success is wrapped in a TaggedTask holding this registry and the new configuration,
        // mirroring the failure task without an error code.
        this.sdkExecutors.mainThread().execute(new TaggedTask(this, configuration));
    }

    @Override
    public void register(@NonNull ConfigurationConsumer consumer) {
        this.consumers.add(consumer);
    }

    @Override
    public void unregister(@NonNull ConfigurationConsumer consumer) {
        consumers.remove(consumer);
    }
}
