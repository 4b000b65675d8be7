/*
 * Builds map-navigation intents and starts one for a location, choosing between an address query
 * and coordinates. The navigateAction overloads take a Home, a Waypoint or raw values, and all of
 * them end in launchNavigationChooserIntent. That method builds a geo: intent through
 * geoNavigationIntent and sends it to a package stored under a preference key when that package
 * can still handle the intent. Otherwise it starts the geo intent and lets the system pick the
 * handler, falling back to a google.navigation: intent. When nothing can run, showErrorOrCallback
 * shows an error dialog on a FragmentActivity or passes the string resource to the caller's
 * ErrorCallback.
 */
package com.galvoria.client.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.util.ui.dialogs.BringgErrorDialog;

import evlaria.logging.BringgLog;
import evlaria.models.Home;
import evlaria.models.tasks.Waypoint;
import evlaria.util.LocationUtil;
import evlaria.util.Utils;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class NavigationUtil {

    /**
     * Receives the string resource of the error when the context cannot show a dialog itself.
     */
    public interface ErrorCallback {
        void onError(@StringRes int error);
    }

    /**
     * Builds a turn-by-turn intent from raw coordinates, so 32.5 and 34.9 give
     * google.navigation:q=32.5,34.9. It starts from the Intent that
     * BringgApp.getInstance().getIntent() returns and replaces that intent's action, data and all
     * of its flags. FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context.
     */
    @NonNull
    public static Intent googleNavigationIntent(double lat, double lng) {
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lng);
        Intent result = BringgApp.getInstance().getIntent();
        result.setAction(Intent.ACTION_VIEW);
        result.setData(gmmIntentUri);
        result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return result;
    }

    /**
     * Wraps free text in a geo:0,0?q= URI, so the query alone picks the place. Uri.encode
     * percent-escapes characters such as '@' and ',' in coordinate queries.
     */
    @NonNull
    public static Intent geoNavigationIntent(String query) {
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(query, "UTF-8"));
        Intent result = BringgApp.getInstance().getIntent();
        result.setAction(Intent.ACTION_VIEW);
        result.setData(gmmIntentUri);
        result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return result;
    }

    /**
     * With a FragmentActivity the error appears in a BringgErrorDialog, and debugInfo becomes the
     * fragment tag. Otherwise the callback gets the resource id, and with no callback the error is
     * not shown at all.
     */
    public static void showErrorOrCallback(@NonNull Context context, @StringRes int errorResourceId, @Nullable String debugInfo, @Nullable ErrorCallback callback) {
        if (context instanceof FragmentActivity) {
            BringgErrorDialog.newInstance(R.string.error_action_unavailable, errorResourceId)
                    .show(((FragmentActivity) context).getSupportFragmentManager(), debugInfo);
        } else if (callback != null) {
            callback.onError(errorResourceId);
        }
    }

    /**
     * Lists the activities able to handle a geo coordinate query, so a caller can offer the
     * installed navigation apps.
     */
    @NonNull
    public static List<ResolveInfo> getNavigationIntents(@NonNull Context context) {
        // a geo intent with fixed sample coordinates, used to list the apps that can handle it
        Intent geoMapIntent = geoNavigationIntent(String.format(Locale.ENGLISH, "%s@%.10f,%.10f", "", 32.1010126d, 34.1800811d));
        PackageManager packageManager = context.getPackageManager();
        return packageManager.queryIntentActivities(geoMapIntent, 0);
    }

    /**
     * Null waypoints and find-me waypoints return false. In every other case the app config's
     * favorAddressOnNavigation decides the result.
     */
    public static boolean isFavorAddress(@Nullable Waypoint waypoint) {
        return waypoint != null
                && !waypoint.isFindMe()
                && BringgApp.getInstance().getConfig().favorAddressOnNavigation();
    }

    /**
     * The address becomes the query when it is present and either favorAddress is set or a
     * coordinate fails isValidCoordinate. Failing that, the coordinates are used when both are
     * valid. With neither, no query is built and an invalid-params error is raised.
     */
    public static void launchNavigationChooserIntent(@NonNull Context context, double lat, double lng, String address, boolean favorAddress, ErrorCallback errorCallback) throws ActivityNotFoundException {
        // JSONObject.NULL.toString() is "null", so an address that is literally that text counts
        // as absent.
        final boolean hasAddress = !TextUtils.isEmpty(address) && !JSONObject.NULL.toString().equals(address);
        String query = null;
        // Example: address "5 Main St", favorAddress false and lat failing isValidCoordinate give
        // hasAddress true and an invalid coordinate, so the query is the address text.
        if (hasAddress && (favorAddress || !LocationUtil.isValidCoordinate(lat) || !LocationUtil.isValidCoordinate(lng))) {
            query = String.format("%s", address);
        } else if (LocationUtil.isValidCoordinate(lat) && LocationUtil.isValidCoordinate(lng)) {
            // The name part is empty, and the coordinates have ten decimals in Locale.ENGLISH so
            // the separator is a dot: 32.5 and 34.25 give "@32.5000000000,34.2500000000".
            query = String.format(Locale.ENGLISH, "%s@%.10f,%.10f", "", Double.valueOf(lat), Double.valueOf(lng));
        }
        if (query != null) {
            Intent geoMapIntent = geoNavigationIntent(query);
            final String PREF_KEY_NAVIGATION_APP = "pref_key_navigation_app";
            // A stored package name is used only if the loop below finds it among the activities
            // that resolve this exact intent.
            String lastUsedAppPackageName = BringgApp.getInstance().getSharedPreferencesWrapper().getString(PREF_KEY_NAVIGATION_APP, null);
            boolean invokedAppWithLastValue = false;
            if (!TextUtils.isEmpty(lastUsedAppPackageName)) {
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> intentActivities = packageManager.queryIntentActivities(geoMapIntent, 0);
                for (ResolveInfo resolveInfo : intentActivities) {
                    if (resolveInfo.activityInfo != null
                            && !TextUtils.isEmpty(resolveInfo.activityInfo.packageName)
                            && resolveInfo.activityInfo.packageName.equals(lastUsedAppPackageName)) {
                        invokedAppWithLastValue = true;
                        break;
                    }
                }
            }
            // reset invalid stored package name
            if (lastUsedAppPackageName != null && !invokedAppWithLastValue) {
                // An empty stored string also reaches this removal, because only null skips it.
                BringgApp.getInstance().getSharedPreferencesWrapper().edit().remove(PREF_KEY_NAVIGATION_APP).apply();
            }
            if (!TextUtils.isEmpty(lastUsedAppPackageName) && invokedAppWithLastValue) {
                // setPackage makes the intent explicit, so the stored app opens directly.
                geoMapIntent.setPackage(lastUsedAppPackageName);
                context.startActivity(geoMapIntent);
            } else {
                // The chooser is only tested with resolveActivity. The geo intent itself is what
                // gets started, so the system resolves its handler.
                Intent validIntentChooser = Intent.createChooser(geoMapIntent, BringgResources.INSTANCE.getString(R.string.navigate_intent_chooser_title));
                if (validIntentChooser.resolveActivity(context.getPackageManager()) != null) {
                    try {
                        context.startActivity(geoMapIntent);
                    } catch (ActivityNotFoundException error) {
                        BringgLog.error("NavigationUtil", "no navigation activity found, error=" + Utils.stackTraceToString(error));
                        // This fallback ignores the address and always sends lat and lng as given.
                        try {
                            Intent gmmIntent = googleNavigationIntent(lat, lng);
                            context.startActivity(gmmIntent);
                        } catch (ActivityNotFoundException e) {
                            BringgLog.error("NavigationUtil", "no google maps navigation activity found, error=" + Utils.stackTraceToString(e));
                            showErrorOrCallback(context, R.string.error_no_navigation_app, "cannot complete action", errorCallback);
                        }
                    }
                } else {
                    showErrorOrCallback(context, R.string.error_no_navigation_app, "cannot complete action", errorCallback);
                }
            }

        } else {
            // Reached when there is no usable address and at least one coordinate fails
            // isValidCoordinate.
            Log.e("NavigationUtil", "invalid params");
            showErrorOrCallback(context, R.string.error_locating_customer_title, "invalid params for navigation", errorCallback);
        }
    }

    /**
     * No address is passed for a Home, so navigation uses its coordinates or reports invalid
     * params.
     */
    public static void navigateAction(@NonNull  Context context, @NonNull Home home) {
        navigateAction(context, home.getLat(), home.getLng(), null, false);
    }

    public static void navigateAction(@NonNull  Context context, @NonNull Waypoint waypoint) {
        // The extended address is the address text, and isFavorAddress decides whether it wins
        // over valid coordinates.
        navigateAction(context, waypoint.getLat(), waypoint.getLng(), waypoint.getExtendedAddress(), isFavorAddress(waypoint));
    }

    public static void navigateAction(@NonNull Context context, double lat, double lng, @Nullable String address, boolean favorAddress) {
        launchNavigationChooserIntent(context, lat, lng, address, favorAddress);
    }

    /**
     * With a null callback, errors raised outside a FragmentActivity are not reported to the
     * caller.
     */
    public static void launchNavigationChooserIntent(@NonNull Context context, double lat, double lng, @Nullable String address, boolean favorAddress) {
        launchNavigationChooserIntent(context, lat, lng, address, favorAddress, null);
    }

}
