/*
 * Sends analytics calls to every registered provider, gated by a flag that the current user sets.
 * Nothing is sent until setUser runs with a user who allows reporting.
 */
package com.galvoria.client.logging.analytics

import android.annotation.SuppressLint
import com.galvoria.client.logging.analytics.event.AnalyticsEvent

@SuppressLint("StaticFieldLeak")
object Analytics {

    private val providers = arrayListOf<AnalyticsProvider>()

    private var reportingEnabled = false

    /**
     * Returns this object so registrations can be chained; duplicate providers are not checked.
     */
    fun register(provider: AnalyticsProvider) = apply {
        providers += provider
    }

    fun setUser(user: AnalyticsUser) {
        // Properties are only pushed when reporting is enabled, and providers registered later
        // never receive them.
        reportingEnabled = user.shouldReportToAnalytics
        user.properties.forEach { (name, value) ->
            val stringValue = value?.toString()
            if (reportingEnabled) {
                providers.forEach { it.setUserProperty(name, stringValue) }
            }
        }
    }

    fun log(event: AnalyticsEvent) {
        if (reportingEnabled) {
            providers.forEach { it.log(event) }
        }
    }
}
