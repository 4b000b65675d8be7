/*
 * Contract each analytics backend implements to receive user properties and events.
 */
package com.galvoria.client.logging.analytics

import com.galvoria.client.logging.analytics.event.AnalyticsEvent

interface AnalyticsProvider {

    fun setUserProperty(name: String, value: String?)
    fun log(event: AnalyticsEvent)
}
