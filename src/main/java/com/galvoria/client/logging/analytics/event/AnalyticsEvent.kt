/*
 * Named analytics event whose parameters accumulate in one mutable map, where a repeated name
 * replaces its earlier value.
 */
package com.galvoria.client.logging.analytics.event

open class AnalyticsEvent(val name: String) {
    val params = HashMap<String, Any>()

    fun withParameter(name: String, value: Any): AnalyticsEvent {
        params[name] = value
        return this
    }

    fun withParameters(params: Map<String, Any>) {
        this.params.putAll(params)
    }
}
