/*
 * Keeps the app's geofences in a concurrent map keyed by request id and registers them with the
 * Play services GeofencingClient, which delivers transitions through a PendingIntent to
 * GeofenceTransitionsIntentService. addGeofences checks permissions, merges new valid entries that
 * are not duplicates into the map, converts the whole map into platform geofences and submits them
 * as one request. Success and failure are handled by listener objects that receive this manager.
 * An entry that fails conversion is dropped from the map, and when nothing can be converted the
 * map is cleared and statusMonitor is told.
 */
package evlaria.location.geofence;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import geofencelisteners.AddGeofencesFailureListener;
import geofencelisteners.LocationUpdatesSuccessListener;
import app.listeners.FailureHandler;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import evlaria.location.settings.LocationSettingsReporter;
import evlaria.logging.BringgLog;
import evlaria.util.ext.LocationExtensions;
import evlaria.util.ext.StringExtensions;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class GeofenceRequestManager {
    private static final String TAG = "GeofenceManager";

    @NonNull
    public final GeofencingClient geofencingClient;
    @NonNull
    public final Map<String, BringgGeofence> geofences = new ConcurrentHashMap<>();
    @NonNull
    public final Context context;
    public final GeofenceStatusMonitor statusMonitor;
    public final GeofenceErrorCallback errorCallback;

    /**
     * Created lazily on the first submitted request and reused after that, so every registration
     * targets the same intent.
     */
    public PendingIntent pendingIntent;

    public GeofenceRequestManager(
            @NonNull Context context,
            @NonNull GeofenceStatusMonitor statusMonitor,
            @NonNull GeofenceErrorCallback errorCallback
    ) {
        this.context = context;
        this.statusMonitor = statusMonitor;
        this.errorCallback = errorCallback;
        geofencingClient = LocationServices.getGeofencingClient(context);
    }

    public final void clearGeofences() {
        geofences.clear();
        statusMonitor.onGeofencesCleared();
    }

    public void addGeofence(@NonNull TaskGeofence geofence) {
        addGeofences(Collections.singletonList(geofence));
    }

    @SuppressLint("MissingPermission")
    public void addGeofences(@NonNull List<? extends BringgGeofence> newGeofences) {
        // bail on empty request
        if (newGeofences.isEmpty()) {
            BringgLog.warn(TAG, "add geofences ignored - list is empty");
            return;
        }

        // check if location permissions are granted or not
        boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Background location permission exists only from Android 10 (Q); on older versions the
        // fine-location grant stands for both.
        boolean hasBackgroundLocationPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED) : hasFineLocationPermission;
        if (!hasFineLocationPermission || !hasBackgroundLocationPermission) {
            BringgLog.error(TAG, "can't add geofences, location permissions not granted");
            return;
        }

        BringgLog.debug(TAG, "got add geofences request" +
                ", current=" + printCurrentGeofenceIds() +
                ", requested=" + TextUtils.join(",", newGeofences)
        );

        // add the geofences to the map, skipping invalid ones and duplicates
        int previousGeofencesCount = geofences.size();
        for (BringgGeofence geofence : newGeofences) {
            String requestId = geofence.getRequestId();
            if (StringExtensions.isNullOrEmpty(requestId)) {
                BringgLog.error(TAG, "skipping geofence with empty requestId, geofence=" + geofence.toString());
                continue;
            }

            if (!LocationExtensions.isValid(geofence.getLatitude(), geofence.getLongitude())) {
                BringgLog.error(TAG, "geofence [" + geofence + "] has invalid location coords");
                continue;
            }

            if (geofences.containsKey(requestId)) {
                BringgLog.debug(TAG, "geofence [" + geofence + "] already exists");
                continue;
            }

            geofences.put(requestId, geofence);
            BringgLog.debug(TAG, "adding geofence [" + geofence + "]");
        }

        if (previousGeofencesCount == geofences.size()) {
            return;
        }

        // Snapshot of the whole map, not just the new entries, so each request submits every known
        // geofence again.
        ArrayList<? extends BringgGeofence> newGeofencesList = new ArrayList<>(geofences.values());
        LocationSettingsReporter.INSTANCE.checkLocationSettings(context);

        // nothing to monitor
        if (newGeofencesList.isEmpty()) {
            return;
        }

        ArrayList<Geofence> rawGeofences = new ArrayList<>(newGeofencesList.size());
        for (BringgGeofence geofence : newGeofencesList) {
            try {
                Geofence rawGeofence = geofence.toGeofence();
                rawGeofences.add(rawGeofence);

            } catch (Exception ex) {
                // A geofence that cannot be converted is removed from the map and reported as
                // non-fatal, and the others still go ahead.
                geofences.remove(geofence.getRequestId());
                reportError(ex, "error adding taskGeofence [" + geofence + "], error=" + ex.getMessage());
            }
        }

        if (rawGeofences.isEmpty()) {
            // no geofences can be monitored, clear them all
            clearGeofences();
            BringgLog.error(TAG, "all geofences are invalid, no geofences can be monitored");
            return;
        }

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // Geofences the device is already inside at registration fire an enter transition right
        // away.
        builder.setInitialTrigger(Geofence.GEOFENCE_TRANSITION_ENTER);
        builder.addGeofences(rawGeofences);
        GeofencingRequest geofencingRequest;

        try {
            geofencingRequest = builder.build();
        } catch (Exception ex) {
            // If the request cannot be built, the whole map is cleared so it does not list
            // geofences that were never submitted.
            clearGeofences();
            ex.printStackTrace();
            reportError(ex, "error generating geofence request for " + printCurrentGeofenceIds());
            return;
        }

        // Reuse the PendingIntent if we already have it.
        if (pendingIntent == null) {
            Intent intent = new Intent(context, GeofenceTransitionsIntentService.class);
            // The system fills this intent with geofencing event extras, so it must be mutable;
            // request code 0 together with FLAG_UPDATE_CURRENT keeps one shared intent.
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
        geofencingClient
                .addGeofences(geofencingRequest, pendingIntent)
                .addOnSuccessListener(new LocationUpdatesSuccessListener(this, newGeofencesList))
                .addOnFailureListener(new AddGeofencesFailureListener(this));
    }

    /**
     * Logs the message with the full geofence map and records the exception as non-fatal.
     */
    public final void reportError(Exception ex, String errorMessage) {
        BringgLog.error(TAG, "messages: " + errorMessage + "\nGeofenceMap: " + geofences);
        BringgLog.nonFatal(ex);
    }

    /**
     * Only asks the client to remove the ids; the local map is left alone here, and an exception
     * thrown while making the call is logged, not rethrown.
     */
    public void removeGeofences(@NonNull List<String> geofenceIds) {
        try {
            geofencingClient
                    .removeGeofences(geofenceIds)
                    .addOnSuccessListener(new LocationUpdatesSuccessListener(this, geofenceIds))
                    .addOnFailureListener(new FailureHandler(this));
        } catch (Throwable ex) {
            BringgLog.error(TAG, ex.getMessage());
        }
    }

    @NonNull
    public String printCurrentGeofenceIds() {
        // Comma-joined request ids in the map's iteration order, which a ConcurrentHashMap does
        // not fix.
        return TextUtils.join(",", geofences.keySet());
    }
}
