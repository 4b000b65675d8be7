/*
 * Shows a task's waypoints on a map, enlarges and recolors the selected waypoint's pin, and frames
 * that pin together with the device's location. The host must implement
 * WayPointPagerInteractionListener, which is checked on attach and cleared on detach, and the
 * camera only animates while the host reports the map as open. updateMarkersIcons stores the
 * selected id, redraws each marker whose coordinates match a waypoint through getIconForWayPoint,
 * then recenters through centerMapToMyLocation. The location listener installed in onMapReady
 * recenters on each fix only until addMyLocation has recorded one.
 */
package com.galvoria.client.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvoria.client.R;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.util.ui.ColorUtils;

import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.List;

public class WayPointMapFragment extends BaseMapFragment implements MapInteractionListener {

    /**
     * Scale factor for the selected pin: a 100 by 60 pixel pin is drawn at 140 by 84.
     */
    public static final float PIN_RATIO = 1.4f;
    /**
     * Padding passed to animateToBounds; the retry halves it to 125.
     */
    public static final int CENTER_PADDING = 250;

    public MarkerOptions myLocationMarkerOptions;
    /**
     * Id of the highlighted waypoint, read by getIconForWayPoint and centerMapToMyLocation, so it
     * must be set before they run.
     */
    public long selectedWayPointId;
    public WayPointPagerInteractionListener interactionListener;

    public WayPointMapFragment() {

    }

    public static WayPointMapFragment newInstance(long taskId, int parentId) {
        Bundle args = new Bundle();
        args.putLong("task_id", taskId);
        // The parent fragment's id; a pin tap passes it back to the host as the map id.
        args.putInt("parent_id", parentId);
        WayPointMapFragment fragment = new WayPointMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void setListener(Context context) {
        // The host must implement the interface, or attaching fails with a ClassCastException that
        // names the context.
        if (context instanceof WayPointPagerInteractionListener) {
            interactionListener = (WayPointPagerInteractionListener) context;
        } else {
            throw new ClassCastException(context
                    + " must implement WayPointPagerInteractionListener");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setListener(context);
    }

    /**
     * Both attach overloads set the listener, so it is set whichever one the framework calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setListener(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches a detached host; centerMapToMyLocation checks it for null
        // before use.
        interactionListener = null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        String[] missingPermissions = BringgApp.getInstance().getPermissionsManager().getPendingPermissions(getContext(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The location layer is enabled only when no permission is pending. Otherwise permissions
        // are requested and the layer stays off, so addMyLocation adds nothing.
        if (missingPermissions.length == 0) {
            map.setMyLocationEnabled(true);
        } else {
            BringgApp.getInstance().getPermissionsManager().requestPermissions(getContext(), missingPermissions);
        }
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Stays null until addMyLocation records a position, so recentering on location
                // changes stops once a fix has been included.
                if (myLocationMarkerOptions == null) {
                    centerMapToMyLocation();
                }
            }
        });
    }

    public void centerMapToMyLocation() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean isSelectedPinIncludes = false;
        if (markers != null) {
            for (Marker marker : markers) {
                Task task = getTask();
                boolean hasTask = task != null;
                boolean setSelectedWayPointId = false;
                if (hasTask) {
                    LatLng latLng = marker.getPosition();
                    Waypoint waypoint = task.getWayPointById(selectedWayPointId);
                    // Markers are matched to the selected waypoint by exact coordinate equality,
                    // so only a marker placed at precisely that latitude and longitude counts.
                    if (waypoint != null && latLng.latitude == waypoint.getLat() && latLng.longitude == waypoint.getLng()) {
                        setSelectedWayPointId = true;
                    }
                }

                //Include the selected pin in the bounds
                if (hasTask && setSelectedWayPointId) {
                    if (isValidLatitude(marker.getPosition().latitude) &&
                            isValidLongitude(marker.getPosition().longitude)) {
                        builder.include(marker.getPosition());
                        isSelectedPinIncludes = true;
                    }
                }

            }

            addMyLocation(builder);

            // build runs only after at least one point was included, because
            // LatLngBounds.Builder.build throws on empty bounds. With no selected pin, the camera
            // stays where it is.
            if (isSelectedPinIncludes) {

                //Retry with half the padding if the first attempt fails
                if (interactionListener != null && interactionListener.isMapOpened()) {
                    boolean zoomed = animateToBounds(builder.build(), CENTER_PADDING);
                    if (!zoomed) {
                        animateToBounds(builder.build(), CENTER_PADDING / 2);
                    }
                }
            }

            // The first marker's info window opens on every call, whether or not the camera moved.
            if (!markers.isEmpty()) {
                markers.get(0).showInfoWindow();
            }
        }
    }

    /**
     * Records the current fix in myLocationMarkerOptions as well as in the bounds, which also ends
     * the listener's recentering.
     */
    public void addMyLocation(LatLngBounds.Builder builder) {
        if (map.isMyLocationEnabled()) {
            Location myLocation = map.getMyLocation();
            if (myLocation != null) {
                myLocationMarkerOptions = new MarkerOptions().position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                builder.include(myLocationMarkerOptions.getPosition());
            }
        }
    }

    @Override
    public BitmapDescriptor getIconForWayPoint(Waypoint waypoint) {
        Task task = getTask();
        Waypoint selectedWayPoint = task != null ? task.getWayPointById(selectedWayPointId) : null;
        boolean isSelected = selectedWayPoint != null &&
                selectedWayPoint.getPosition() == waypoint.getPosition();
        if (isSelected) {
            Context context = getContext();
            Resources resources = getResources();
            // The drawable is looked up by name at runtime; whenever decoding yields null, the
            // default icon from the superclass is used instead.
            Bitmap pinBitmap = BitmapFactory.decodeResource(resources, resources.getIdentifier("map_pin", "drawable", context.getPackageName()));
            if (pinBitmap != null) {
                Bitmap tintedBitmap = Bitmap.createScaledBitmap(pinBitmap, (int) (pinBitmap.getWidth() * PIN_RATIO), (int) (pinBitmap.getHeight() * PIN_RATIO), false);
                // The scaled copy has the app's default color swapped for the theme color before
                // it becomes the marker icon.
                ColorUtils.replaceColorInBitmap(tintedBitmap, resources.getColor(R.color.defaultColor), ColorManager.INSTANCE.getThemeColor(context));
                return BitmapDescriptorFactory.fromBitmap(tintedBitmap);
            } else {
                return super.getIconForWayPoint(waypoint);
            }
        }
        return super.getIconForWayPoint(waypoint);
    }

    @Override
    public void updateMap() {
        centerMapToMyLocation();
    }

    public void updateMarkersIcons(long selectedWayPointId) {
        // Stored first because getIconForWayPoint reads it while the icons are rebuilt; it stays
        // set even when the task is null.
        this.selectedWayPointId = selectedWayPointId;
        Task task = getTask();
        if (task != null) {
            List<Waypoint> waypointsList = task.getWayPoints();

            if (this.markers != null) {
                // Every waypoint is compared with every marker, so the work grows with the product
                // of their counts.
                for (Waypoint waypoint : waypointsList) {
                    for (Marker marker : this.markers) {
                        if (marker.getPosition().latitude == waypoint.getLat() && marker.getPosition().longitude == waypoint.getLng()) {
                            marker.setIcon(getIconForWayPoint(waypoint));
                        }
                    }
                }
            }
            centerMapToMyLocation();
        } else {
            Log.e("WayPointMapFragment", "task is null");
        }
    }


    public interface WayPointPagerInteractionListener {

        boolean isMapOpened();

        Configuration getConfig();
    }
}
