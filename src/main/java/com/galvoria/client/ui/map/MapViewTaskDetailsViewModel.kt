/*
 * Holds one waypoint's display data for the map screen and builds its marker bitmaps. Text
 * properties such as title and timeWindow are formatted from string resources again on every read.
 * The default icon is built once, lazily, from the position and color. updateMarkerIcon builds a
 * fresh bitmap on every call, reflecting isSelected and optionally the label, and sets it on the
 * attached marker, so marker must be assigned first for it to have any effect.
 */
package com.galvoria.client.ui.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import evlaria.util.annotations.Mockable

@Mockable
data class MapViewTaskDetailsViewModel(
    private val context: Context,
    val taskId: Long,
    val waypointId: Long,
    val location: LatLng,
    private val externalId: String?,
    val address: String,
    val addressSecondLine: String,
    val customer: String,
    val noEarlierThan: String,
    val noLaterThan: String,
    val position: Int,
    val color: Int,
    val label: String) {

    val hasLabel: Boolean
        get() = label.isNotEmpty()

    /**
     * Shows a one-based ordinal, so position 0 displays "1".
     */
    val markerText: String
        get() = (position + 1).toString()

    val timeWindow: String
        get() = BringgResources.getStringFormat(R.string.time_window).with("start_time", noEarlierThan).with("end_time", noLaterThan).format()

    val title: String
        get() = BringgResources.getStringFormat(R.string.external_id_on_task_list_item).with("external_id", externalId ?: "").format()

    /**
     * Built on the first read of defaultMarkerIcon and cached after that; it never sets selection
     * or a label, so later changes to isSelected don't reach it.
     */
    private val markerIconLazy: Lazy<Bitmap> = lazy {
        MapMarkerBitmapFactory(context).setText(markerText).setBackgroundColor(color)
            .setTextColor(Color.WHITE).build()
    }

    var marker: Marker? = null

    val defaultMarkerIcon: Bitmap
        get() = markerIconLazy.value

    var isSelected = false

    fun updateMarkerIcon(withLabel: Boolean) {
        // Does nothing while no marker is attached.
        marker?.apply {
            val bitmap = MapMarkerBitmapFactory(context)
                    .setText(markerText)
                    .setBackgroundColor(color)
                    .setTextColor(Color.WHITE)
                    .setSelected(isSelected)
            // The label is added only when the caller asks for it; hasLabel is not checked here,
            // so an empty label can still be passed to the factory.
            if (withLabel) {
                bitmap.setLabel(label)
                    .setLabelColor(color)
            }
            setIcon(BitmapDescriptorFactory.fromBitmap(bitmap.build()))
        }
    }
}
