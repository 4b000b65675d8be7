/*
 * On tap, refreshes the location permission state held by the fragment's view model, then closes
 * the permissions dialog.
 */
package app.fragments;

import android.view.View;

import com.galvoria.client.ui.fragments.LocationPermissionsFragment;

public final class LocationPermissionRefreshClickListener implements View.OnClickListener {
    public final LocationPermissionsFragment fragment;

    public LocationPermissionRefreshClickListener(LocationPermissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.getViewModel().getLocationPermission().refresh();
        // The refresh runs before the dismissal, and the state-loss variant lets the dialog close
        // even after its state was saved.
        this.fragment.dismissAllowingStateLoss();
    }
}
