/*
 * Styles a GoogleMap from the raw JSON resource map_night_style when the context reports night
 * mode; a null context counts as day, and an earlier style is not reset.
 */
package com.galvoria.client.util.ext

import android.content.Context
import com.galvoria.client.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MapStyleOptions

/**
 * Applies the night map style when the context is in night mode; otherwise the default style stays.
 */
fun GoogleMap.enableNightMode(context: Context?) {
    if (context?.isNightMode == true) {
        setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_night_style))
    }
}
