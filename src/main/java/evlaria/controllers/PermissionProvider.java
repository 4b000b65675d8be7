/*
 * Checks and requests Android runtime permissions, treating devices below API 23 as granting
 * everything because they have no runtime permission model. getLocationPermissions builds the set
 * to ask for, and getPendingPermissions narrows a set to those not yet granted. requestPermissions
 * asks through an Activity or, from any other Context, hands off to the subclass's background
 * notification.
 */
package evlaria.controllers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public abstract class PermissionProvider {

	public int checkPermissionStatus(Context context, String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return PackageManager.PERMISSION_GRANTED;
		}
		return ContextCompat.checkSelfPermission(context, permission);
	}

	public abstract void notifyMissingPermissionInBackground(Context context);

	public String[] getLocationPermissions() {
		ArrayList<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

		// From API 29, background location is a separate permission; earlier versions get only
		// fine location.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		}
		return permissions.toArray(new String[0]);
	}

	public String[] getPendingPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return new String[]{};
		}
		// Keeps the input order; an empty input gives an empty array.
		ArrayList<String> pendingPermissions = new ArrayList<>(permissions.length);
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				pendingPermissions.add(permission);
			}
		}
		return pendingPermissions.toArray(new String[]{});
	}

	public void requestPermissions(Context context, int requestID, String... permissions) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			ActivityCompat.requestPermissions(activity, permissions, requestID);
		} else {
			// Non-Activity contexts cannot show the system dialog, so the subclass decides how to
			// surface the missing permission.
			notifyMissingPermissionInBackground(context);
		}
	}
}
