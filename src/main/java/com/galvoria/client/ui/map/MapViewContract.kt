/*
 * Defines the map screen's contract between view, presenter and navigator. The View exposes map
 * camera, marker and task-details operations. The Presenter receives map lifecycle callbacks,
 * marker and map clicks, and task-list events. The Navigator carries actions that leave the screen
 * and is handed to the presenter through attachNavigator.
 */
package com.galvoria.client.ui.map

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.galvoria.client.ui.base.BasePresenter
import com.galvoria.client.ui.base.Viewable

interface MapViewContract {
    interface Navigator {
        fun openNavigationApp(
            lat: Double,
            lon: Double,
            address: String?,
            favorAddress: Boolean
        )

        fun openTask(
            taskId: Long,
            waypointId: Long
        )
    }

    /**
     * Because the presenter also implements the marker-click and map-click listeners, it can be
     * registered on the GoogleMap directly.
     */
    abstract class Presenter : BasePresenter<View>(), GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener {
        abstract fun attachNavigator(navigator: Navigator)
        abstract fun onAddressClick(task: MapViewTaskDetailsViewModel)
        abstract fun onLabelsSwitch(isChecked: Boolean)
        abstract fun onMapLoaded()
        abstract fun onMapReady()

        abstract fun onTaskClick(task: MapViewTaskDetailsViewModel)

        abstract fun onTaskFocus(task: MapViewTaskDetailsViewModel)
    }

    interface View : Viewable {
        /**
         * Returns the created Marker; those markers are the kind of list centerMapToMyLocation
         * takes.
         */
        fun addMarkerToMap(marker: MarkerOptions): Marker
        fun animateCameraTo(position: LatLng, zoom: Float)
        fun centerMapToMyLocation(markers: List<Marker?>)

        fun enableMyLocation()

        fun hideTasksDetails()

        fun scrollToTaskAt(position: Int)
        fun setTasksDetails(details: List<MapViewTaskDetailsViewModel>)
        fun showLabelsSwitch()

        fun showTasksDetails()
    }
}
