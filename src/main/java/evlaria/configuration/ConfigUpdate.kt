/*
 * Pairs the previous and current configuration for observers of changes.
 */
package evlaria.configuration

import evlaria.models.configuration.Configuration

data class ConfigUpdate(
        val old: Configuration,
        val new: Configuration
)
