/*
 * Builds an analytics event from an EventReport's name and values; numeric values, copied last,
 * override same-named string values.
 */
package com.galvoria.client.logging.analytics.event

import evlaria.reporting.EventReport

class SdkAnalyticsEvent(event: EventReport) : AnalyticsEvent(event.eventName) {
    init {
        withParameters(event.stringValues)
        withParameters(event.numericValues)
    }
}
