/*
 * Shows a Street View panorama placed at a destination and, when a valid current position is
 * given, turned to face the destination from that position. The four coordinates travel in the
 * fragment arguments set by newInstance. onCreateView requests the panorama asynchronously, and
 * onStreetViewPanoramaReady stores it and applies the arguments. updateMap reapplies them to the
 * stored panorama.
 */
package com.galvoria.client.ui.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

import evlaria.util.LocationUtil;

public class WayPointStreetViewInteractionFragment extends SupportStreetViewPanoramaFragment implements OnStreetViewPanoramaReadyCallback, MapInteractionListener {

    public static final String TAG = "StreetViewFragment";
    public StreetViewPanorama panorama;

    public static WayPointStreetViewInteractionFragment newInstance(double currentLat, double currentLng, double destinationLat, double destinationLng) {

        WayPointStreetViewInteractionFragment fragment = new WayPointStreetViewInteractionFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("currentLat", currentLat);
        bundle.putDouble("currentLng", currentLng);
        bundle.putDouble("destinationLat", destinationLat);
        bundle.putDouble("destinationLng", destinationLng);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The ready callback arrives later, so the panorama is not yet available when this method
        // returns.
        getStreetViewPanoramaAsync(this);

        return view;
    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {

        // Stored before the null checks so updateMap can replay this method; if the panorama is
        // not ready yet, the stored value is null and the replay returns early.
        panorama = streetViewPanorama;

        Bundle bundle = getArguments();

        if (bundle == null || streetViewPanorama == null) {
            return;
        }

        // Missing arguments default to 0.
        double destinationLat = bundle.getDouble("destinationLat", 0);
        double destinationLng = bundle.getDouble("destinationLng", 0);

        streetViewPanorama.setPosition(new LatLng(destinationLat, destinationLng));

        double currentLat = bundle.getDouble("currentLat", 0);
        double currentLng = bundle.getDouble("currentLng", 0);

        if (LocationUtil.isValidCoordinate(currentLat)
                && LocationUtil.isValidCoordinate(currentLng)) {

            StreetViewPanoramaCamera.Builder builder = new StreetViewPanoramaCamera.Builder();

            Location defaultLoc = new Location("startLocation");
            defaultLoc.setLatitude(currentLat);
            defaultLoc.setLongitude(currentLng);

            Location destinationLoc = new Location("endLocation");
            destinationLoc.setLatitude(destinationLat);
            destinationLoc.setLongitude(destinationLng);

            // Initial bearing in degrees east of true north: a current point due south of the
            // destination gives about 0, so the camera looks north toward it.
            float bearing = defaultLoc.bearingTo(destinationLoc);

            StreetViewPanoramaCamera camera = builder
                    .bearing(bearing)
                    .build();

            // A duration of 1 millisecond makes the turn effectively immediate.
            streetViewPanorama.animateTo(camera, 1L);
        }
    }

    @Override
    public void updateMap() {
        onStreetViewPanoramaReady(panorama);
    }
}
