/*
 * Base for beacon detectors whose subclasses supply connection handling, the exit period and the
 * detection API, while the notify methods turn sightings into listener callbacks. Registered ids
 * are stored upper-cased for membership checks. The two timestamp maps record, per beacon id as
 * received, the last sighting and the last reported enter. An enter is forwarded only when there
 * is no earlier enter or the exit period has elapsed since it, and a leave only for a beacon seen
 * at least once.
 */
package evlaria.location.beacon;

import app.beacon.DetectorListener;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepName;

import evlaria.logging.BringgLog;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class BeaconDetector {
    @NonNull
    public final String displayName;

    @NonNull
    public final Set<String> registeredBeaconIds = new HashSet<>();

    @NonNull
    public final DetectorListener listener;

    @NonNull
    public Map<String, Long> lastSeenTimes = new ConcurrentHashMap<>();

    @NonNull
    public Map<String, Long> lastEnterTimes = new ConcurrentHashMap<>();

    @NonNull
    public final Context applicationContext;

    public final int priority;

    public BeaconDetector(@NonNull final Context context, final @NonNull Collection<String> beaconIds,
                          final @NonNull DetectorListener listener,
                          final @NonNull String displayName, final int priority) {
        // Only the application context is kept, not the context the caller passed.
        this.applicationContext = context.getApplicationContext();
        for (String beaconId : beaconIds) {
            this.registeredBeaconIds.add(beaconId.toUpperCase(Locale.US));
        }
        this.listener = listener;
        this.priority = priority;
        this.displayName = displayName;
    }

    @Keep
    @NonNull
    @KeepName
    public String getDisplayName() {
        return this.displayName;
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract long getExitPeriodMillis();


    @NonNull
    public abstract BeaconDetectionApi getDetectionApi();

    public void notifyRegionLeave(@NonNull final String beaconId) {
        Long lastSeen = lastSeenTimes.get(beaconId);
        if (lastSeen != null) {
            // Neither timestamp is cleared on leave, so an enter arriving within the exit period
            // of the last reported enter is still suppressed.
            this.listener.onBeaconRegionLeave(getDetectionApi(), beaconId);
        }
    }

    public void notifyRegionEnter(@NonNull final String beaconId, final @Nullable Double distance) {
        // An unknown id is logged together with the registered set but is still processed below.
        if (!this.registeredBeaconIds.contains(beaconId.toUpperCase(Locale.US))) {
            StringBuilder registeredIds = new StringBuilder("[");
            for (String id : this.registeredBeaconIds) {
                registeredIds.append(id).append(",");
            }
            registeredIds.append("]");
            BringgLog.warn("beacon_detector", "detected unknown beacon id, id= [" + beaconId + "], registeredIds=" + registeredIds.toString());
        }
        final long currentTime = System.currentTimeMillis();
        this.lastSeenTimes.put(beaconId, currentTime);
        final Long lastEnterTime = lastEnterTimes.get(beaconId);
        // A new enter is reported only once the exit period since the last one has passed
        final boolean isEnterEvent = lastEnterTime == null || currentTime - lastEnterTime >= getExitPeriodMillis();
        // Example: with a 30000 ms exit period, sightings at 0, 10000 and 30000 ms report enters
        // at 0 and 30000 only, and every sighting refreshes lastSeenTimes.
        if (isEnterEvent) {
            this.lastEnterTimes.put(beaconId, currentTime);
            this.listener.onBeaconRegionEnter(getDetectionApi(), beaconId, distance);
        }
    }

    public void notifyConnectionState() {
        if (this.isConnected()) {
            this.listener.onDetectorConnected(this, getDetectionApi());
        } else {
            this.listener.onDetectorDisconnected(this, getDetectionApi());
        }
    }
}
