/*
 * Decides whether runtime permissions are usable and drives requests for the missing ones, on top
 * of a base permission provider. verifyPermissionGranted is the main path: from an Activity it
 * checks each permission, asks the system for those not permanently denied, and records them in
 * lastRequestedPermissions with permissionRequested set; from any other context it only posts a
 * notification that leads to the settings screen. After a request,
 * validateLastRequestedPermissionsArePermitted stores the still-missing ones under "denied
 * permissions" in shared preferences, and isPermanentlyDenied reads that set together with the
 * system rationale flag. While permissionRequested is true, verification returns false without
 * asking again, until resetPermissionRequested clears it. The draw-over-other-apps dialog and the
 * settings-screen redirect are handled here too.
 */
package com.galvoria.client.controllers;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.activities.BaseActivity;
import com.galvoria.client.util.NotificationUtil;
import com.galvoria.client.util.Utils;
import com.galvoria.client.util.ui.ForegroundAwareContext;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

import app.callbacks.CallbackAdapter;

import app.callbacks2.PermissionsDialogDismissListener;
import app.callbacks2.PermissionDialogRunnable;

import app.ui.handlers2.NoOpDialogListener;

import evlaria.PermissionVerifier;
import evlaria.controllers.PermissionProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionsManager extends PermissionProvider implements PermissionVerifier {

    public static final String TAG = PermissionsManager.class.getSimpleName();

    /**
     * Returned by checkPermissionStatus in place of the system status for a permanently denied
     * permission; it differs from PERMISSION_GRANTED (0) and PERMISSION_DENIED (-1).
     */
    public static final int RESULT_PERMISSION_ALREADY_DENIED = 1;
    public static final int MISSING_PERMISSIONS_NOTIFICATION_ID = 9959;

    public final BringgApp app;

    /**
     * Set just before a system permission request starts; while true, verifyPermissionGranted
     * skips all checks and returns false.
     */
    public boolean permissionRequested;
    /**
     * Built once on first use in showDialogRequestSystemPermission and reused on later calls.
     */
    public Dialog overlayDialog;
    /**
     * verifyPermissionGranted shows the permission dialog only while this is null.
     */
    public Dialog permissionDialog;
    /**
     * Holds only the permissions actually sent in the last request, not every permission the
     * caller passed.
     */
    public String[] lastRequestedPermissions;

    /* the interface to be notified after granting or denying permissions */
    public interface OnPermissionsGrantedOrDeniedListener {
        void onGranted();

        void onDenied();
    }

    public interface OnPermissionDialogCancelListener {
        void cancelClicked();
    }

    public PermissionsManager(BringgApp application) {
        this.app = application;
    }

    @NonNull
    public static String getReadableStatus(@NonNull Activity activity, int status) {
        // Any code without a case, such as RESULT_PERMISSION_ALREADY_DENIED, falls to the default
        // and comes back as its number, here "1".
        switch (status) {
            case PackageManager.PERMISSION_GRANTED: {
                return "Granted";
            }
            case PackageManager.PERMISSION_DENIED: {
                String permission = Manifest.permission.CAMERA;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return "Always deny";
                }

                return "Deny";
            }
            case PermissionChecker.PERMISSION_DENIED_APP_OP: {
                return "Denied app op";
            }
            default: {
                return String.valueOf(status);
            }
        }
    }

    /**
     * Folds every non-granted base status into one of two values, so callers see only
     * PERMISSION_GRANTED, PERMISSION_DENIED or RESULT_PERMISSION_ALREADY_DENIED;
     * PERMISSION_DENIED_APP_OP, for example, becomes one of the latter two.
     */
    public int checkPermissionStatus(Activity activity, String permission) {
        int status = super.checkPermissionStatus(activity, permission);

        if (status != PackageManager.PERMISSION_GRANTED) {
            if (isPermanentlyDenied(activity, permission)) {
                status = RESULT_PERMISSION_ALREADY_DENIED;
            } else {
                status = PackageManager.PERMISSION_DENIED;
            }
        }

        return status;
    }

    public final boolean isPermanentlyDenied(Activity activity, String permission) {
        // The system reports no rationale both before a permission is first requested and after
        // the user blocked it, so the stored denied set is needed to tell these apart; a
        // never-requested permission is not in the set and is not counted as permanently denied.
        boolean isPermanentlyDenied = !activity.shouldShowRequestPermissionRationale(permission);
        if (isPermanentlyDenied) {
            Set<String> deniedPermissions = getDeniedPermissions();
            isPermanentlyDenied = deniedPermissions != null && deniedPermissions.contains(permission);
        }

        return isPermanentlyDenied;
    }

    public Set<String> getDeniedPermissions() {
        // An empty set is the default when the key has never been written.
        return app.getSharedPreferencesWrapper().getStringSet("denied permissions", new HashSet<>());
    }

    public void redirectToSettingsScreen(Activity activity) {
        startSettingsActivity(activity, Utils.getIntentForSettingsScreen(activity), true);
    }

    /**
     * The settings result comes back under PERMISSION_CHECK_REQUEST_CODE. If no activity handles
     * the intent, it retries once with the general application settings, passing shouldRetry false
     * so the recursion stops after one level.
     */
    public final void startSettingsActivity(Activity activity, Intent intentForSettingsScreen, boolean shouldRetry) {
        try {
            activity.startActivityForResult(intentForSettingsScreen, Consts.RequestCodes.PERMISSION_CHECK_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            ActionMonitor.getInstance().onError(TAG, "redirectToSettingsScreen ActivityNotFoundException msg:" + e.getMessage());

            if (shouldRetry) {
                //fallback to open Application settings
                startSettingsActivity(activity, new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), false);
            }
        }
    }

    public void updateDeniedPermissions(Set<String> deniedPermissions) {
        // Replaces the stored set rather than adding to it, so permissions stored earlier but
        // absent from this set are no longer treated as permanently denied.
        app.getSharedPreferencesWrapper().edit().putStringSet("denied permissions", deniedPermissions).apply();
    }

    @Override
    public void notifyMissingPermissionInBackground(Context context) {
        BringgResources bringgResources = BringgResources.INSTANCE;
        // The app name is substituted into the "app_name" placeholder of the title.
        String title = bringgResources.getStringFormat(R.string.notification_title_missing_permissions)
                .with("app_name", bringgResources.getString(R.string.app_name))
                .format();
        String message = bringgResources.getString(R.string.notification_message_missing_permissions);

        // The notification's intent opens the same settings screen that redirectToSettingsScreen
        // uses.
        NotificationUtil.notify(title, message, context, Utils.getIntentForSettingsScreen(context), null, MISSING_PERMISSIONS_NOTIFICATION_ID);
    }

    //region Draw over other apps permission

    public boolean canDrawOverlays(Context context) {
        if (context == null) {
            return false;
        }

        boolean result = false;

        // Below API 23 there is no runtime overlay check to make, so overlays count as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = true;
        } else {
            if (Settings.canDrawOverlays(context)) {
                result = true;
            }
        }

        return result;
    }

    public final boolean canResolveOverlaySettings(@NonNull Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // Targets the overlay settings page for this package; some devices have no activity for
        // it.
        intent.setData(Uri.parse("package:" + context.getPackageName()));

        boolean intentResolvable = true;
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intentResolvable = false;
            Log.e(TAG, "No Intent available to handle SystemAlertPermission request");
        }

        return intentResolvable;
    }

    /**
     * The guards run in order: a settings screen must exist, the once-only flag must not be set
     * when requestOnlyOnce is true, and the activity must be a ForegroundAwareContext that
     * DialogUtil allows to show a dialog.
     */
    public void showDialogRequestSystemPermission(Activity activity, boolean requestOnlyOnce) {
        if (!canResolveOverlaySettings(activity)) {
            return;
        }

        if (requestOnlyOnce && app.getSharedPreferencesWrapper().getBoolean("draw overlays alert displayed", false)) {
            return;
        }

        if (!(activity instanceof ForegroundAwareContext) || !DialogUtil.isAllowedToShowDialog(((ForegroundAwareContext) activity))) {
            return;
        }

        if (overlayDialog == null) {
            BringgResources bringgResources = BringgResources.INSTANCE;
            String message = bringgResources.getStringFormat(R.string.draw_over_other_apps).with("app_name", bringgResources.getString(R.string.app_name)).format();
            // The OK callback gets this manager and the activity; cancel does nothing.
            overlayDialog = DialogUtil.createDialogOkCancel(activity, message, new CallbackAdapter(this, activity), NoOpDialogListener.instance, true);
            overlayDialog.setOnDismissListener(new PermissionsDialogDismissListener(this));
        }

        // The once-only flag is written only if the dialog reports it is showing at this point, so
        // a dialog that never appeared can be offered again later.
        if (overlayDialog.isShowing()) {
            app.getSharedPreferencesWrapper()
                    .edit()
                    .putBoolean("draw overlays alert displayed", true)
                    .apply();
        }
    }

    @Override
    public void requestPermission(@NonNull Context context, @StringRes int message, @NonNull String... permissions) {
        // Discards the boolean result and passes no listener, so the caller learns nothing of the
        // outcome here.
        verifyPermissionGranted(context, message, null, null, permissions);
    }

    @Override
    public void requestPermissionWithResult(@NonNull Context context, @StringRes int message, PermissionVerifier.OnPermissionsResultListener listener, @NonNull String... permissions) {
        verifyPermissionGranted(context, message, listener, null, permissions);
    }

    public void requestPermissions(Context context, String... permissions) {
        // Shares its request code with the settings screen and with verifyPermissionGranted, so
        // results from all three arrive under the same code.
        super.requestPermissions(context, Consts.RequestCodes.PERMISSION_CHECK_REQUEST_CODE, permissions);
    }

    @Nullable
    public String getSharedStorageMediaFilesAccessPermission(boolean isWrite) {
        // The second argument comes from the app configuration's photo-library setting.
        return getSharedStorageMediaFilesAccessPermission(isWrite, app.getConfiguration().getSaveImageToPhotoLibrary());
    }

    //endregion

    public void validateLastRequestedPermissionsArePermitted(Context context) {
        Set<String> deniedPermissions = new HashSet<>();

        if (lastRequestedPermissions != null) {
            for (String permission : lastRequestedPermissions) {
                if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
        }

        if (!deniedPermissions.isEmpty()) {
            updateDeniedPermissions(deniedPermissions);
        }
    }

    public void showPermissionDialog(final Activity context, final @StringRes int message, final OnPermissionDialogCancelListener onPermissionDialogCancelListener, final String[] permissions) {
        // Posts to the UI thread, so this may be called from a background thread.
        context.runOnUiThread(new PermissionDialogRunnable(this, context, message, permissions, onPermissionDialogCancelListener));
    }

    /**
     * @param context Reference for Activity or Service context
     * @param message resId of String to show to user if permission denied (@StringRes)
     * @param listener A callback function to run after user grant the permissions (if needed)
     * @param cancelListener A callback function to run after user deny to grant the permissions
     * @param permissions check if there are permissions need to request (if needed)
     *                    and if user is at the middle of request permissions from Activity
     * @return {@code true} if one of...
     *
     *                    1. OS version is < Android M.
     *                    2. permissions given are already granted.
     *                    3. permissions from non-Activity event and it have NOT been denied.
     *
     *         {@code false} if one of....
     *
     *                   1. permissions from non-Activity event and one of permission denied.
     *                   2. one of the permissions is permanently denied.
     *                   3. a permissions request was just started or is still in progress.
     */
    public boolean verifyPermissionGranted(Context context, @StringRes final int message, final PermissionVerifier.OnPermissionsResultListener listener, final OnPermissionDialogCancelListener cancelListener, String... permissions) {
        // -1 means no decision: the result stays false and no dialog is shown. This happens while
        // a request is pending or after a new request has started.
        @SuppressWarnings("UnusedAssignment") int verificationReason = -1;
        boolean result = false;

        // SDK is less than Android M (API level < 23)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            verificationReason = 0;
        } else {
            if (!this.permissionRequested) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    //region Request permission from Activity
                    boolean isAllPermitted = true;
                    List<String> missingPermissions = new ArrayList<>();

                    for (String permission : permissions) {
                        int permissionResult = PermissionChecker.checkSelfPermission(activity, permission);
                        boolean isPermanentlyDenied = isPermanentlyDenied(activity, permission);

                        // This becomes false only when some permission is both not granted and
                        // permanently denied.
                        isAllPermitted &= permissionResult == PackageManager.PERMISSION_GRANTED || !isPermanentlyDenied;

                        // Example: A is granted, B is denied but not permanently, and C is
                        // permanently denied. Then missing is {B}, a request starts and the call
                        // returns false. With only A and C, missing is empty and isAllPermitted is
                        // false, so reason 1 shows the dialog.
                        if (permissionResult != PackageManager.PERMISSION_GRANTED && !isPermanentlyDenied) {
                            missingPermissions.add(permission);
                        }
                    }

                    if (!missingPermissions.isEmpty()) {

                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).setPermissionsResultListener(listener); // Set the listener for activity result
                        }

                        // Set before the request so that calls made while the system prompt is
                        // open stop at the check above.
                        this.permissionRequested = true;
                        lastRequestedPermissions = missingPermissions.toArray(new String[0]);
                        // PERMISSION_CHECK_REQUEST_CODE is also used for the settings screen and
                        // for the two-argument requestPermissions.
                        super.requestPermissions(activity, Consts.RequestCodes.PERMISSION_CHECK_REQUEST_CODE, lastRequestedPermissions);
                    } else if (isAllPermitted) {
                        verificationReason = 0;
                    } else {
                        verificationReason = 1;
                    }
                    //endregion
                } else {
                    // Nothing to do, just check permissions if accepted or not
                    //region Verify permission before request.
                    String[] missingPermissions = getPendingPermissions(context, permissions);

                    if (!(missingPermissions.length == 0)) {
                        notifyMissingPermissionInBackground(context);
                        verificationReason = 1;
                    } else {
                        verificationReason = 0;
                    }
                    //endregion
                }

            }
        }

        // Reason 1 shows the dialog only for an Activity, and it passes the full permissions list,
        // not only the denied ones.
        if (verificationReason == 1) {
            result = false;
            if (permissionDialog == null) {

                if (context instanceof Activity) {
                    showPermissionDialog(((Activity) context), message, cancelListener, permissions);
                }
            }
        } else if (verificationReason == 0) {
            result = true;
        }
        return result;
    }

    public boolean verifyPermissionGranted(Context context, @StringRes final int message, final String... permissions) {
        // Uses no result listener and no cancel listener.
        return verifyPermissionGranted(context, message, null, null, permissions);
    }


    /**
     * Returns the permission needed to access shared storage media files:
     * on API 29 and above READ_EXTERNAL_STORAGE if {@code isWrite} is set, otherwise null;
     * below API 29 WRITE_EXTERNAL_STORAGE if saving images to the photo library is allowed,
     * otherwise READ_EXTERNAL_STORAGE.
     */
    @Nullable
    public String getSharedStorageMediaFilesAccessPermission(boolean isWrite, boolean isSaveImageToPhotoAllowed) {
        String permission = null;

        // Below API 29 the choice depends only on the photo-library flag, and isWrite is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //>= ANDROID 10)
            if (!isWrite) {
                permission = null;
            } else {
                //need READ_EXTERNAL_STORAGE to read media items from MediaStore.
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
        } else { //< ANDROID10
            if (isSaveImageToPhotoAllowed) {
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            } else {
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
        }

        return permission;
    }

    @Override
    @NonNull
    public String[] getPendingLocationPermissions(@NonNull Context context) {
        // Filters the base class's location permissions down to those not yet granted; the result
        // is empty when all are granted.
        String[] _permissions = getLocationPermissions();

        return getPendingPermissions(context, _permissions);
    }

    /**
     * Must be called once a request has finished, or every later verifyPermissionGranted call
     * returns false without checking.
     */
    public void resetPermissionRequested() {
        this.permissionRequested = false;
    }
}
