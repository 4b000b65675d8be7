/*
 * Timer task that, when it fires, reports a region change for the stored home, type and beacon id
 * to the listener. Every step runs while holding the listener's lock. regionActive is cleared
 * before reportAlert and exitTimer is reset to null after it, so code synchronizing on that lock
 * never sees them half-updated.
 */
package app.beacon;

import evlaria.location.beacon.BringgBeaconEventListener;
import evlaria.logging.BringgLog;
import evlaria.models.Home;

import java.util.TimerTask;

public class RegionChangeTask extends TimerTask {

    public RegionChangeTask(BringgBeaconEventListener listener, int type, String beaconId, Home home) {
        this.listener = listener;
        this.type = type;
        this.beaconId = beaconId;
        this.home = home;
    }

    public final BringgBeaconEventListener listener;
    public final int type;
    public final String beaconId;
    public final Home home;

    @Override
    public void run() {
        synchronized (listener.lock) {
            BringgLog.debug("beaconEventListener", "reportBeaconRegionChanged, type: " + this.type + " beaconId: " + this.beaconId);
            this.listener.regionActive = false;
            this.listener.reportAlert(this.home, this.type, this.beaconId);
            this.listener.exitTimer = null;
            return;
        }
    }

}
