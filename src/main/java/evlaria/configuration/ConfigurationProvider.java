/*
 * Keeps the app's current Configuration, loading it lazily from key-value storage under the key
 * "config". When nothing usable is stored, it falls back to one shared default instance.
 * updateAppConfigurationFromRemote posts a fetch task with a ProviderFetchCallback when the
 * fetcher says a refresh is due. The callback returns success through applyFetchedConfiguration,
 * which stamps, saves and parses the JSON, then tells the consumer and the change notifier. The
 * lazy load, an applied update and clearConfiguration each pass old and new values to the
 * notifier, whose LiveData streams are exposed to observers.
 */
package evlaria.configuration;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LiveData;

import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.ConfigurationConsumer;
import evlaria.providers.ConfigProvider;
import evlaria.storage.kvs.KeyValueStorage;

import app.dispatch.TaggedTask;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationProvider implements ConfigProvider, ConfigurationUpdater,
                                              RemoteConfigurationUpdater, IConfigChangeNotifier {

    public static final String TAG = "ConfigurationProvider";

    @NonNull
    public final ConfigurationFetcher fetcher;
    @NonNull
    public final ConfigurationConsumer consumer;
    @NonNull
    public final ConfigChangeNotifier notifier;
    /**
     * Null until the first getConfiguration and again after clearConfiguration; reading the field
     * directly can therefore see null, while getConfiguration fills it and notifies.
     */
    @Nullable
    public Configuration configuration;
    /**
     * Created on first use by getDefaultConfiguration and then reused, so every fallback is the
     * same instance.
     */
    public Configuration defaultConfiguration;

    @NonNull
    public final KeyValueStorage keyValueStorage;

    public ConfigurationProvider(@NonNull KeyValueStorage keyValueStorage,
                                 @NonNull ConfigurationFetcher fetcher,
                                 @NonNull ConfigurationConsumer consumer,
                                 @NonNull ConfigChangeNotifier notifier) {

        this.keyValueStorage = keyValueStorage;

        this.consumer = consumer;
        this.fetcher = fetcher;
        this.notifier = notifier;
    }

    @VisibleForTesting
    @NonNull
    public Configuration parseConfiguration(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return getDefaultConfiguration();
        } else {
            return new Configuration(jsonObject);
        }
    }

    /**
     * so we'll always have the same instance for initial configuration use
     */
    @NonNull
    public final Configuration getDefaultConfiguration() {
        if (this.defaultConfiguration == null) {
            this.defaultConfiguration = new Configuration(null);
        }

        return this.defaultConfiguration;
    }

    public final void applyFetchedConfiguration(@NonNull JSONObject config) throws JSONException {
        BringgLog.info(LogTag.GET_CONFIG, "success");

        // The current epoch milliseconds are written into the JSON as configLastUpdate, so the
        // saved copy records when it was applied.
        final long configUpdateTime = System.currentTimeMillis();

        config.putOpt("configLastUpdate", configUpdateTime);

        // getConfiguration may itself load from storage and notify, so it runs before the new
        // config is saved; the copy keeps the old values for comparison.
        final Configuration oldConfig = this.getConfiguration().copy();

        // This stored string, timestamp included, is what getConfigFromLocalStorage reads back on
        // the next lazy load.
        this.keyValueStorage.save("config", config.toString());

        this.configuration = parseConfiguration(config);
        // The consumer is told first; the notifier then receives the copied old values and the new
        // instance.
        this.consumer.onNewConfigurationSuccess(this.configuration);

        this.notifier.onConfigUpdate(oldConfig, this.configuration);
    }

    public void clearConfiguration() {
        // Observers hear of the switch to the default only if a configuration was held.
        if (this.configuration != null) {
            this.notifier.onConfigUpdate(this.configuration, this.getDefaultConfiguration());
        }

        // An empty string is what getConfigFromLocalStorage treats as nothing stored. Resetting
        // the fetcher makes the next refresh check fetch at once. Nulling the field makes the next
        // getConfiguration load the default and notify again, from default to default.
        this.keyValueStorage.save("config", "");
        this.fetcher.clear();
        this.configuration = null;
        BringgLog.info(TAG, "configuration cleared");
    }

    public void clearOngoingRequests() {
        // Only resets the fetcher's retry count and last fetch time, which stops
        // ConfigurationFetchTimerTask from posting further fetches.
        this.fetcher.clear();
    }

    @Override
    @NonNull
    public LiveData<ConfigUpdate> configurationUpdateLiveData() {
        return this.notifier.configurationUpdateLiveData();
    }

    @NonNull
    public Configuration getConfigFromLocalStorage() {
        final String jsonString = this.keyValueStorage.getString("config");

        // An empty stored value, as written by clearConfiguration, yields the default.
        if (jsonString.isEmpty()) {
            return parseConfiguration(null);
        } else {
            JSONObject configJson = null;
            try {
                configJson = new JSONObject(jsonString);
            } catch (JSONException e) {
                Log.e(TAG, "failed to parse config: " + e.getMessage());
            }
            return parseConfiguration(configJson);
        }
    }

    @Override
    @NonNull
    public Configuration getConfiguration() {
        // On first access, or the first after clearConfiguration, storage is read and the notifier
        // is called with the default as the old value, even when the load also returns that same
        // default.
        if (this.configuration == null) {
            final Configuration oldConfiguration = this.getDefaultConfiguration();
            this.configuration = this.getConfigFromLocalStorage();

            this.notifier.onConfigUpdate(oldConfiguration, this.configuration);
        }

        return this.configuration;
    }

    @Override
    @NonNull
    public LiveData<Collection<Long>> teamIdsUpdateLiveData() {
        return this.notifier.teamIdsUpdateLiveData();
    }

    @Override
    public void updateAppConfigurationFromRemote() {
        // Nothing is posted while the last fetch is within the hour. The task carries the fetcher
        // and a callback bound to this provider, which routes the outcome back to
        // applyFetchedConfiguration or to the consumer's failure hook.
        if (this.fetcher.needsRefresh()) {
            ConfigurationFetcher fetcher = this.fetcher;
            ProviderFetchCallback callback = new ProviderFetchCallback(this);
            fetcher.executors.network().execute(new TaggedTask(fetcher, callback));
        }
    }

    @Override
    public void updateConfiguration(@NonNull JSONObject newAppConfig) throws JSONException {
        // Pushed configuration follows the same path as a fetched one: timestamp, storage, parsing
        // and both notifications.
        this.applyFetchedConfiguration(newAppConfig);
    }
}
