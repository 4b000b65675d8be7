/*
 * Click event named view_click that records the clicked view under view_name.
 */
package com.galvoria.client.logging.analytics.event

class ViewClickAnalyticsEvent(view: String) : AnalyticsEvent("view_click") {
    init {
        withParameter("view_name", view)
    }
}
