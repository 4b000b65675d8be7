/*
 * Presents a map screen that turns the in-memory task list into one marker and detail card per
 * distinct last-waypoint location, and reacts to map, marker, card and switch events. onMapLoaded
 * builds tasksDetails while the view is attached, and the marker, click and focus handlers later
 * look up entries in that list. selectTask keeps at most one entry selected and redraws the old
 * and new markers using the current labelsEnabled flag. onAddressClick and onTaskClick use the
 * lateinit navigator, so attachNavigator must be called before them.
 */
package com.galvoria.client.ui.map

import android.Manifest
import android.util.Log
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.galvoria.client.R
import com.galvoria.client.content.ContentManager
import com.galvoria.client.controllers.PermissionsManager
import com.galvoria.client.util.NavigationUtil
import evlaria.analytics.events.MapViewEvent
import evlaria.controllers.AnalyticsController
import evlaria.controllers.LastLocationProvider
import evlaria.models.tasks.Task
import evlaria.models.tasks.TaskComparator
import java.util.Collections

class MapViewPresenter(private val contentManager: ContentManager,
                                private val permissionsManager: PermissionsManager,
                                private val markerResourceMapper: MapViewMarkerResourceMapper,
                                private val analytics: AnalyticsController,
                                private val locationProvider: LastLocationProvider) : MapViewContract.Presenter() {

    private lateinit var navigator: MapViewContract.Navigator

    /**
     * The one entry whose isSelected is true, or null when nothing is selected; only selectTask
     * changes it.
     */
    private var selectedTask: MapViewTaskDetailsViewModel? = null

    /**
     * Last state of the labels switch, passed to every updateMarkerIcon call so later redraws keep
     * the chosen style.
     */
    private var labelsEnabled: Boolean = false

    /**
     * Filled by onMapLoaded in sorted order; each entry's position equals its index here, which
     * scrollToTaskAt relies on.
     */
    internal var tasksDetails: List<MapViewTaskDetailsViewModel> = mutableListOf()

    companion object {
        // Zoom level used whenever the camera animates to a single task.
        const val MARKER_ZOOM = 16.0f
        const val TAG = "MapViewPresenter"
    }

    override fun attachNavigator(navigator: MapViewContract.Navigator) {
        this.navigator = navigator
    }

    /**
     * Prefers the stored waypoint; if the task or waypoint is no longer found, it falls back to
     * opening a navigation app at the card's coordinates.
     */
    override fun onAddressClick(task: MapViewTaskDetailsViewModel) {
        analytics.report(MapViewEvent(MapViewEvent.ACTION_NAVIGATE, task.taskId, task.waypointId))
        val taskObj = contentManager.getTaskById(task.taskId)
        val wayPoint = taskObj?.getWayPointById(task.waypointId)
        if (wayPoint == null)
            navigator.openNavigationApp(task.location.latitude, task.location.longitude, null, false)
        else
            NavigationUtil.navigateAction(view!!.getContext()!!, wayPoint)
    }

    /**
     * Redraws every marker, not just the selected one, so all icons match the switch.
     */
    override fun onLabelsSwitch(isChecked: Boolean) {
        labelsEnabled = isChecked
        tasksDetails.forEach { it.updateMarkerIcon(labelsEnabled) }
    }

    /**
     * Tapping empty map closes the cards, refits the camera around all markers and clears the
     * selection.
     */
    override fun onMapClick(latLng: LatLng) {
        view?.hideTasksDetails()
        view?.let { it.centerMapToMyLocation(tasksDetails.map { task -> task.marker }) }
        selectTask(null)
    }

    override fun onMapLoaded() {
        assertViewAttached()

        val taskList = contentManager.copyTasksFromMemory()

        // Sorts in place by the chosen attribute and last location, so the task kept for each
        // location below is the highest-ranked one there.
        Collections.sort(taskList, TaskComparator(contentManager.taskSortingAttribute, locationProvider.lastLocation))

        // Clusters and tasks without a last waypoint get no marker; the later !! on lastWayPoint
        // depend on this filter.
        val pointList = taskList
                .filter { it.isNotCluster() && it.lastWayPoint != null }
                .toList()

        // Keep only the first task for each distinct waypoint location
        val distinctWaypoints = HashSet<LatLng>()
        val uniqueTaskList = mutableListOf<Task>()

        pointList.forEach {
            val lat = it.lastWayPoint!!.lat
            val lng = it.lastWayPoint!!.lng
            val waypointCoord = LatLng(lat, lng)
            // HashSet.add returns false for a coordinate already seen, so three tasks sharing one
            // lat/lng yield a single marker for the first of them.
            if (distinctWaypoints.add(waypointCoord))
                uniqueTaskList.add(it)
        }

        tasksDetails = uniqueTaskList
                .mapIndexed { i, task ->
                    val lastWayPoint = task.lastWayPoint!!

                    val details = MapViewTaskDetailsViewModel(
                        context = view!!.getContext()!!,
                        taskId = task.id,
                        waypointId = lastWayPoint.id,
                        location = LatLng(lastWayPoint.lat, lastWayPoint.lng),
                        externalId = task.externalId,
                        address = lastWayPoint.extendedAddress,
                        addressSecondLine = lastWayPoint.secondLineAddress,
                        customer = lastWayPoint.customerName,
                        noEarlierThan = lastWayPoint.timeFormattedNoEarlierThan,
                        noLaterThan = lastWayPoint.timeFormattedNoLaterThan,
                        position = i,
                        color = markerResourceMapper.getMarkerColor(lastWayPoint),
                        label = markerResourceMapper.getMarkerLabel(lastWayPoint)
                    )

                    val markerOptions = MarkerOptions()
                            .position(details.location)
                            .icon(BitmapDescriptorFactory.fromBitmap(details.defaultMarkerIcon))
                    // Stays null if the view is gone; onMarkerClick matches markers against this
                    // field.
                    details.marker = view?.addMarkerToMap(markerOptions)

                    details
                }
                .toList()

        view?.let {
            it.centerMapToMyLocation(tasksDetails.map { task -> task.marker })


            it.setTasksDetails(tasksDetails)

            // The labels switch appears only when at least one task has a label.
            if (tasksDetails.any { task -> task.hasLabel })
                it.showLabelsSwitch()
        }

        analytics.report(MapViewEvent(MapViewEvent.ACTION_DISPLAYED))
    }

    override fun onMapReady() {
        try {
            // The call returns true when the permission is already granted; otherwise the first
            // callback enables location once it is granted. Any exception is only logged, leaving
            // the map without location.
            if (permissionsManager.verifyPermissionGranted
                            (view?.getContext(),
                                    R.string.permission_location,
                                    { view?.enableMyLocation() },
                                    { },
                                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                view?.enableMyLocation()
            }
        } catch (e: Exception) {
            Log.e(TAG, "onMapReady: failed to enable my location", e)
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        analytics.report(MapViewEvent(MapViewEvent.ACTION_MARKER_CLICKED))
        val details = tasksDetails.find { details -> marker == details.marker }
        onMarkerClick(details)
        // Returning true tells the map the click is handled, so its default marker behaviour does
        // not run.
        return true
    }

    /**
     * details is null when the marker is not in tasksDetails; the cards still open, scrolled to
     * -1, but the camera and selection stay unchanged.
     */
    internal fun onMarkerClick(details: MapViewTaskDetailsViewModel?) {
        view?.apply {
            showTasksDetails()
            scrollToTaskAt(details?.position ?: -1)
        }
        if (details != null) {
            view?.animateCameraTo(details.location, MARKER_ZOOM)
            selectTask(details)
        }
    }

    override fun onTaskClick(task: MapViewTaskDetailsViewModel) {
        analytics.report(MapViewEvent(MapViewEvent.ACTION_SHOW_TASK_DETAILS, task.taskId, task.waypointId))
        navigator.openTask(task.taskId, task.waypointId)
    }

    override fun onTaskFocus(task: MapViewTaskDetailsViewModel) {
        analytics.report(MapViewEvent(MapViewEvent.ACTION_TASK_CARD_SWIPED))
        view?.animateCameraTo(task.location, MARKER_ZOOM)
        selectTask(task)
    }

    /**
     * Deselects the previous task before selecting the new one; passing null only clears the
     * selection.
     */
    fun selectTask(task: MapViewTaskDetailsViewModel?) {
        selectedTask?.apply {
            isSelected = false
            updateMarkerIcon(labelsEnabled)
        }
        task?.apply {
            isSelected = true
            updateMarkerIcon(labelsEnabled)
        }
        selectedTask = task
    }
}
