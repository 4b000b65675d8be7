/*
 * Delivers beacon exit timeouts on the main looper. The detector is held weakly so that a delayed
 * message doesn't keep it alive; once it has been collected, timeouts are dropped.
 */
package app.beacon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import evlaria.location.beacon.BeaconDetector;

import java.lang.ref.WeakReference;

public class TimeoutHandler extends Handler {

    @NonNull
    public final WeakReference<BeaconDetector> detector;

    public TimeoutHandler(@NonNull BeaconDetector detector) {
        super(Looper.getMainLooper());
        this.detector = new WeakReference<>(detector);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 5: exit timeout for the beacon id in msg.obj
        if (msg.what == 5) {
            BeaconDetector beaconDetector = detector.get();
            if (beaconDetector == null) {
                return;
            }
            String beaconIdString = (String) msg.obj;
            Long lastSeen = beaconDetector.lastSeenTimes.get(beaconIdString);
            // A leave is reported unless the beacon was seen less than priority seconds ago. For
            // example, priority 10 and a last sighting 12000 ms ago give 12.0, which is not below
            // 10, so a leave is reported. A beacon with no recorded sighting also counts as gone.
            boolean inRange = lastSeen != null && (System.currentTimeMillis() - lastSeen) / 1000. < beaconDetector.priority;
            if (!inRange) {
                beaconDetector.notifyRegionLeave(beaconIdString);
            }
        }
    }



}
