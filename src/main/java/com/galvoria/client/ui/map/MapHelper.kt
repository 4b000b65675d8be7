/*
 * Moves a Google Map camera to fit a set of points or to one position. animateCameraToBounds fits
 * a bounds box with padding and, instead of throwing, logs a non-fatal error and returns false
 * when the map rejects the update. centerMapToMyLocation builds that box from markers whose
 * coordinates pass isValid, hides the rest, and retries once with half the padding if the first
 * attempt fails.
 */
package com.galvoria.client.ui.map

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.galvoria.client.logging.ActionMonitor

object MapHelper {
    const val CENTER_PADDING = 100

    fun animateCameraToBounds(
        map: GoogleMap,
        bounds: LatLngBounds,
        padding: Int
    ): Boolean {
        try {
            val cameraUpdate =
                CameraUpdateFactory.newLatLngBounds(bounds, padding)
            map.animateCamera(cameraUpdate)
        } catch (e: IllegalStateException) {
            ActionMonitor.getInstance().logNonFatal(
                "MapHelper",
                "center map with padding=$padding",
                e
            )
            return false
        }
        return true
    }

    internal fun animateCamera(map: GoogleMap, position: LatLng, zoom: Float) {
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, zoom)
        map.animateCamera(cameraUpdate)
    }

    internal fun centerMapToMyLocation(map: GoogleMap, markers: List<Marker?>) {
        var hasValidMarker = false
        val boundBuilder = LatLngBounds.Builder()
        for (marker in markers) {
            if (marker != null && isValid(marker.position.latitude, marker.position.longitude)) {
                boundBuilder.include(marker.position)
                hasValidMarker = true
            } else {
                // Null markers are skipped; markers with rejected coordinates are hidden, not
                // removed.
                marker?.isVisible = false
            }
        }
        // With no valid marker the camera is left alone, since an empty LatLngBounds.Builder
        // cannot build bounds.
        if (hasValidMarker) {
            var bounds = boundBuilder.build()
            val result = animateCameraToBounds(map, bounds, CENTER_PADDING)
            // The retry halves the padding, so 100 becomes 50.
            if (!result) {
                bounds = boundBuilder.build()
                animateCameraToBounds(map, bounds, CENTER_PADDING / 2)
            }
        }
    }

    // Rejects NaN, out-of-range and zero coordinates
    internal fun isValid(lat: Double, lng: Double): Boolean {
        // For example, (0.0, 34.8) fails because the latitude is exactly zero, and (91.0, 10.0)
        // fails the range check.
        return !(lat.isNaN() || lng.isNaN()) && lat >= -90 && lat <= 90
                && lng >= -180 && lng <= 180 && lat != 0.0 && lng != 0.0
    }
}
