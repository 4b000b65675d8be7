/*
 * Receives geofence transition intents from Play services on the IntentService worker thread and
 * passes each triggering geofence's request id to the receiver set through setGeofenceReceiver.
 * Event errors go to the receiver's error callback. Transitions other than enter and exit are
 * logged and dropped.
 */
package evlaria.location.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.lang.ref.WeakReference;
import java.util.List;

public class GeofenceTransitionsIntentService extends IntentService {
    /**
     * The system creates service instances itself, so the receiver is handed over through this
     * static field; the weak reference keeps it from holding the receiver alive, and once that
     * receiver is collected, intents are dropped.
     */
    public static WeakReference<GeofenceReceiver> receiverRef;

    public GeofenceTransitionsIntentService() {
        super("GeofenceReceiveTransitionsIntentService");
    }

    public static void setGeofenceReceiver(@NonNull GeofenceReceiver receiver) {
        receiverRef = new WeakReference<>(receiver);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Intents that arrive with no receiver set, or after the receiver was collected, are
        // logged and dropped.
        GeofenceReceiver receiver = receiverRef == null ? null : receiverRef.get();
        if (receiver == null) {
            Log.e("GeofenceReceiverService", "no receiver");
            return;
        }

        GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(intent);
        // A null event means the intent carried no geofencing data; this is reported to the
        // receiver as an error.
        if (geofenceEvent == null) {
            receiver.onGeofenceError("no result");
            return;
        }

        if (geofenceEvent.hasError()) {
            String errorMessage = GeofenceStatusCodes.getStatusCodeString(geofenceEvent.getErrorCode());
            receiver.onGeofenceError(errorMessage);
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofenceEvent.getGeofenceTransition();
        // Only enter and exit go on, so dwell or unknown transition types are logged and dropped.
        if (geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER &&
                geofenceTransition != Geofence.GEOFENCE_TRANSITION_EXIT) {
            Log.e("GeofenceReceiverService", "Geofence transition error: " + geofenceTransition);
            return;
        }

        List<Geofence> triggeredGeofences = geofenceEvent.getTriggeringGeofences();
        for (Geofence g : triggeredGeofences) {
            g.getRequestId();
            // A geofence without a request id is skipped, and the remaining triggering geofences
            // are still delivered.
            if (g.getRequestId() == null) {
                Log.e("GeofenceReceiverService", "geofence id is null or task id is invalid");
                continue;
            }

            receiver.onGeofence(g.getRequestId());
        }
    }
}
