/*
 * Shows one waypoint of an incoming task as a RecyclerView row: optional title and stop-count
 * text, detail views from IncomingTaskViewFactory, and an embedded Google map with a marker at the
 * waypoint. The map view is created in init and loads asynchronously, so bind and onMapReady may
 * run in either order, and updateMapMarker acts only once both the map and the location are set.
 * Tapping the map toggles the row between collapsed and expanded map heights. clear empties the
 * map and sets its type to none.
 */
package com.galvoria.client.ui.adapters.viewholder

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.IncomingOrderStopLayoutBinding
import com.galvoria.client.ui.map.MapMarkerBitmapFactory
import com.galvoria.client.util.ext.enableNightMode
import com.galvoria.client.util.ext.px
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ext.slide
import evlaria.models.configuration.DynamicAcceptConfig
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint

class IncomingTaskViewHolder(v: View, dynamicAcceptConfig: DynamicAcceptConfig) :
    RecyclerView.ViewHolder(v), OnMapReadyCallback, GoogleMap.OnMapClickListener {

    private val context: Context = itemView.context
    private val binding: IncomingOrderStopLayoutBinding = IncomingOrderStopLayoutBinding.bind(v)
    private val viewFactory = IncomingTaskViewFactory(context, dynamicAcceptConfig)

    private lateinit var location: LatLng
    private lateinit var map: GoogleMap
    private lateinit var mapMarker: Marker
    private var mapExpanded = false
    /**
     * Built on the first marker placement and then reused by every later marker of this holder;
     * the alpha 222 out of 255 makes the theme color about 87% opaque.
     */
    private val markerBitmap: Bitmap by lazy {
        MapMarkerBitmapFactory(context)
            .setBackgroundColor(ColorUtils.setAlphaComponent(ColorManager.getThemeColor(), 222))
            .build()
    }

    init {
        with(binding.incomingTaskMap) {
            // The embedded map view needs its lifecycle forwarded before use; null means there is
            // no saved state to restore, and getMapAsync later calls onMapReady on this holder.
            onCreate(null)
            getMapAsync(this@IncomingTaskViewHolder)
        }
    }

    fun bind(task: Task, waypoint: Waypoint, config: BindingConfig = BindingConfig.DEFAULT) {
        if (config.showTitle) {
            // The title and the index line both take waypoint.position, so for position 2 in a
            // five-stop task the index line is built from 2 and 5.
            binding.incomingTaskTitle.text = BringgResources
                .getStringFormat(R.string.stop_number)
                .with("waypoint_position", waypoint.position)
                .format()
            binding.incomingTaskTitle.show()
        } else {
            binding.incomingTaskTitle.remove()
        }
        if (config.showStopsCount) {
            binding.incomingTaskStopsCount.text = BringgResources
                .getStringFormat(R.string.stop_index_and_count)
                .with("waypoint_index", waypoint.position)
                .with("waypoint_count", task.size())
                .format()
            binding.incomingTaskStopsCount.show()
        } else {
            binding.incomingTaskStopsCount.remove()
        }
        // If onMapReady has not run yet, updateMapMarker returns here and onMapReady places the
        // marker later.
        location = LatLng(waypoint.lat, waypoint.lng)
        updateMapMarker()
        // A recycled holder can still be expanded from its previous row, so it is returned to the
        // collapsed height.
        if (mapExpanded) {
            collapseMap()
        }
        binding.incomingTaskContainer.apply {
            // Views from the previous binding are dropped first; otherwise the detail views would
            // stack up on each rebind.
            removeAllViews()
            viewFactory.getViews(this, task, waypoint).forEach {
                addView(it, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            }
        }
    }

    fun clear() {
        // Before onMapReady there is no map to clear, and touching the lateinit field would throw.
        if (!::map.isInitialized) return
        map.clear()
        map.mapType = GoogleMap.MAP_TYPE_NONE
    }

    override fun onMapClick(point: LatLng) {
        if (mapExpanded) {
            collapseMap()
        } else {
            mapExpanded = true

            // The marker stays hidden while the map resizes and reappears in the slide completion
            // callback, once the map is at its new height.
            mapMarker.isVisible = false
            binding.incomingTaskMap.slide(EXPANDED_MAP_HEIGHT, 400) {
                binding.incomingTaskMapBottomGradient.remove()
                mapMarker.isVisible = true
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Initializes the maps library with the application context before the map's settings,
        // style and markers are used.
        MapsInitializer.initialize(context.applicationContext)

        googleMap?.run {
            map = this

            uiSettings.isMapToolbarEnabled = false
            map.setOnMapClickListener(this@IncomingTaskViewHolder)

            map.enableNightMode(context)

            updateMapMarker()

        }
    }

    private fun collapseMap() {
        mapExpanded = false
        mapMarker.isVisible = false
        binding.incomingTaskMap.slide(COLLAPSED_MAP_HEIGHT, 400) {
            binding.incomingTaskMapBottomGradient.show()
            mapMarker.isVisible = true
        }
    }

    private fun updateMapMarker() {
        // Until onMapReady assigns the map and bind assigns the location this is a no-op, and
        // whichever of them runs last calls it again.
        if (!::map.isInitialized || !::location.isInitialized) return

        map.mapType = GoogleMap.MAP_TYPE_NORMAL

        val options = MarkerOptions().apply {
            position(location)
            icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
        }
        mapMarker = map.addMarker(options)!!
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16f))
    }

    /**
     * DEFAULT shows the stop title and hides the stop-count line.
     */
    class BindingConfig(val showTitle: Boolean, val showStopsCount: Boolean) {
        companion object {
            val DEFAULT = BindingConfig(showTitle = true, showStopsCount = false)
        }
    }

    companion object {
        /**
         * Expanding slides the map to four times its collapsed height, with both values passed
         * through px.
         */
        private val COLLAPSED_MAP_HEIGHT = 80.px
        private val EXPANDED_MAP_HEIGHT = 320.px
    }
}
