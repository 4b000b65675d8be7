/*
 * Routes a configuration fetch's outcome back into a ConfigurationProvider. Success goes through
 * applyFetchedConfiguration. A failed fetch reports code -1 and a JSONException while applying
 * reports -2, each sent to the provider's consumer with the provider's current configuration.
 */
package evlaria.configuration;

import androidx.annotation.NonNull;

import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;

import org.json.JSONException;
import org.json.JSONObject;

public class ProviderFetchCallback implements ConfigurationFetcher.FetchConfigCallback {

    public final ConfigurationProvider provider;

    public ProviderFetchCallback(ConfigurationProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onFetchConfigFailed() {
        BringgLog.info(LogTag.GET_CONFIG, "error");
        // getConfiguration may first load from storage and notify observers if the provider holds
        // no configuration yet.
        this.provider.consumer.onNewConfigurationFailed(-1, this.provider.getConfiguration());
    }

    @Override
    public void onFetchConfigSuccess(@NonNull JSONObject config) {

        try {
            this.provider.applyFetchedConfiguration(config);
        } catch (JSONException e) {
            e.printStackTrace();
            BringgLog.info(LogTag.GET_CONFIG, "error");
            this.provider.consumer.onNewConfigurationFailed(-2, this.provider.getConfiguration());
        }
    }
}
