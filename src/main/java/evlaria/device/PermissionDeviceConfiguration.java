/*
 * Builds a snapshot of which permissions the app declares are granted, plus whether notifications
 * are enabled and whether overlays may be drawn. needReport always returns true, so startTracking
 * reports at once. No listener is registered, so each toJson or toString call reads the state
 * fresh from the package manager.
 */
package evlaria.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonObject;

import evlaria.logging.BringgLog;

public class PermissionDeviceConfiguration extends DeviceConfiguration {
    public static final String TAG = PermissionDeviceConfiguration.class.getSimpleName();

    public final Context context;

    public PermissionDeviceConfiguration(Context context, DeviceConfigurationReporterApi reportHandler) {
        super(reportHandler);
        this.context = context;
    }

    @NonNull
    public JsonObject getPermissionsJson() {
        JsonObject jsonPayload = new JsonObject();
        try {
            JsonObject permissionJsonObject = new JsonObject();
            String[] requestedPermissions = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            int[] requestedPermissionsFlags = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissionsFlags;
            // requestedPermissions and requestedPermissionsFlags are parallel arrays, so index i
            // of one describes index i of the other.
            for (int i = 0; i < requestedPermissions.length; i++) {
                // A permission counts as granted only when the REQUESTED_PERMISSION_GRANTED bit is
                // set in its flags.
                permissionJsonObject.addProperty(requestedPermissions[i], ((requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0));
            }
            permissionJsonObject.addProperty("Notification", NotificationManagerCompat.from(context).areNotificationsEnabled());
            // Below API 23 (M), Settings.canDrawOverlays is not available, so the value is
            // reported as true.
            permissionJsonObject.addProperty("CanDrawOverlays", Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : true);
            jsonPayload.add("permission", permissionJsonObject);
        } catch (PackageManager.NameNotFoundException e) {
            BringgLog.error(TAG, "Error:" + e.getMessage());
            jsonPayload.addProperty("permission", "Error:" + e.getMessage());
        }
        return jsonPayload;
    }

    @Override
    public boolean needReport() {
        return true;
    }

    @Override
    public void startTracking(@NonNull Handler activeConfigurationHandler) {
        this.handler = activeConfigurationHandler;
        // Reports right after the handler is set, since needReport always allows it.
        reportIfNeeded();
    }

    @Override
    public JsonObject toJson() {
        return getPermissionsJson();
    }

    @Override
    public String toString() {
        return getPermissionsJson().toString();
    }
}
