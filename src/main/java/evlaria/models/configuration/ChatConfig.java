/*
 * Holds whether in-app chat is enabled. It is read from a "chat_configuration" object nested
 * inside the full configuration JSON, and is false unless that object says otherwise.
 */
package evlaria.models.configuration;

import androidx.annotation.Nullable;

import org.json.JSONObject;

class ChatConfig {
    private static final String PARAM_NAME_IN_APP_MESSAGING_ENABLED = "enabled";
    private static final boolean DEFAULT_IN_APP_MESSAGING = false;
    private boolean enabled;

    public ChatConfig() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The flag is reset first, so a reload without the chat object turns it off instead of keeping
     * the previous true.
     */
    public void loadFromJson(@Nullable JSONObject configurationJson) {
        enabled = DEFAULT_IN_APP_MESSAGING;

        final JSONObject chatConfiguration = (configurationJson == null) ? null :
            configurationJson.optJSONObject("chat_configuration");

        if (chatConfiguration == null) {
            return;
        }

        enabled = chatConfiguration.optBoolean(PARAM_NAME_IN_APP_MESSAGING_ENABLED, DEFAULT_IN_APP_MESSAGING);
    }
}
