package evlaria.account;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.enums.BringgEnvironment;
import evlaria.connection.http.models.EnvironmentConfig;
import evlaria.connection.http.models.ServerConfig;
import evlaria.logging.BringgLog;
import evlaria.storage.kvs.KeyValueStorage;

import java.util.EnumMap;

/**
 * Stores current environment values.
 */
public class EnvironmentStore {
    public static final String KEY_ENVIRONMENT = "environment";
    public static final String KEY_REGION = "environment_region";
    public static final String KEY_SELECTED_SERVER = "selected_server";

    @NonNull
    public final KeyValueStorage keyValueStorage;
    public String region;
    public String defaultRegion;
    public String selectedServer;
    public String endPointConfigFile;
    public BringgEnvironment environment;

    /**
     * Configs received for every environment are kept, including environments other than the
     * current one.
     */
    public final EnumMap<BringgEnvironment, EnvironmentConfig> environmentConfigs =
            new EnumMap<>(BringgEnvironment.class);

    @Nullable public EnvironmentConfigChangedListener environmentConfigChangedListener;

    public EnvironmentStore(@NonNull KeyValueStorage keyValueStorage) {
        this.keyValueStorage = keyValueStorage;
        region = keyValueStorage.getString(KEY_REGION);
        // Falls back to "us-east-1" when no default region has been stored.
        defaultRegion = keyValueStorage.getStringWithDefault("default_region", "us-east-1");
        selectedServer = keyValueStorage.getString(KEY_SELECTED_SERVER);
        endPointConfigFile = keyValueStorage.getString("paths");
        // Values are loaded once at construction; later edits must go through this class to keep
        // memory and storage in step.
        environment = BringgEnvironment.from(keyValueStorage.getString(KEY_ENVIRONMENT));
    }

    @NonNull
    public String getDefaultRegion() {
        return defaultRegion;
    }

    @NonNull
    public String getEndPointConfigFile() {
        return endPointConfigFile;
    }

    @NonNull
    public BringgEnvironment getEnvironment() {
        return environment;
    }

    @Nullable
    public EnvironmentConfig getEnvironmentConfig(@NonNull BringgEnvironment environment) {
        return environmentConfigs.get(environment);
    }

    @NonNull
    public String getRegion() {
        return region;
    }

    @NonNull
    public String getSelectedServer() {
        return selectedServer;
    }

    /**
     * persist environment data to key value storage
     */
    public void persist() {
        keyValueStorage.save(KEY_REGION, region);
        keyValueStorage.save("default_region", defaultRegion);
        keyValueStorage.save(KEY_ENVIRONMENT, environment.getValue());
        keyValueStorage.save(KEY_SELECTED_SERVER, selectedServer);
        keyValueStorage.save("paths", endPointConfigFile);
    }

    public void saveEnvironment(@NonNull BringgEnvironment environment) {
        this.environment = environment;
        keyValueStorage.save(KEY_ENVIRONMENT, environment.getValue());
    }

    public void saveRegion(@NonNull String region) {
        this.region = region;
        keyValueStorage.save(KEY_REGION, region);
    }

    /**
     * can be null to remove listener
     * @param listener the EnvironmentConfigChangedListener or {@code null} to clear the listener
     */
    public void setEnvironmentConfigChangedListener(@Nullable EnvironmentConfigChangedListener listener) {
        this.environmentConfigChangedListener = listener;
    }

    /**
     * save environment config for desired environment
     * also makes sure current region exists in new environment config file
     * @param environment environment
     * @param environmentConfig new environment config to replace current one
     */
    public void updateEnvironmentConfig(
            @NonNull BringgEnvironment environment,
            @NonNull EnvironmentConfig environmentConfig) {
        environmentConfigs.put(environment, environmentConfig);

        if (environment != getEnvironment()) {
            return;
        }

        // A config without regions is rejected, so the stored file and region are kept.
        if (!environmentConfig.hasRegions()) {
            BringgLog.error("EnvironmentStore", "ignoring environmentConfig with empty regions, \n" +
                    "environmentConfig=" + environmentConfig.getJson());
            return;
        }

        // update default region
        final String defaultRegion = environmentConfig.getDefaultRegion();
        this.defaultRegion = defaultRegion;
        // The default region is saved before the region check so it can be used as the replacement
        // region below.
        keyValueStorage.save("default_region", defaultRegion);

        // make sure current region exists in new file
        final String region = getRegion();
        // "local" is always accepted; an empty region counts as missing and is replaced by the
        // default region.
        final boolean regionExists = "local".equals(region) ||
                !region.isEmpty() && environmentConfig.isRegionExists(region);

        if (!regionExists) {
            // region no longer exists in config file, we need to update current to be default
            saveRegion(defaultRegion);

            // make sure selected server also stays up to date if region exists in it
            ServerConfig serverConfig = environmentConfig.getServerConfigByRegion(defaultRegion);
            // The selected server is updated only when the default region has a config; otherwise
            // the old selection stays.
            if (serverConfig != null) {
                this.selectedServer = serverConfig.getAsJsonString();
                keyValueStorage.save(KEY_SELECTED_SERVER, selectedServer);
            }
        }

        // set new environment json file and persist
        this.endPointConfigFile = environmentConfig.getJson().toString();
        keyValueStorage.save("paths", endPointConfigFile);

        // notify current environment config changed
        if (environmentConfigChangedListener != null) {
            // The provider replaces its cached config directly with this object.
            environmentConfigChangedListener.onEnvironmentConfigChanged(environmentConfig);
        }
    }
}
