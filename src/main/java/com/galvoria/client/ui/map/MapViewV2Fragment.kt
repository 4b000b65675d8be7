/*
 * Shows a Google map with a horizontal carousel of task cards and acts as the view for a presenter
 * that drives markers, camera moves and card visibility. onCreate builds the card adapter and
 * obtains the presenter, and onViewCreated attaches the view, starts the MapView and asks for the
 * map. onMapReady then stores the map and routes marker and map clicks to the presenter. The
 * map-based methods work only after onMapReady, and the binding-based ones only between
 * onCreateView and onDestroyView.
 */
package com.galvoria.client.ui.map

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import androidx.fragment.app.Fragment
import com.azoft.carousellayoutmanager.CarouselLayoutManager
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.FragmentMapViewBinding
import com.galvoria.client.util.ext.enableNightMode
import com.galvoria.client.util.ext.hide
import com.galvoria.client.util.ext.isNotVisible
import com.galvoria.client.util.ext.isVisible
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ui.OneItemAtATimeSnapHelper
import tasklisteners.MapTaskActionListener
import tasklisteners.MapTaskClickListener

class MapViewV2Fragment : Fragment(), OnMapReadyCallback, MapViewContract.View {

    /**
     * Duration in milliseconds, shared by the show and hide slide animations.
     */
    private val animationDuration = 500L

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below assumes a call
     * inside that window.
     */
    private var binding: FragmentMapViewBinding? = null
    lateinit var presenter: MapViewPresenter
    private lateinit var tasksAdapter: MapViewTasksAdapter
    /**
     * Set only in onMapReady, so addMarkerToMap, animateCameraTo, enableMyLocation and
     * centerMapToMyLocation throw UninitializedPropertyAccessException if called before the map
     * arrives.
     */
    private lateinit var map: GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val onTaskClickListener = MapTaskClickListener(this)
        val onActionClickListener = MapTaskActionListener(this)

        tasksAdapter = MapViewTasksAdapter(onTaskClickListener, onActionClickListener)

        // The cast assumes the application's provider returns a MapViewPresenter for this fragment
        // and fails with ClassCastException otherwise.
        presenter = (requireActivity().application as BringgApp).getPresenterProvider().of(this) as MapViewPresenter
        presenter.attachNavigator(MapViewNavigator(requireActivity()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMapViewBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // MapView does not follow the fragment lifecycle by itself, so each lifecycle event here
        // is forwarded by hand while the binding still exists.
        binding?.mapView?.onDestroy()

        // The presenter is detached here and attached again in onViewCreated, so a view recreated
        // from the back stack gets the same presenter's updates.
        presenter.detachView()
        binding = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding?.mapView?.onLowMemory()
    }

    override fun onPause() {
        // Pause and stop reach the map before super, and resume after super, so the map is active
        // only while the fragment is.
        binding?.mapView?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding?.mapView?.onResume()
    }

    override fun onStop() {
        binding?.mapView?.onStop()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        // MapView.onCreate must run before getMapAsync, which later calls back into onMapReady.
        binding!!.mapView.onCreate(savedInstanceState)
        binding!!.mapView.getMapAsync(this)

        binding!!.recyclerMapTasks.apply {
            val layoutManager = CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL)
            layoutManager.setPostLayoutListener(CarouselZoomPostLayoutListener())
            setLayoutManager(layoutManager)
            adapter = tasksAdapter
            setHasFixedSize(true)
            // Tell the presenter which task card is centered after scrolling
            addOnScrollListener(MapViewCenterScrollListener {
                // The index from the scroll listener is used directly, and the cast holds because
                // setTasksDetails fills the adapter only with MapViewTaskDetailsViewModel items.
                presenter.onTaskFocus(tasksAdapter.listItems[it] as MapViewTaskDetailsViewModel)
            })
        }
        OneItemAtATimeSnapHelper().attachToRecyclerView(binding!!.recyclerMapTasks)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // The loaded callback fires after the map has rendered, which is later than onMapReady
        // below.
        googleMap.setOnMapLoadedCallback {
            presenter.onMapLoaded()
        }
        // The presenter implements both the marker click and map click listener interfaces.
        googleMap.setOnMarkerClickListener(presenter)
        googleMap.setOnMapClickListener(presenter)
        // The built-in button is hidden; centering on the user goes through centerMapToMyLocation
        // instead.
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        googleMap.enableNightMode(context)
        presenter.onMapReady()
    }

    override fun addMarkerToMap(marker: MarkerOptions): Marker {
        // The !! turns a null result from addMarker into a NullPointerException.
        return map.addMarker(marker)!!
    }

    override fun animateCameraTo(position: LatLng, zoom: Float) {
        MapHelper.animateCamera(map, position, zoom)
    }

    @SuppressLint("MissingPermission")
    override fun enableMyLocation() {
        map.isMyLocationEnabled = true
    }

    override fun centerMapToMyLocation(markers: List<Marker?>) {
        MapHelper.centerMapToMyLocation(map, markers)
    }

    override fun hideTasksDetails() {
        if (binding!!.recyclerMapTasks.isVisible()) {
            binding!!.recyclerMapTasks.hide()

            // The slide runs from the resting place down by the carousel's own height; for
            // example, a 240 px carousel ends 240 px lower.
            val transY = binding!!.recyclerMapTasks.height.toFloat()
            val anim = TranslateAnimation(0f, 0f, 0f, transY).apply { duration = animationDuration }
            binding!!.recyclerMapTasks.startAnimation(anim)
        }
    }

    override fun scrollToTaskAt(position: Int) {
        binding!!.recyclerMapTasks.scrollToPosition(position)
    }

    override fun setTasksDetails(details: List<MapViewTaskDetailsViewModel>) {
        // A full redraw follows, because the whole list is replaced.
        tasksAdapter.setItems(details.toMutableList())
        tasksAdapter.notifyDataSetChanged()
    }

    override fun showLabelsSwitch() {
        binding!!.switchLabels.show()
        binding!!.switchLabels.text = BringgResources.getString(R.string.map_labels_switch)
        // Setting the listener replaces any earlier one, so repeated calls do not stack callbacks.
        binding!!.switchLabels.setOnCheckedChangeListener { _, isChecked ->
            presenter.onLabelsSwitch(isChecked)
        }
    }

    override fun showTasksDetails() {
        if (binding!!.recyclerMapTasks.isNotVisible()) {
            binding!!.recyclerMapTasks.show()

            // This is the reverse of the hide slide: the carousel starts its own height below and
            // moves up to 0, and if the height is 0 there is no visible motion.
            val transY = binding!!.recyclerMapTasks.height.toFloat()
            val anim = TranslateAnimation(0f, 0f, transY, 0f).apply { duration = animationDuration }
            binding!!.recyclerMapTasks.startAnimation(anim)
        }
    }
}
