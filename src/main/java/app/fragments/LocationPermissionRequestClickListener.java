/*
 * Starts the fragment's location permission request when tapped. Unlike the refresh listener, it
 * leaves the dialog open.
 */
package app.fragments;

import android.view.View;

import com.galvoria.client.ui.fragments.LocationPermissionsFragment;

public final class LocationPermissionRequestClickListener implements View.OnClickListener {
    public final LocationPermissionsFragment fragment;

    public LocationPermissionRequestClickListener(LocationPermissionsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View v) {
        this.fragment.requestLocationPermissions();
    }
}
