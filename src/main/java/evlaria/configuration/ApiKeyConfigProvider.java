/*
 * Single-getter interface that returns the configuration's ApiKeyConfig object.
 */
package evlaria.configuration;

import evlaria.models.configuration.ApiKeyConfig;

/**
 * Provides the API keys of the configuration.
 */
public interface ApiKeyConfigProvider {
    ApiKeyConfig getApiKeyConfig();
}
