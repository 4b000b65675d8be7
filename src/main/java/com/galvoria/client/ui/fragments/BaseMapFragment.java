package com.galvoria.client.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.history.StatisticsOrderFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

/**
 * Map of one task's way points, one pin each. The task comes from the "task_id" argument; a tap
 * on a pin tells the host (MapInteractionCallback) the "parent_id" argument and the pin's index.
 */
public class BaseMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    /**
     * Host of a way point map.
     */
    public interface MapInteractionCallback {
        void onPinSelected(int mapId, int position);
    }

    @Nullable public GoogleMap map;
    @Nullable public List<Marker> markers;
    @Nullable public MapInteractionCallback mapInteractionCallback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MapInteractionCallback) {
            mapInteractionCallback = (MapInteractionCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMapAsync(this);
    }

    /**
     * The task of a history screen is held by the order fragment that owns the map; any other
     * task is looked up among the local tasks.
     */
    @Nullable
    public Task getTask() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }
        // The history order fragment holds its map in its own child manager; a map not yet added
        // (the pager refreshes a new map before adding it) has no parent.
        Fragment parent = getParentFragment();
        if (parent instanceof StatisticsOrderFragment) {
            return ((StatisticsOrderFragment) parent).task;
        }
        return BringgApp.getInstance().getContentManager().getTaskById(arguments.getLong("task_id"));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        markers = new ArrayList<>();
        Task task = getTask();
        if (task == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Waypoint waypoint : task.getWayPoints()) {
            if (isValidLatitude(waypoint.getLat()) && isValidLongitude(waypoint.getLng())) {
                LatLng position = new LatLng(waypoint.getLat(), waypoint.getLng());
                Marker marker = googleMap.addMarker(new MarkerOptions().position(position)
                        .title(waypoint.getAddress()).icon(getIconForWayPoint(waypoint)));
                if (marker != null) {
                    markers.add(marker);
                    builder.include(position);
                }
            }
        }
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {
                Bundle arguments = getArguments();
                if (mapInteractionCallback != null && arguments != null && markers != null) {
                    mapInteractionCallback.onPinSelected(arguments.getInt("parent_id"), markers.indexOf(marker));
                }
                // Not consumed, so the map still centres on the pin and shows its title.
                return false;
            }
        });
        if (!markers.isEmpty()) {
            googleMap.setOnMapLoadedCallback(new BoundsOnLoad(this, builder.build()));
        }
    }

    /**
     * The pin drawable, or the map's default marker when the drawable cannot be decoded.
     */
    public BitmapDescriptor getIconForWayPoint(Waypoint waypoint) {
        Resources resources = getResources();
        Bitmap pin = BitmapFactory.decodeResource(resources, resources.getIdentifier("map_pin", "drawable", requireContext().getPackageName()));
        return pin != null ? BitmapDescriptorFactory.fromBitmap(pin) : BitmapDescriptorFactory.defaultMarker();
    }

    /**
     * False when the camera cannot move yet, e.g. the map has no size or the padding is too big
     * for it.
     */
    public boolean animateToBounds(@NonNull LatLngBounds bounds, int padding) {
        if (map == null) {
            return false;
        }
        try {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static boolean isValidLatitude(double latitude) {
        return latitude != 0 && latitude >= -90 && latitude <= 90;
    }

    public static boolean isValidLongitude(double longitude) {
        return longitude != 0 && longitude >= -180 && longitude <= 180;
    }

    /**
     * Fits the camera to all pins once the map has its size.
     */
    public static final class BoundsOnLoad implements GoogleMap.OnMapLoadedCallback {
        public final BaseMapFragment fragment;
        public final LatLngBounds bounds;

        public BoundsOnLoad(BaseMapFragment fragment, LatLngBounds bounds) {
            this.fragment = fragment;
            this.bounds = bounds;
        }

        @Override
        public void onMapLoaded() {
            fragment.animateToBounds(bounds, (int) (fragment.getResources().getDisplayMetrics().density * 48));
        }
    }
}
