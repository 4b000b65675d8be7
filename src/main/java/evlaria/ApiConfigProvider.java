/*
 * Extends the API-key configuration with two boolean switches: long-process requests, and waiting
 * for an accept reply.
 */
package evlaria;

import evlaria.configuration.ApiKeyConfigProvider;
import evlaria.models.configuration.ApiKeyConfig;

/**
 * Configuration provider interface.
 * Provides basic app configurations.
 */
public interface ApiConfigProvider extends ApiKeyConfigProvider {

    @Override
    ApiKeyConfig getApiKeyConfig();

    boolean isEnableLongProcessRequest();

    boolean isWaitForAcceptReply();
}
