/*
 * Chooses imperial or metric units from a locale's country code, using the device's current locale
 * by default.
 */
package com.galvoria.client.util

import java.util.Locale

enum class UnitSystem {
    IMPERIAL,
    METRIC;

    companion object {

        fun default(): UnitSystem {
            val currentLocale = Locale.getDefault()
            return from(currentLocale)
        }

        fun from(locale: Locale): UnitSystem {
            // The country code is uppercased before matching, and any code other than the three
            // listed yields METRIC.
            return locale.country.uppercase().let {
                when (it) {
                    // Countries that use imperial
                    "US", // USA
                    "MM", // Burma (Myanmar)
                    "LR", // Liberia
                    -> IMPERIAL
                    else -> METRIC
                }
            }
        }

    }
}
