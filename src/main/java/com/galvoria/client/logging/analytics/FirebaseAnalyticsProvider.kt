package com.galvoria.client.logging.analytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.galvoria.client.logging.analytics.event.AnalyticsEvent

import evlaria.util.ext.putMap

import java.util.Locale

class FirebaseAnalyticsProvider(context: Context) : AnalyticsProvider{
    
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun setUserProperty(name: String, value: String?) {
        firebaseAnalytics.setUserProperty(name, value)
    }

    override fun log(event: AnalyticsEvent) {
        // E.g. "Order Done.v2" becomes "order_done_v2".
        val cleaned = event.name.sanitizeName()
        val properties = Bundle()
        // Param keys are cleaned the same way, and null params give an empty bundle. Keys that
        // clean to the same name keep the last value.
        properties.putMap(
            event.params
                ?.mapKeys { it.key.sanitizeName() }
                ?: emptyMap()
        )
        
        firebaseAnalytics.logEvent(cleaned, properties)
    }

    /**
     * Firebase contains lots of limitations on event names (like what the max name length is) and this will help remove unallowed stuff
     */
    private fun String.sanitizeName(): String {
        // Only whitespace, hyphens and dots are replaced. The cut to 40 characters happens before
        // lowercasing.
        return this.replace("\\s".toRegex(), "_")
            .replace("-", "_")
            .replace(".", "_")
            .take(40) // event names have to be maximum at 40 characters
            .toLowerCase(Locale.ENGLISH)
    }
}
