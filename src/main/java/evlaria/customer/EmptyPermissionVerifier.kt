/*
 * No-op PermissionVerifier: requests show nothing, a result listener is answered at once with an
 * empty list, and no location permission is ever reported as pending.
 */
package evlaria.customer

import android.content.Context
import evlaria.PermissionVerifier

/**
 * Permission verifier of the customer SDK: the host app handles permissions itself, so requests
 * are not shown and nothing is reported as granted or pending.
 */
class EmptyPermissionVerifier : PermissionVerifier {

    override fun requestPermission(context: Context, requestCode: Int, vararg permissions: String) {
        // the host app asks for permissions itself
    }

    override fun requestPermissionWithResult(
        context: Context,
        requestCode: Int,
        listener: PermissionVerifier.OnPermissionsResultListener?,
        vararg permissions: String
    ) {
        // The listener is answered synchronously on the caller's thread, so a caller waiting for a
        // result is never left hanging; a null listener is skipped.
        listener?.onRequestPermissionsResult(emptyList())
    }

    override fun getPendingLocationPermissions(context: Context): Array<String> = emptyArray()
}
