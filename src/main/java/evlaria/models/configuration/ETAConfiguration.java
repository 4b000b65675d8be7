/*
 * Holds one flag for whether an ETA to home is enabled, read from the top level of a JSON object,
 * falling back to false when the key is absent.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class ETAConfiguration {
    private static final String PARAM_NAME_ETA_HOME_ENABLED = "eta_home_enabled";
    public static final boolean DEFAULT_ETA_HOME_ENABLED = false;

    public boolean etaToHomeEnabled;

    public ETAConfiguration(@NonNull JSONObject frameworks) {
        etaToHomeEnabled = frameworks.optBoolean(PARAM_NAME_ETA_HOME_ENABLED, DEFAULT_ETA_HOME_ENABLED);
    }

    public ETAConfiguration() {
        etaToHomeEnabled = DEFAULT_ETA_HOME_ENABLED;
    }

    public boolean isEtaToHomeEnabled() {
        return etaToHomeEnabled;
    }
}
