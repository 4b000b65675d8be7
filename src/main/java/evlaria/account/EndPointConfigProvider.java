/*
 * Resolves API and realtime URLs for a region from server configs that the EnvironmentStore keeps
 * as JSON text. Region lookups go through findServerConfig, which tries the freshly parsed
 * environment config, then the cached environmentConfig field, then the selected server config;
 * callers get null only when all three miss. Both configs are cached in public fields and filled
 * lazily from the store. The store pushes new environment configs through
 * onEnvironmentConfigChanged, and a region change switches the selected server and persists it.
 */
package evlaria.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import evlaria.connection.http.models.EnvironmentConfig;
import evlaria.connection.http.models.ServerConfig;
import evlaria.logging.BringgLog;
import evlaria.providers.ConfigProvider;
import evlaria.util.Utils;
import evlaria.util.ext.StringExtensions;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "TryWithIdenticalCatches"})
public class EndPointConfigProvider implements EndPointConfig, RegionChangedListener, EnvironmentConfigChangedListener {

    private static final String TAG = "EndPointConfigProvider";

    // Last resort returned by getApiEndpoint and getApiUrl when no server config is found.
    private static final String DEFAULT_API_ENDPOINT = "https://driver-api.example/api";

    @NonNull public final ConfigProvider configProvider;
    @NonNull public final EnvironmentStore environmentStore;
    // Cache for getEnvironmentConfig; it is not cleared when the stored text becomes empty or
    // unparsable, so findServerConfig can still fall back to it.
    @Nullable public EnvironmentConfig environmentConfig;
    // Null until getSelectedServerConfig parses the stored selected server or
    // setSelectedServerConfig assigns one.
    @Nullable public ServerConfig selectedServerConfig;

    public EndPointConfigProvider(@NonNull ConfigProvider configProvider,
                                  @NonNull EnvironmentStore environmentStore) {
        this.configProvider = configProvider;
        this.environmentStore = environmentStore;
        // The store holds a single listener, so registering here replaces any listener set before.
        this.environmentStore.setEnvironmentConfigChangedListener(this);
    }

    /**
     * try to find region config
     * try to get fallback region config from server configuration file
     * try to get selected region config as last fallback
     */
    @Nullable
    @VisibleForTesting
    public ServerConfig findServerConfig(@NonNull String region) {
        // "local" skips the region lookup and is answered by the selected server config alone.
        if ("local".equals(region)) {
            return getSelectedServerConfig();
        }

        ServerConfig regionConfig = getEnvironmentConfig().getServerConfigByRegion(region);
        if (regionConfig == null) {
            BringgLog.error(TAG, "missing region config, "
                    + "region=" + region
                    + ", apiEndpoint=" + getApiEndpoint()
                    + ", selectedServerConfig=" + getSelectedServerConfig()
                    + ", environmentConfig=" + environmentConfig);

            // Second try on the cached field, which can still hold a config when the stored text
            // is empty or invalid and getEnvironmentConfig returned an empty one.
            regionConfig = environmentConfig == null ? null :
                    environmentConfig.getServerConfigByRegion(region);

            if (regionConfig != null) {
                BringgLog.warn(TAG, "couldn't find region, using fallback from environmentConfig" +
                    ", using=" + regionConfig);
            } else {
                regionConfig = getSelectedServerConfig();
                BringgLog.warn(TAG, "couldn't find region fallback using selected region config" +
                    ", using=" + regionConfig);
            }

            // Reported on every miss, even when a fallback was found.
            BringgLog.nonFatal(TAG, "http region error", new IllegalStateException("region " + region +
                    " has no endpoint config"));
        }

        BringgLog.info(TAG, "current region=[" + region + "]" + ", regionConfig=" + regionConfig);
        return regionConfig;
    }

    @NonNull
    @Override
    public String getApiEndpoint() {
        // Reads the field rather than getSelectedServerConfig, so a selected server that is only
        // in storage and not yet parsed is passed over here.
        if (selectedServerConfig != null) {
            return Utils.getFixedApiUrl(selectedServerConfig.getApiEndpoint());
        }

        ServerConfig serverConfig =
                getEnvironmentConfig().getServerConfigByRegion(environmentStore.getRegion());

        if (serverConfig != null) {
            return Utils.getFixedApiUrl(serverConfig.getApiEndpoint());
        }

        return DEFAULT_API_ENDPOINT;
    }

    @Override
    public String getApiUrl(@NonNull String region) {
        ServerConfig regionConfig = findServerConfig(region);
        if (regionConfig == null) {
            BringgLog.error(TAG, "missing region config, region=" + region +
                    " using hard-coded fallback url=" + DEFAULT_API_ENDPOINT);
            return DEFAULT_API_ENDPOINT;
        }
        String apiEndpoint = regionConfig.getApiEndpoint();
        // A config without an endpoint yields an empty string, not the default URL.
        if (apiEndpoint == null) return "";
        String baseUrl = apiEndpoint;

        if (!baseUrl.startsWith("http://") && !baseUrl.startsWith("https://")) {
            baseUrl = "http://" + baseUrl;
        }

        if (!baseUrl.endsWith("/api")) {
            baseUrl = baseUrl + "/api";
        }

        return baseUrl;
    }

    @NonNull
    public EnvironmentConfig getEnvironmentConfig() {
        String environmentStr = environmentStore.getEndPointConfigFile();
        // Empty stored text gives a fresh empty config that is not cached, leaving the field as it
        // was.
        if (StringExtensions.isNullOrEmpty(environmentStr)) {
            return new EnvironmentConfig();
        }

        // Reparses only when nothing is cached or the cached config's JSON text differs from the
        // stored text, so a store update is picked up on the next call.
        if (this.environmentConfig == null ||
                !this.environmentConfig.getJson().toString().equals(environmentStr)) {
            try {
                JSONObject jsonObject = new JSONObject(environmentStr);
                this.environmentConfig = new EnvironmentConfig(jsonObject);
            } catch (JSONException e) {
                BringgLog.error(TAG, "error converting environment to json, " +
                        Utils.stackTraceToString(e));
                return new EnvironmentConfig();
            }
        }

        return this.environmentConfig;
    }

    @Override
    public String getRealtimeUrl(@NonNull String region) {
        ServerConfig regionConfig = findServerConfig(region);
        if (regionConfig == null) {
            // With no server config and no fallback, the realtime URL comes from the app
            // configuration instead.
            final String url = configProvider.getConfiguration().getRealTimeUrl();
            BringgLog.error(TAG, "missing region config, region=" + region +
                    " using fallback realtime url from configuration, url=" + url);
            return url;
        }
        return regionConfig.getRealtimeUrl();
    }

    @Nullable
    @Override
    public ServerConfig getSelectedServerConfig() {
        if (selectedServerConfig == null) {
            String selectedServerStr = environmentStore.getSelectedServer();
            // Parsed only while the field is null; after that, changes to the stored selected
            // server are not reread, and setSelectedServerConfig updates both.
            if (!TextUtils.isEmpty(selectedServerStr)) {
                try {
                    // selected_server keeps server config as a json string that maps a single
                    // region name to that region's server config
                    JSONObject server = new JSONObject(selectedServerStr);
                    String regionName = server.keys().next();
                    JSONObject serverConfig = server.getJSONObject(regionName);
                    selectedServerConfig = new ServerConfig(regionName, serverConfig);
                } catch (JSONException e) {
                    // After this failure the field stays null, so every later call parses the
                    // stored text again.
                    e.printStackTrace();
                }
            }
        }
        return selectedServerConfig;
    }

    @Override
    public boolean isLocal(@NonNull String region) {
        ServerConfig regionConfig = findServerConfig(region);
        // A region with no config, and no fallback either, counts as not local.
        return regionConfig != null && regionConfig.isLocal();
    }

    @Override
    public void onEnvironmentConfigChanged(@NonNull EnvironmentConfig environmentConfig) {
        BringgLog.info(TAG, "new EnvironmentConfig=" + environmentConfig);
        // The store saves this config's JSON text before notifying, so getEnvironmentConfig's
        // comparison matches and keeps this instance rather than reparsing.
        this.environmentConfig = environmentConfig;
    }

    @Override
    public void onRegionChanged(@NotNull String region) {
        // Because findServerConfig falls back to the selected config, null here means no fallback
        // existed either and the current selection stays.
        ServerConfig serverConfig = findServerConfig(region);
        if (serverConfig == null) {
            BringgLog.error(TAG, "server config not found for region " + region +
                    ", config=" + getEnvironmentConfig().getJson());
            // keep using current server config
            return;
        }
        // set server config of new region
        setSelectedServerConfig(serverConfig);
    }

    public void setSelectedServerConfig(@NonNull ServerConfig selectedServerConfig) {
        this.selectedServerConfig = selectedServerConfig;
        // Updates the store's in-memory value and its persisted key directly, so both match the
        // cached field.
        String selectedServer = environmentStore.selectedServer = selectedServerConfig.getAsJsonString();
        environmentStore.keyValueStorage.save(EnvironmentStore.KEY_SELECTED_SERVER, selectedServer);
        BringgLog.info(TAG, "selected server set, config=" + selectedServerConfig);
    }

    public void setServerList(@NonNull Collection<ServerConfig> serverList) {
        // Changes whichever config getEnvironmentConfig returns, which is the cached field only
        // when the stored text parses.
        getEnvironmentConfig().setServerList(serverList);
    }
}
