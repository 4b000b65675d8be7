/*
 * A timer task for the geofence fallback path. When it runs, it reports arrival at the home,
 * tagged "geofence_fallback", with the start and end times given at construction. It then compares
 * the home's last exit timestamp with its got-home timestamp. If the exit is later, it reports
 * leaving. Otherwise it triggers geofence exit detection on the region monitor, if there is one,
 * and on every debugging listener.
 */
package app.home.geofence;

import evlaria.location.DebuggingHomeDetectionListener;
import evlaria.location.home.HomeBaseGeofenceManager;
import evlaria.location.regiondetection.RegionMonitor;
import evlaria.location.regiondetection.SmartAlert;
import evlaria.logging.BringgLog;
import evlaria.models.Home;

import java.util.TimerTask;

public class EnterHomeFallbackTask extends TimerTask {
    public final HomeBaseGeofenceManager geofenceManager;
    public final Home home;
    public final long startTime;
    public final long endTime;

    public EnterHomeFallbackTask(HomeBaseGeofenceManager geofenceManager, Home home, long startTime, long endTime) {
        this.geofenceManager = geofenceManager;
        this.home = home;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        BringgLog.info("HomeGeofenceManager", "onGotHomeFallbackTriggered() called with: home id = [" + home.getId() + "]");
        // The report comes before both timestamp reads, so the comparison below sees whatever
        // state reportGotHome leaves behind.
        geofenceManager.reportGotHome("HomeGeofenceManager", home, "geofence_fallback", startTime, endTime);
        long lastExitTime = geofenceManager.getLeftHomeTs(home);
        // A later exit than entry means the home was left; otherwise exit detection is triggered again
        if (lastExitTime > geofenceManager.getGotHomeTs(home)) {
            // Example: exit 1000 and got-home 900 report leaving at 1000. Equal timestamps take
            // the else branch.
            geofenceManager.onLeftHome("gotHomeFallback", home, lastExitTime, 0L);
        } else {
            RegionMonitor regionMonitor = geofenceManager.regionMonitor;
            // A missing region monitor skips only that call, and the debugging listeners are still
            // notified.
            if (regionMonitor != null) {
                regionMonitor.onTriggerForExitRegion(SmartAlert.TRIGGER_TYPE_GEOFENCE);
            }
            for (DebuggingHomeDetectionListener listener : geofenceManager.debuggingListeners) {
                listener.onTriggerForExitRegion(SmartAlert.TRIGGER_TYPE_GEOFENCE);
            }
        }
    }
}
