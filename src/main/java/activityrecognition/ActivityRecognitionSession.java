/*
 * Holds the context and providers needed to register for activity recognition. It also has mutable
 * slots for the client, PendingIntent and error listener, which the constructor leaves null and
 * which are assigned after construction.
 */
package activityrecognition;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.location.ActivityRecognitionClient;

import evlaria.location.GoogleApiTaskErrorListener;
import evlaria.location.activityDetection.ActivityDetectionConfigProvider;
import evlaria.location.activityDetection.UserProvider;

/**
 * State of the activity recognition registration: the client and PendingIntent used to request
 * updates are kept so that the same pair removes them.
 */
public final class ActivityRecognitionSession {

    public final Context context;
    public final UserProvider userProvider;
    public final ActivityDetectionConfigProvider configProvider;
    /**
     * These three fields are public and not final, so they are null until assigned and any reader
     * must allow for that.
     */
    public ActivityRecognitionClient activityRecognitionClient;
    public PendingIntent pendingIntent;
    public GoogleApiTaskErrorListener errorListener;

    public ActivityRecognitionSession(Context context, UserProvider userProvider, ActivityDetectionConfigProvider configProvider) {
        this.context = context;
        this.userProvider = userProvider;
        this.configProvider = configProvider;
    }
}
