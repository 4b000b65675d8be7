/*
 * Permission requests for the SDK. The caller supplies a request code and permission names, either
 * fire-and-forget or with a result listener.
 */
package evlaria;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public interface PermissionVerifier {
    /**
     * Receives only the permissions that were granted.
     */
    interface OnPermissionsResultListener {
        void onRequestPermissionsResult(@NonNull List<String> grantedPermissions);
    }

    void requestPermission(@NonNull Context context, int requestCode, @NonNull String... permissions);

    void requestPermissionWithResult(@NonNull Context context, int requestCode,
                                     OnPermissionsResultListener listener, @NonNull String... permissions);

    @NonNull
    String[] getPendingLocationPermissions(@NonNull Context context);
}
