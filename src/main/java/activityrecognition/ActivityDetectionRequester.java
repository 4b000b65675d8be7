/*
 * Groups the key-value storage with a recognition session, which the constructor builds from the
 * context, user provider and config provider. Both are public finals, so callers reach them
 * directly.
 */
package activityrecognition;

import android.content.Context;

import evlaria.location.activityDetection.ActivityDetectionConfigProvider;
import evlaria.location.activityDetection.UserProvider;
import evlaria.storage.kvs.KeyValueStorage;

/**
 * Holds the activity recognition session and the storage of the cached activities.
 */
public final class ActivityDetectionRequester {

    public final KeyValueStorage storage;
    public final ActivityRecognitionSession session;

    public ActivityDetectionRequester(Context context, KeyValueStorage storage, UserProvider userProvider,
                                      ActivityDetectionConfigProvider configProvider) {
        this.storage = storage;
        this.session = new ActivityRecognitionSession(context, userProvider, configProvider);
    }
}
