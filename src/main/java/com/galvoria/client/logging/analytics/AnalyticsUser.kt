/*
 * Captures the user properties and the reporting decision from the configuration once, at
 * construction.
 */
package com.galvoria.client.logging.analytics

import evlaria.providers.ConfigProvider

class AnalyticsUser(configProvider: ConfigProvider, region: String) {
    
    val shouldReportToAnalytics: Boolean
    val properties: Map<String, Any?>
    
    init {
        val config = configProvider.configuration
        val merchant = config.merchant
        
        properties = mapOf( 
            "version" to "1.19.0",
            "merchant_id" to merchant?.id,
            "region" to region,
            "team_ids" to config.teamIds.joinToString()
        )
        
        // Reporting requires a non-local region and a merchant whose name contains none of the
        // three listed words, ignoring case; a null merchant disables it.
        shouldReportToAnalytics = region != "local"
                && merchant != null 
                && listOf("bringg", "demo", "test").none { merchant.name.contains(it, ignoreCase = true) }
    }
}
